/*
 * Attaches one throwable to another as suppressed, by calling Throwable's addSuppressed through
 * reflection. The method is looked up once when the nested SuppressionMethods class is first used.
 * When no matching method is found, addSuppressed does nothing. Any failure during the call is
 * rethrown unchanged through sneakyThrow.
 */
package app.util.exception;

import java.lang.reflect.Method;

import l3.i_2;

public class ThrowableSuppressor {

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            i_2.e(cause, "cause");
            i_2.e(exception, "exception");
            Method addSuppressedMethod = SuppressionMethods.addSuppressedMethod;
            // A null method means the lookup found no match, and the call is skipped.
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable e) {
            // Every failure, including an InvocationTargetException from invoke, is rethrown as it
            // is, without a wrapper.
            throw sneakyThrow(e);
        }
    }

    public m3.c_2 createStrategy() {
        return new m3.b_2();
    }

    // Rethrows the given throwable unchanged, whether checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is never checked at run time, so the original throwable
        // passes through even when it is checked; the RuntimeException return type lets callers
        // write throw.
        throw (T) thrown;
    }

    // Throwable's suppression methods, looked up by reflection
    private static final class SuppressionMethods {
        public static final SuppressionMethods instance = new SuppressionMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // getMethods returns all public methods of Throwable, including inherited ones.
            Method[] throwableMethods = Throwable.class.getMethods();
            i_2.d(throwableMethods, "throwableMethods");

            Method foundAdd = null;
            for (Method method : throwableMethods) {
                if (i_2.a(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    i_2.d(parameterTypes, "it.parameterTypes");
                    // Only an addSuppressed that passes this parameter-type check against
                    // Throwable.class is kept, and the first match ends the scan.
                    if (i_2.a(b3.b_2.i(parameterTypes), Throwable.class)) {
                        foundAdd = method;
                        break;
                    }
                }
            }
            addSuppressedMethod = foundAdd;

            Method foundGet = null;
            for (Method method : throwableMethods) {
                // getSuppressed is matched by name alone, and the first method with that name is
                // taken.
                if (i_2.a(method.getName(), "getSuppressed")) {
                    foundGet = method;
                    break;
                }
            }
            getSuppressedMethod = foundGet;
        }
    }
}
