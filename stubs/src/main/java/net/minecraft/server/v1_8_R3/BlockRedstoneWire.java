// Stand-in for the host's BlockRedstoneWire: redstone dust with its power (0 to 15), resting on a normal cube. The
// wire registered (Blocks.REDSTONE_WIRE) is the project's RedstoneLimiterWire, which works its power out itself.
package net.minecraft.server.v1_8_R3;

public class BlockRedstoneWire extends Block {

    public static final IBlockState<Integer> POWER = IBlockState.of("power", 0, 15);

    public BlockRedstoneWire() {
        super(55, "REDSTONE_WIRE", Material.ORIENTABLE, POWER);
    }

    @Override
    public boolean canPlace(World world, BlockPosition position) {
        return world.getType(position.down()).getBlock().u();
    }

    /** Whether a wire connects to the block towards direction: a wire always, a power source from any side. */
    protected static boolean a(IBlockData data, EnumDirection direction) {
        return data.getBlock() instanceof BlockRedstoneWire || data.getBlock().isPowerSource() && direction != null;
    }

    /** Whether a wire is there. */
    protected static boolean e(IBlockAccess access, BlockPosition position) {
        return a(access.getType(position), null);
    }

    /** Tells the wire at position and its neighbours that it changed (nothing when no wire is there). */
    protected void b(IBlockAccess access, BlockPosition position) {
        if (access.getType(position).getBlock() == this) {
            World world = (World) access;
            world.applyPhysics(position, this);
            for (EnumDirection direction : EnumDirection.values()) {
                world.applyPhysics(position.shift(direction), this);
            }
        }
    }

    /** The higher of power and the power of the wire at position, if one is there. */
    protected int getPower(World world, BlockPosition position, int power) {
        IBlockData data = world.getType(position);
        return data.getBlock() == this ? Math.max(power, data.get(POWER)) : power;
    }
}
