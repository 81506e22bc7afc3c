// Stand-in for the host's BlockPosition: the position of a block. Positions are equal when their
// coordinates are; the mutable one returns new immutable positions from its shifts.
package net.minecraft.server.v1_8_R3;

public class BlockPosition extends BaseBlockPosition {

    public static final BlockPosition ZERO = new BlockPosition(0, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block holding the point. */
    public BlockPosition(double x, double y, double z) {
        this(MathHelper.floor(x), MathHelper.floor(y), MathHelper.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** This position moved by offset. */
    public BlockPosition a(BaseBlockPosition offset) {
        return a(offset.getX(), offset.getY(), offset.getZ());
    }

    /** The position packed into a long (x and z in 26 bits each, y in 12). */
    public long asLong() {
        return ((long) getX() & 0x3FFFFFFL) << 38 | ((long) getY() & 0xFFFL) << 26 | (long) getZ() & 0x3FFFFFFL;
    }

    /** This position moved by dx, dy, dz. */
    public BlockPosition a(int dx, int dy, int dz) {
        return new BlockPosition(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPosition add(int dx, int dy, int dz) {
        return a(dx, dy, dz);
    }

    public BlockPosition up() {
        return up(1);
    }

    public BlockPosition up(int n) {
        return a(0, n, 0);
    }

    public BlockPosition down() {
        return down(1);
    }

    public BlockPosition down(int n) {
        return a(0, -n, 0);
    }

    public BlockPosition north() {
        return a(0, 0, -1);
    }

    public BlockPosition south() {
        return a(0, 0, 1);
    }

    public BlockPosition west() {
        return a(-1, 0, 0);
    }

    public BlockPosition east() {
        return a(1, 0, 0);
    }

    public BlockPosition shift(EnumDirection direction) {
        return shift(direction, 1);
    }

    public BlockPosition shift(EnumDirection direction, int n) {
        return a(direction.getAdjacentX() * n, direction.getAdjacentY() * n, direction.getAdjacentZ() * n);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPosition && ((BlockPosition) other).getX() == getX()
                && ((BlockPosition) other).getY() == getY() && ((BlockPosition) other).getZ() == getZ();
    }

    @Override
    public int hashCode() {
        return (getY() + getZ() * 31) * 31 + getX();
    }

    @Override
    public String toString() {
        return getX() + ", " + getY() + ", " + getZ();
    }

    public static class MutableBlockPosition extends BlockPosition {

        private int x;
        private int y;
        private int z;

        public MutableBlockPosition() {
            this(0, 0, 0);
        }

        public MutableBlockPosition(int x, int y, int z) {
            super(0, 0, 0);
            c(x, y, z);
        }

        /** Moves this position to x, y, z. */
        public MutableBlockPosition c(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPosition setValues(int x, int y, int z) {
            return c(x, y, z);
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }
    }
}
