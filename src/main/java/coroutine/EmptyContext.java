/*
 * Coroutine context that holds no elements and is shared through a single instance. Lookups return
 * null, folds return the initial value unchanged, and removing a key returns the same object, each
 * after its argument is checked to be non-null.
 */
package coroutine;

import java.io.Serializable;

import functions.Operation;

import checks.Checks;

/**
 * Empty coroutine context.
 */
public final class EmptyContext implements Context, Serializable {

    /**
     * The constructor is private, so code obtains the context through this field.
     */
    public static final EmptyContext instance = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        Checks.requireNonNullParam(key, "key");
        return null;
    }

    @Override
    public <R> R fold(R initial, Operation<? super R, ? super Element, ? extends R> operation) {
        Checks.requireNonNullParam(operation, "operation");
        return initial;
    }

    @Override
    public Context minusKey(Key<?> key) {
        Checks.requireNonNullParam(key, "key");
        return this;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
