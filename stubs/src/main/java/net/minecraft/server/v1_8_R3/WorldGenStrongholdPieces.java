// Stand-in for the host's WorldGenStrongholdPieces, in its plainest form: a stronghold of the host's own
// generator is its start room (11 x 7 x 11) and the portal room east of it, which it keeps as b.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WorldGenStrongholdPieces {

    /** Starts a new stronghold (the stand-in keeps nothing between strongholds). */
    public static void b() {
    }

    public static class WorldGenStrongholdStart extends StructurePiece {

        public StructurePiece b;
        /** The pieces waiting to add the ones joining them. */
        public final List<StructurePiece> c = new ArrayList<>();

        public WorldGenStrongholdStart(int depth, Random random, int x, int z) {
            super(new StructureBoundingBox(x, 64, z, x + 10, 70, z + 10));
        }

        @Override
        public void a(StructurePiece start, List<StructurePiece> pieces, Random random) {
            b = new StructurePiece(new StructureBoundingBox(boundingBox.d + 1, 64, boundingBox.c, boundingBox.d + 11, 71, boundingBox.f)) {
            };
            pieces.add(b);
        }
    }
}
