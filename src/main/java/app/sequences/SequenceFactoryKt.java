package app.sequences;

import java.util.Iterator;

import l3.i_2;

class SequenceFactoryKt extends SequenceBase {
    /**
     * Wraps this iterator in a sequence that can be iterated only once.
     */
    public static <T> Sequence<T> asSequence(final Iterator<? extends T> iterator) {
        i_2.e(iterator, "<this>");
        return constrainOnce(new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                // Every iterator call hands back the same iterator, which is why the wrapper
                // limits it to one use.
                return (Iterator<T>) iterator;
            }
        });
    }

    /**
     * Wraps this sequence to guarantee that constrained-once safety guarantee is followed,
     * throwing the exception if sequence iterator was already invoked before.
     */
    public static final <T> Sequence<T> constrainOnce(final Sequence<? extends T> sequence) {
        i_2.e(sequence, "<this>");
        // Avoids wrapping twice, because an extra layer would add nothing to the single-use check.
        return !(sequence instanceof OnceSequence) ? new OnceSequence<>(sequence) : (Sequence<T>)sequence;
    }
}
