// Stand-in for the host's IHopper: an inventory that moves items, in a world.
package net.minecraft.server.v1_8_R3;

public interface IHopper extends IInventory {

    World getWorld();
}
