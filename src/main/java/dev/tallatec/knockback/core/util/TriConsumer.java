package dev.tallatec.knockback.core.util;

@SuppressWarnings("unused")
public interface TriConsumer<A, B, C> {

    /**
     * Performs this operation on the given arguments.
     *
     * @param a the first argument
     * @param b the second argument
     * @param c the third argument
     */
    void accept(A a, B b, C c);
}
