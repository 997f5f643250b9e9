package coroutine;

import kotlin.coroutines.CoroutineContext;

/**
 * A task that holds its execution {@link #context()} and can be
 * resumed with {@link #resume(Object)}.
 */
public interface Resumable<T> {
    /**
     * Returns the context of this resumable.
     *
     * @return the context of this resumable.
     */
    CoroutineContext context();

    /**
     * Resumes the execution with the given value.
     *
     * @param value the value to resume with.
     */
    void resume(Object value);
}
