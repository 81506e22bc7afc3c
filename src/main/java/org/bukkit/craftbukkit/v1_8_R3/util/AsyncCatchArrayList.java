/*
 * Wraps an existing List so that every read, write and traversal first calls AsyncCatcher.catchOp
 * with the label "AsyncCatchArrayList work", then passes the same arguments to the wrapped list
 * and returns its result unchanged. The only way to get an instance is create, which stores the
 * given list without copying it, so the wrapper and the caller share one list and direct changes
 * to that list skip the check. Iterators, list iterators and subList views are wrapped too, so
 * each step taken through them is checked.
 */
package org.bukkit.craftbukkit.v1_8_R3.util;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.spigotmc.AsyncCatcher;

public final class AsyncCatchArrayList<T> implements List<T> {
    /**
     * Backing list that every method delegates to; it is not null-checked, so a wrapper built over
     * null throws NullPointerException on first use, after the check has passed.
     */
    private final List<T> list;

    /**
     * The constructor is private, so this is the only entry point; subList also uses it to wrap
     * each view.
     */
    public static <T> AsyncCatchArrayList<T> create(List<T> list) {
        return new AsyncCatchArrayList<>(list);
    }

    /**
     * Runs as the first statement of every delegating method, so if catchOp throws, that call
     * never reaches the wrapped list.
     */
    private void checkAsync() {
        AsyncCatcher.catchOp("AsyncCatchArrayList work");
    }

    @Override
    public int size() {
        checkAsync();
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        checkAsync();
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        checkAsync();
        return list.contains(o);
    }

    @Override
    @NotNull
    public Iterator<T> iterator() {
        // The list is checked here and again inside each method of the returned iterator, so an
        // iterator created by an accepted call is still checked on every hasNext, next and remove
        // wherever it is later used.
        checkAsync();

        Iterator<T> iterator = list.iterator();
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                checkAsync();
                return iterator.hasNext();
            }

            @Override
            public T next() {
                checkAsync();
                return iterator.next();
            }

            @Override
            public void remove() {
                checkAsync();
                iterator.remove();
            }
        };
    }

    @Override
    public void forEach(Consumer<? super T> action) {
        // The check runs once for the whole traversal and the wrapped list applies the action
        // itself, so single element visits are not checked again.
        checkAsync();
        list.forEach(action);
    }

    @Override
    @NotNull
    public Object[] toArray() {
        checkAsync();
        return list.toArray();
    }

    @Override
    @NotNull
    public <T1> T1[] toArray(@NotNull T1[] a) {
        checkAsync();
        return list.toArray(a);
    }

    @Override
    public boolean add(T t) {
        checkAsync();
        return list.add(t);
    }

    @Override
    public boolean remove(Object o) {
        checkAsync();
        return list.remove(o);
    }

    @Override
    public boolean containsAll(@NotNull Collection<?> c) {
        checkAsync();
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(@NotNull Collection<? extends T> c) {
        checkAsync();
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, @NotNull Collection<? extends T> c) {
        checkAsync();
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(@NotNull Collection<?> c) {
        checkAsync();
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(@NotNull Collection<?> c) {
        checkAsync();
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        checkAsync();
        list.clear();
    }

    @Override
    public T get(int index) {
        checkAsync();
        return list.get(index);
    }

    @Override
    public T set(int index, T element) {
        checkAsync();
        return list.set(index, element);
    }

    @Override
    public void add(int index, T element) {
        checkAsync();
        list.add(index, element);
    }

    @Override
    public T remove(int index) {
        checkAsync();
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        checkAsync();
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        checkAsync();
        return list.lastIndexOf(o);
    }

    @Override
    @NotNull
    public ListIterator<T> listIterator() {
        // Same pattern as iterator, applied to all nine ListIterator operations, so moving
        // backwards, reading indices and editing through the cursor are each checked.
        checkAsync();

        ListIterator<T> delegate = list.listIterator();
        return new ListIterator<T>() {
            @Override
            public boolean hasNext() {
                checkAsync();
                return delegate.hasNext();
            }

            @Override
            public T next() {
                checkAsync();
                return delegate.next();
            }

            @Override
            public boolean hasPrevious() {
                checkAsync();
                return delegate.hasPrevious();
            }

            @Override
            public T previous() {
                checkAsync();
                return delegate.previous();
            }

            @Override
            public int nextIndex() {
                checkAsync();
                return delegate.nextIndex();
            }

            @Override
            public int previousIndex() {
                checkAsync();
                return delegate.previousIndex();
            }

            @Override
            public void remove() {
                checkAsync();
                delegate.remove();
            }

            @Override
            public void set(T t) {
                checkAsync();
                delegate.set(t);
            }

            @Override
            public void add(T t) {
                checkAsync();
                delegate.add(t);
            }
        };
    }

    @Override
    @NotNull
    public ListIterator<T> listIterator(int index) {
        // The cursor starts at index as the wrapped list defines it; for example, listIterator(2)
        // on a list of size 5 gives nextIndex 2 and previousIndex 1. An index out of range fails
        // in the wrapped list after the check has passed.
        checkAsync();

        ListIterator<T> delegate = list.listIterator(index);
        return new ListIterator<T>() {
            @Override
            public boolean hasNext() {
                checkAsync();
                return delegate.hasNext();
            }

            @Override
            public T next() {
                checkAsync();
                return delegate.next();
            }

            @Override
            public boolean hasPrevious() {
                checkAsync();
                return delegate.hasPrevious();
            }

            @Override
            public T previous() {
                checkAsync();
                return delegate.previous();
            }

            @Override
            public int nextIndex() {
                checkAsync();
                return delegate.nextIndex();
            }

            @Override
            public int previousIndex() {
                checkAsync();
                return delegate.previousIndex();
            }

            @Override
            public void remove() {
                checkAsync();
                delegate.remove();
            }

            @Override
            public void set(T t) {
                checkAsync();
                delegate.set(t);
            }

            @Override
            public void add(T t) {
                checkAsync();
                delegate.add(t);
            }
        };
    }

    @Override
    @NotNull
    public List<T> subList(int fromIndex, int toIndex) {
        // The wrapped list's own view is wrapped through create, so calls made through it are
        // checked as well. Changes made through the view write through to the backing list.
        checkAsync();
        return create(list.subList(fromIndex, toIndex));
    }

    /**
     * Records the parameter name for java.beans tooling.
     */
    @ConstructorProperties("list")
    private AsyncCatchArrayList(List<T> list) {
        this.list = list;
    }
}
