// Stand-in for the host's EnumDirection: the six directions with their steps.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public enum EnumDirection {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final List<EnumDirection> HORIZONTAL_ORDER = Arrays.asList(SOUTH, WEST, NORTH, EAST);

    private final int adjacentX;
    private final int adjacentY;
    private final int adjacentZ;

    EnumDirection(int adjacentX, int adjacentY, int adjacentZ) {
        this.adjacentX = adjacentX;
        this.adjacentY = adjacentY;
        this.adjacentZ = adjacentZ;
    }

    public int getAdjacentX() {
        return adjacentX;
    }

    public int getAdjacentY() {
        return adjacentY;
    }

    public int getAdjacentZ() {
        return adjacentZ;
    }

    /** Whether it points along or against its axis. */
    public EnumAxisDirection c() {
        return adjacentX + adjacentY + adjacentZ > 0 ? EnumAxisDirection.POSITIVE : EnumAxisDirection.NEGATIVE;
    }

    /** The index among all six (down, up, north, south, west, east). */
    public int a() {
        return ordinal();
    }

    /** The index among the horizontal ones (south, west, north, east), -1 for up and down. */
    public int b() {
        return HORIZONTAL_ORDER.indexOf(this);
    }

    public static EnumDirection fromType1(int index) {
        return values()[Math.abs(index % 6)];
    }

    public static EnumDirection fromType2(int index) {
        return HORIZONTAL_ORDER.get(Math.abs(index % 4));
    }

    /** The next horizontal direction clockwise seen from above. */
    public EnumDirection f() {
        return HORIZONTAL_ORDER.get((b() + 1) & 3);
    }

    /** The step of this direction as a position. */
    public BaseBlockPosition getBlockPosition() {
        return new BlockPosition(adjacentX, adjacentY, adjacentZ);
    }

    /** Its axis. */
    public EnumAxis k() {
        return adjacentX != 0 ? EnumAxis.X : adjacentY != 0 ? EnumAxis.Y : EnumAxis.Z;
    }

    public enum EnumAxis {
        X, Y, Z;

        /** Whether it is horizontal. */
        public boolean c() {
            return this != Y;
        }
    }

    public EnumDirection opposite() {
        return values()[ordinal() ^ 1];
    }

    public enum EnumAxisDirection {
        POSITIVE, NEGATIVE
    }

    public enum EnumDirectionLimit implements Iterable<EnumDirection> {
        HORIZONTAL, VERTICAL;

        public EnumDirection[] a() {
            return this == HORIZONTAL ? new EnumDirection[] {NORTH, EAST, SOUTH, WEST} : new EnumDirection[] {UP, DOWN};
        }

        public EnumDirection a(Random random) {
            return a()[random.nextInt(4)];
        }

        @Override
        public Iterator<EnumDirection> iterator() {
            return Arrays.asList(a()).iterator();
        }
    }
}
