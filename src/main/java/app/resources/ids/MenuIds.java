/*
 * Holds one int assigned in a static block, so it is not a compile-time constant.
 */
package app.resources.ids;

public final class MenuIds
{
    public static final int ca_menu;
    
    static
    {
        ca_menu = 2131558400;
    }
}
