// Stand-in for the host's StructureBoundingBox: a box of blocks from (a, b, c) to (d, e, f), inclusive.
package net.minecraft.server.v1_8_R3;

public class StructureBoundingBox {

    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;

    public StructureBoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.a = minX;
        this.b = minY;
        this.c = minZ;
        this.d = maxX;
        this.e = maxY;
        this.f = maxZ;
    }

    public StructureBoundingBox(int[] bounds) {
        this(bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]);
    }

    /** An empty box, to grow with b(box). */
    public static StructureBoundingBox a() {
        return new StructureBoundingBox(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /** Whether the boxes overlap. */
    public boolean a(StructureBoundingBox box) {
        return d >= box.a && a <= box.d && f >= box.c && c <= box.f && e >= box.b && b <= box.e;
    }

    /** Grows to hold the box. */
    public void b(StructureBoundingBox box) {
        a = Math.min(a, box.a);
        b = Math.min(b, box.b);
        c = Math.min(c, box.c);
        d = Math.max(d, box.d);
        e = Math.max(e, box.e);
        f = Math.max(f, box.f);
    }

    /** Whether the position is inside. */
    public boolean b(BlockPosition position) {
        return position.getX() >= a && position.getX() <= d && position.getZ() >= c && position.getZ() <= f && position.getY() >= b && position.getY() <= e;
    }

    /** Moves the box. */
    public void a(int x, int y, int z) {
        a += x;
        b += y;
        c += z;
        d += x;
        e += y;
        f += z;
    }

    /** The height. */
    public int d() {
        return e - b + 1;
    }

    /** The middle. */
    public BlockPosition f() {
        return new BlockPosition(a + (d - a + 1) / 2, b + (e - b + 1) / 2, c + (f - c + 1) / 2);
    }

    public NBTTagIntArray g() {
        return new NBTTagIntArray(new int[] {a, b, c, d, e, f});
    }

    @Override
    public String toString() {
        return a + " " + b + " " + c + " to " + d + " " + e + " " + f;
    }
}
