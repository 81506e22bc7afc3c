// Stand-in for the host's PacketPlayOutBlockChange: one block as it is in the world, sent to a player.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutBlockChange {

    public final BlockPosition position;
    public final IBlockData block;

    public PacketPlayOutBlockChange(World world, BlockPosition position) {
        this.position = position.immutableCopy();
        this.block = world.getType(position);
    }
}
