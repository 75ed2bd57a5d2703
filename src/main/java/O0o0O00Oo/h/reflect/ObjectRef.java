/*
 * Mutable holder of one T in a public field; toString prints "null" when empty.
 */
package O0o0O00Oo.h.reflect;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {
    public T element;

    @Override
    public String toString() {
        return String.valueOf(this.element);
    }
}
