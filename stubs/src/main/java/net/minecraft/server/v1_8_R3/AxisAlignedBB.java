// Stand-in for the host's AxisAlignedBB: a box between two corners.
package net.minecraft.server.v1_8_R3;

public class AxisAlignedBB {

    public final double a;
    public final double b;
    public final double c;
    public final double d;
    public final double e;
    public final double f;

    public AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.a = Math.min(minX, maxX);
        this.b = Math.min(minY, maxY);
        this.c = Math.min(minZ, maxZ);
        this.d = Math.max(minX, maxX);
        this.e = Math.max(minY, maxY);
        this.f = Math.max(minZ, maxZ);
    }

    /** Whether the point is inside the box. */
    public boolean contains(double x, double y, double z) {
        return x >= a && x <= d && y >= b && y <= e && z >= c && z <= f;
    }
}
