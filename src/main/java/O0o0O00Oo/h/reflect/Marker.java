/*
 * Final class with no declared members, so instances carry no state.
 */
package O0o0O00Oo.h.reflect;

public final class Marker {
}
