// Stand-in for the host's Block: the Bukkit view of a block of a world.
package org.bukkit.block;

import org.bukkit.World;

public interface Block {

    World getWorld();

    int getX();

    int getY();

    int getZ();
}
