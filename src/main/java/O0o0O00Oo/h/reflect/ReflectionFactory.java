/*
 * Default factory. It wraps a Java class, or a class plus a string, in a new object on each call,
 * renders lambdas from their first generic interface, and returns function references unchanged.
 */
package O0o0O00Oo.h.reflect;

import O0o0O00Oo.h.O0o0O0O.O0O0O0_2;
import O0o0O00Oo.h.O0o0O0O.O0o0O00Oo_2;
import O0o0O00Oo.h.O0o0O0O.o000_2;
import O0o0O00Oo.h.O0o0O0O.o00O0o_2;
import O0o0O00Oo.h.O0o0O0O.o0OO0o0_2;

public class ReflectionFactory {

    public O0o0O00Oo.k.o0O0 getOrCreateKotlinClass(Class jClass) {
        return new o0OO0o0_2(jClass);
    }

    public String renderLambdaToString(O0O0O0_2 lambda) {
        // Takes the first generic interface and strips the 21-character "kotlin.jvm.functions."
        // prefix, e.g. "kotlin.jvm.functions.Function1<A, B>" becomes "Function1<A, B>". A plain
        // Class prints as "interface ...", so it keeps its prefix, and a class with no interfaces
        // throws here.
        String t = lambda.getClass().getGenericInterfaces()[0].toString();
        return t.startsWith("kotlin.jvm.functions.") ? t.substring(21) : t;
    }

    public O0o0O00Oo.k.O0o0O0O_2 getOrCreateKotlinPackage(Class jClass, String s) {
        return new o000_2(jClass, s);
    }

    public String renderType(o00O0o_2 type) {
        // Reuses the lambda renderer, so a type is shown as its first generic interface.
        return this.renderLambdaToString(type);
    }

    public O0o0O00Oo.k.o0OO0o0_2 function(O0o0O00Oo_2 function) {
        return  function;
    }
}
