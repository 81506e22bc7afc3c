// Stand-in for the host's IBlockAccess: read access to blocks.
package net.minecraft.server.v1_8_R3;

public interface IBlockAccess {

    TileEntity getTileEntity(BlockPosition position);

    IBlockData getType(BlockPosition position);

    boolean isEmpty(BlockPosition position);

    int getBlockPower(BlockPosition position, EnumDirection side);
}
