/*
 * Mutable int box held in a public field; toString prints the current value.
 */
package O0o0O00Oo.h.reflect;

import java.io.Serializable;

public final class IntRef implements Serializable {
    public int element;

    @Override
    public String toString() {
        return String.valueOf(this.element);
    }
}
