/*
 * Returns a fixed-size List backed by the given array, via Arrays.asList, so writes show in both.
 */
package O0o0O00Oo.util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    public static <T> List<T> asList(T[] array){
        return Arrays.asList(array);
    }
}
