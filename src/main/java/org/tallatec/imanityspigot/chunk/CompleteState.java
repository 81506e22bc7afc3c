package org.tallatec.imanityspigot.chunk;

/** How a pre-generation ended. */
public enum CompleteState {
    COMPLETED,
    CANCELLED,
    FAILED
}
