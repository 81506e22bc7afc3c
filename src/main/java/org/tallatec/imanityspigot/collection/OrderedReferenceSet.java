package org.tallatec.imanityspigot.collection;

import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A set of distinct references (by identity) in the order they were added, with access by index. An element
 * removed while a safe iterator runs leaves an empty (null) slot, so that the indices of the others stay as they
 * were until every safe iterator has finished; then the slots close up. size() counts the slots.
 */
public class OrderedReferenceSet<E> implements Iterable<E> {

    private final Reference2IntOpenHashMap<E> indices = new Reference2IntOpenHashMap<>();
    private Object[] elements = new Object[16];
    private int size;
    private int firstEmpty = Integer.MAX_VALUE;
    private int iterators;

    public OrderedReferenceSet() {
        indices.defaultReturnValue(-1);
    }

    public boolean add(E element) {
        if (indices.containsKey(element)) {
            return false;
        }
        if (size == elements.length) {
            elements = Arrays.copyOf(elements, size * 2);
        }
        indices.put(element, size);
        elements[size++] = element;
        return true;
    }

    public boolean remove(E element) {
        int index = indices.removeInt(element);
        if (index < 0) {
            return false;
        }
        elements[index] = null;
        firstEmpty = Math.min(firstEmpty, index);
        if (iterators == 0) {
            closeUp();
        }
        return true;
    }

    public boolean contains(E element) {
        return indices.containsKey(element);
    }

    /** The element at the index; null for a slot emptied while a safe iterator runs. */
    @SuppressWarnings("unchecked")
    public E get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        return (E) elements[index];
    }

    public int size() {
        return size;
    }

    /** A plain iteration: a removal closes up the slots at once, so it may skip an element (iterations that remove use safeIterator). */
    @Override
    public Iterator<E> iterator() {
        return new SafeIterator<>(this, false);
    }

    /** An iterator during which removals leave empty slots; it must be finished once the iteration is done. */
    public SafeIterator<E> safeIterator() {
        return new SafeIterator<>(this, true);
    }

    @SuppressWarnings("unchecked")
    private void closeUp() {
        int kept = firstEmpty;
        for (int i = firstEmpty; i < size; i++) {
            Object element = elements[i];
            if (element != null) {
                elements[kept] = element;
                indices.put((E) element, kept++);
            }
        }
        Arrays.fill(elements, kept, size, null);
        size = kept;
        firstEmpty = Integer.MAX_VALUE;
    }

    public static final class SafeIterator<E> implements Iterator<E> {

        private final OrderedReferenceSet<E> set;
        private boolean open;
        private int index;

        SafeIterator(OrderedReferenceSet<E> set, boolean safe) {
            this.set = set;
            this.open = safe;
            if (safe) {
                set.iterators++;
            }
        }

        @Override
        public boolean hasNext() {
            while (index < set.size && set.elements[index] == null) {
                index++;
            }
            return index < set.size;
        }

        @Override
        @SuppressWarnings("unchecked")
        public E next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return (E) set.elements[index++];
        }

        /** Ends the iteration; the last one to finish closes up the empty slots. */
        public void finish() {
            if (open) {
                open = false;
                if (--set.iterators == 0 && set.firstEmpty < set.size) {
                    set.closeUp();
                }
            }
        }
    }
}
