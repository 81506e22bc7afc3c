package org.tallatec.imanityspigot.chunk;

/** How urgently a chunk is wanted from the asynchronous pipeline; higher requests go first. */
public enum AsyncPriority {
    NORMAL, HIGHER
}
