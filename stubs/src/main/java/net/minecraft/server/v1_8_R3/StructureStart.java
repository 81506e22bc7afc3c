// Stand-in for the host's StructureStart: the pieces of one structure of the host's own generator,
// their box, and the step that sinks them below the sea level.
package net.minecraft.server.v1_8_R3;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public abstract class StructureStart {

    protected final List<StructurePiece> a = new LinkedList<>();
    private StructureBoundingBox boundingBox;

    public StructureStart() {
    }

    public StructureStart(int chunkX, int chunkZ) {
    }

    public List<StructurePiece> b() {
        return a;
    }

    public StructureBoundingBox getBoundingBox() {
        return boundingBox;
    }

    /** Works out the box of all pieces. */
    protected void c() {
        boundingBox = StructureBoundingBox.a();
        for (StructurePiece piece : a) {
            boundingBox.b(piece.boundingBox);
        }
    }

    /** Moves the structure down so that its top is at least offset blocks below the sea level. */
    protected void a(World world, Random random, int offset) {
        int top = world.F() - offset;
        int height = boundingBox.d() + 1;
        if (height < top) {
            height += random.nextInt(top - height);
        }
        int shift = height - boundingBox.e;
        boundingBox.a(0, shift, 0);
        for (StructurePiece piece : a) {
            piece.boundingBox.a(0, shift, 0);
        }
    }
}
