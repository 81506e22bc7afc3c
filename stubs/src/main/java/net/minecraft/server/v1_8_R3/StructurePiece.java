// Stand-in for the host's StructurePiece: one part of a structure of the host's own generator, its box,
// and the step that adds the parts joining it.
package net.minecraft.server.v1_8_R3;

import java.util.List;
import java.util.Random;

public abstract class StructurePiece {

    protected StructureBoundingBox boundingBox;

    protected StructurePiece(StructureBoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /** Adds the pieces that join this one to the structure's pieces. */
    public void a(StructurePiece start, List<StructurePiece> pieces, Random random) {
    }
}
