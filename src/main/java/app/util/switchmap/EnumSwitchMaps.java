/*
 * Builds lookup tables from enum ordinals of Proxy.Type and OkHttp's ErrorCode to small case
 * numbers, filled once when the class initializes.
 */
package app.util.switchmap;

import okhttp3.internal.http2.ErrorCode;
import java.net.Proxy;

public final class EnumSwitchMaps
{
    public static final int[] proxyTypeSwitchMap = new int[Proxy.Type.values().length];
    public static final int[] errorCodeSwitchMap;

    static
    {
        // SOCKS keeps the array default 0, as any unlisted constant does.
        proxyTypeSwitchMap[Proxy.Type.DIRECT.ordinal()] = 1;
        proxyTypeSwitchMap[Proxy.Type.HTTP.ordinal()] = 2;

        // Sizing by values().length makes every ErrorCode ordinal a valid index.
        errorCodeSwitchMap = new int[ErrorCode.values().length];
        errorCodeSwitchMap[ErrorCode.REFUSED_STREAM.ordinal()] = 1;
        errorCodeSwitchMap[ErrorCode.CANCEL.ordinal()] = 2;
    }
}
