// Stand-in for the host's BlockPosition: the position of a block. Positions are equal when their
// coordinates are; the mutable one returns new immutable positions from its shifts.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds fixed block coordinates; every shift or offset returns a new position.
 * MutableBlockPosition keeps its own coordinates and overrides the getters, so inherited methods
 * read its moved values.
 */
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

    public BlockPosition(BlockPosition position) {
        this(position.getX(), position.getY(), position.getZ());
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

    /** The block holding this position's corner moved by dx, dy, dz. */
    public BlockPosition a(double dx, double dy, double dz) {
        return new BlockPosition(getX() + dx, getY() + dy, getZ() + dz);
    }

    /** The squared distance to the other position. */
    public double i(BlockPosition other) {
        double dx = getX() - other.getX();
        double dy = getY() - other.getY();
        double dz = getZ() - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /** All positions of the box from one corner to the other. */
    public static Iterable<BlockPosition> a(BlockPosition from, BlockPosition to) {
        // Builds the whole box at once as a list, with z changing fastest; the host's iterable is
        // lazy and steps x fastest, so the order differs.
        List<BlockPosition> positions = new ArrayList<>();
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
                    positions.add(new BlockPosition(x, y, z));
                }
            }
        }
        return positions;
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

    public BlockPosition north(int n) {
        return a(0, 0, -n);
    }

    public BlockPosition south() {
        return a(0, 0, 1);
    }

    public BlockPosition south(int n) {
        return a(0, 0, n);
    }

    public BlockPosition west() {
        return a(-1, 0, 0);
    }

    public BlockPosition west(int n) {
        return a(-n, 0, 0);
    }

    public BlockPosition east() {
        return a(1, 0, 0);
    }

    public BlockPosition east(int n) {
        return a(n, 0, 0);
    }

    public BlockPosition shift(EnumDirection direction) {
        return shift(direction, 1);
    }

    public BlockPosition shift(EnumDirection direction, int n) {
        return a(direction.getAdjacentX() * n, direction.getAdjacentY() * n, direction.getAdjacentZ() * n);
    }

    public BlockPosition immutableCopy() {
        return new BlockPosition(getX(), getY(), getZ());
    }

    @Override
    public boolean equals(Object other) {
        // Only another BlockPosition can be equal here, while the host's accepts any
        // BaseBlockPosition with the same coordinates.
        return other instanceof BlockPosition && ((BlockPosition) other).getX() == getX()
                && ((BlockPosition) other).getY() == getY() && ((BlockPosition) other).getZ() == getZ();
    }

    @Override
    public int hashCode() {
        return (getY() + getZ() * 31) * 31 + getX();
    }

    @Override
    public String toString() {
        // Prints "x, y, z", unlike the host's labelled x=, y=, z= form.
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

        /** Moves this position one block towards the direction. */
        public MutableBlockPosition mutableShift(EnumDirection direction) {
            return c(x + direction.getAdjacentX(), y + direction.getAdjacentY(), z + direction.getAdjacentZ());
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
