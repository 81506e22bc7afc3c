// Stand-in for the host's Chunk interface: the members a plugin reads of a chunk.
package org.bukkit;

public interface Chunk {

    int getX();

    int getZ();
}
