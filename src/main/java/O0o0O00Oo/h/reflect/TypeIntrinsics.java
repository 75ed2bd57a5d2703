/*
 * Runtime checks and casts for function and list values. Arity is found by testing the value
 * against a fixed chain of types. Casts either return the value or throw a ClassCastException
 * whose stack trace has first gone through oOOo_2.OO0Oo with this class's name. List casts reject
 * g.Oo00o instances before the plain cast.
 */
package O0o0O00Oo.h.reflect;

import O0o0O00Oo.h.O0o0O0O.O0O0O0_2;
import O0o0O00Oo.h.O0o0O0O.oOOo_2;
import O0o0O00Oo.h.o0O0.g;
import O0o0O00Oo.h.o0O0.h;
import O0o0O00Oo.h.o0O0.i;

import java.util.List;

public class TypeIntrinsics {

    /**
     * O0O0O0_2 is tested first and reports its own getArity. Otherwise the first matching type in
     * the chain gives 0 through 22 in order, and -1 means none matched. A value that matches
     * several types gets the earliest one's number.
     */
    public static int getFunctionArity(Object s) {
        if (s instanceof O0O0O0_2) {
            return ((O0O0O0_2) s).getArity();
        } else if (s instanceof O0o0O00Oo.h.o0O0.Oo00o) {
            return 0;
        } else if (s instanceof O0o0O00Oo.h.o0O0.o00O0o_2) {
            return 1;
        } else if (s instanceof O0o0O00Oo.h.o0O0.b) {
            return 2;
        } else if (s instanceof O0o0O00Oo.h.o0O0.c) {
            return 3;
        } else if (s instanceof O0o0O00Oo.h.o0O0.d) {
            return 4;
        } else if (s instanceof O0o0O00Oo.h.o0O0.e) {
            return 5;
        } else if (s instanceof O0o0O00Oo.h.o0O0.f) {
            return 6;
        } else if (s instanceof g) {
            return 7;
        } else if (s instanceof h) {
            return 8;
        } else if (s instanceof i) {
            return 9;
        } else if (s instanceof O0o0O00Oo.h.o0O0.O00oO) {
            return 10;
        } else if (s instanceof O0o0O00Oo.h.o0O0.o0O0) {
            return 11;
        } else if (s instanceof O0o0O00Oo.h.o0O0.O0o0O0O_2) {
            return 12;
        } else if (s instanceof O0o0O00Oo.h.o0O0.o0OO0o0_2) {
            return 13;
        } else if (s instanceof O0o0O00Oo.h.o0O0.O0ao0oO000_2) {
            return 14;
        } else if (s instanceof O0o0O00Oo.h.o0O0.OOO00_2) {
            return 15;
        } else if (s instanceof O0o0O00Oo.h.o0O0.O0O0O0_2) {
            return 16;
        } else if (s instanceof O0o0O00Oo.h.o0O0.O0o0O00Oo_2) {
            return 17;
        } else if (s instanceof O0o0O00Oo.h.o0O0.OO0Oo_2) {
            return 18;
        } else if (s instanceof O0o0O00Oo.h.o0O0.oOOo_2) {
            return 19;
        } else if (s instanceof O0o0O00Oo.h.o0O0.o000_2) {
            return 20;
        } else if (s instanceof O0o0O00Oo.h.o0O0.O0oo00) {
            return 21;
        } else {
            return s instanceof O0o0O00Oo.h.o0O0.a ? 22 : -1;
        }
    }

    public static Object castToFunctionOfArity(Object s, int i) {
        // Null passes unchecked. For i = 2, a value passes only if it is an O0o0O00Oo.O00oO with
        // arity 2; otherwise the message names Function2.
        if (s == null || isFunctionOfArity(s, i)) {
            return s;
        } else {
            throwCastException(s, "kotlin.jvm.functions.Function" + i);
            // Not reached, since throwCastException always ends in a throw; the return only
            // satisfies the compiler.
            return null;
        }
    }

    public static boolean isFunctionOfArity(Object s, int i) {
        return s instanceof O0o0O00Oo.O00oO && TypeIntrinsics.getFunctionArity(s) == i;
    }

    public static void throwCastException(Object obj, String jname) {
        String className = obj == null ? "null" : obj.getClass().getName();
        throwClassCastException(className + " cannot be cast to " + jname);
    }

    public static void throwClassCastException(String message) {
        rethrowClassCast(new ClassCastException(message));
    }

    /**
     * Cleans the trace and then throws, so it never returns normally. The declared return type
     * lets callers write it in a throw position.
     */
    public static ClassCastException rethrowClassCast( ClassCastException commons) {
        TypeIntrinsics.sanitizeStackTrace(commons);
        throw commons;
    }

    public static <T extends Throwable> T sanitizeStackTrace(T t) {
        oOOo_2.OO0Oo(t, TypeIntrinsics.class.getName());
        return t;
    }

    public static List asList(Object s) {
        try {
            // Unchecked cast to a raw List: null comes back as null, and a non-list fails here and
            // is rethrown with a cleaned trace.
            return (List) s;
        } catch (ClassCastException e) {
            rethrowClassCast(e);
            return null;
        }
    }

    public static List asMutableList(Object s) {
        // g.Oo00o values are refused even if they implement List; everything else goes through
        // asList.
        if (s instanceof O0o0O00Oo.h.O0o0O0O.g.Oo00o) {
            throwCastException(s, "kotlin.collections.MutableList");
            return null;
        } else {
            return asList(s);
        }
    }
}
