// Stand-in for the host's BlockVine: the sides a vine hangs on.
package net.minecraft.server.v1_8_R3;

public class BlockVine {

    public static final BlockStateBoolean NORTH = new BlockStateBoolean("north");
    public static final BlockStateBoolean EAST = new BlockStateBoolean("east");
    public static final BlockStateBoolean SOUTH = new BlockStateBoolean("south");
    public static final BlockStateBoolean WEST = new BlockStateBoolean("west");
}
