/*
 * Static facade that sends every call to one shared ReflectionFactory, which is picked once when
 * the class loads. It uses an instance of a class loaded by name when that works, and the plain
 * ReflectionFactory otherwise. It also keeps one shared zero-length k.o0O0 array for callers to
 * reuse.
 */
package O0o0O00Oo.h.reflect;

import O0o0O00Oo.h.O0o0O0O.O0O0O0_2;
import O0o0O00Oo.h.O0o0O0O.O0o0O00Oo_2;
import O0o0O00Oo.h.O0o0O0O.o00O0o_2;

public class Reflection {
    public static final ReflectionFactory factory;
    public static final O0o0O00Oo.k.o0O0[] emptyKClasses;

    static {
        // 优先加载完整的反射实现，加载失败时使用默认实现
        ReflectionFactory loaded;
        try {
            // Needs an accessible no-argument constructor. Only the four caught exception types
            // lead to the fallback; anything else thrown by the lookup or the constructor escapes
            // the static block and fails class initialization.
            loaded = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            loaded = null;
        }

        if (loaded == null) {
            loaded = new ReflectionFactory();
        }

        factory = (ReflectionFactory) loaded;
        emptyKClasses = new O0o0O00Oo.k.o0O0[0];
    }

    public static O0o0O00Oo.k.o0O0 getOrCreateKotlinClass(Class jClass) {
        return factory.getOrCreateKotlinClass(jClass);
    }

    public static String renderLambdaToString(O0O0O0_2 lambda) {
        return factory.renderLambdaToString(lambda);
    }

    /**
     * Lets the factory see the reference, then returns the object the caller passed, ignoring the
     * factory's return value.
     */
    public static O0o0O00Oo.k.o0OO0o0_2 function(O0o0O00Oo_2 function) {
        factory.function(function);
        return function;
    }

    public static O0o0O00Oo.k.O0o0O0O_2 getOrCreateKotlinPackage(Class jClass) {
        return factory.getOrCreateKotlinPackage(jClass, "");
    }

    public static String renderType(o00O0o_2 type) {
        return factory.renderType(type);
    }

}
