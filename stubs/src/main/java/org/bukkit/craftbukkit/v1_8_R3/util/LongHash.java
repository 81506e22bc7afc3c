// Stand-in for the host's LongHash: two ints as one long key.
package org.bukkit.craftbukkit.v1_8_R3.util;

public final class LongHash {

    private LongHash() {
    }

    public static long toLong(int msw, int lsw) {
        return (long) msw << 32 | lsw & 0xFFFFFFFFL;
    }
}
