// Stand-in for the host's IContainer: a block that has a tile entity.
package net.minecraft.server.v1_8_R3;

public interface IContainer {

    /** A new tile entity for the block with this data. */
    TileEntity a(World world, int data);
}
