package dev.tallatec.knockback.core.util;

/**
 * A value an element shows, with the one it had before
 */
public class State<V> {

    private V current;
    private V previous;

    public State(V current) {
        this.current = current;
    }

    public V getCurrent() {
        return current;
    }

    public V getPrevious() {
        return previous;
    }

    public void setCurrent(V current) {
        this.previous = this.current;
        this.current = current;
    }
}
