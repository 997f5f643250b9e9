package app.sequences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import l3.i_2;

class SequenceToListKt extends SequenceCollectionsBase {

    /**
     * Appends all elements to the given [destination] collection.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(final Sequence<? extends T> sequence, final C destination) {
        i_2.e(sequence, "<this>");
        i_2.e(destination, "destination");
        // This consumes the sequence, so a single-use sequence cannot be iterated again
        // afterwards.
        for (Iterator<? extends T> iterator = sequence.iterator(); iterator.hasNext();)
            destination.add(iterator.next());
        return destination;
    }

    /**
     * Returns a [List] containing all elements.
     */
    public static <T> List<T> toList(final Sequence<? extends T> sequence) {
        i_2.e(sequence, "<this>");
        // The collected list is passed through b3.h_2.f before being returned.
        return b3.h_2.f(toArrayList(sequence));
    }

    /**
     * Returns a list containing all elements.
     *
     * The operation is _terminal_.
     */
    public static final <T> List<T> toArrayList(final Sequence<? extends T> sequence) {
        i_2.e(sequence, "<this>");
        return toCollection(sequence, new ArrayList<T>());
    }
}
