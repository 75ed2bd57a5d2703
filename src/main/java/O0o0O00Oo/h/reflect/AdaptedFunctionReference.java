/*
 * Forwards an arity, optional receiver, owner class, name, signature and flags to the superclass;
 * the constructors without a receiver argument pass o0O0.NO_RECEIVER instead.
 */
package O0o0O00Oo.h.reflect;

import O0o0O00Oo.h.O0o0O0O.O0o0O00Oo_2;
import O0o0O00Oo.h.O0o0O0O.O0o0O0O_2;
import O0o0O00Oo.h.O0o0O0O.o0O0;

public class AdaptedFunctionReference extends O0o0O00Oo_2 {
    public AdaptedFunctionReference(int arity, O0o0O00Oo.k.O0o0O0O_2 owner, String name, String signature) {
        // The owner must be an O0o0O0O_2 or this cast throws. Flags become 0 when the owner is a
        // k.o0O0, and 1 otherwise.
        super(arity, o0O0.NO_RECEIVER, ((O0o0O0O_2) owner).Oo00o(), name, signature, !(owner instanceof O0o0O00Oo.k.o0O0) ? 1 : 0);
    }

    public AdaptedFunctionReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, o0O0.NO_RECEIVER, owner, name, signature, flags);
    }

    public AdaptedFunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
