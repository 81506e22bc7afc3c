// Stand-in for the host's SpigotWorldConfig: a world's Spigot settings (the project hands it on; hoppers read theirs).
package org.spigotmc;

public class SpigotWorldConfig {

    /** Items a hopper moves at once, and ticks it waits after a move. */
    public int hopperAmount = 1;
    public int hopperTransfer = 8;
}
