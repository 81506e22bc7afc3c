/*
 * Chooses the chunk positions for strongholds and builds each one from pieces. On the first a(i,
 * j) call, the positions are laid out once on widening rings around the origin, using a Random
 * seeded from this.c.getSeed(), and kept in structureCoords. Later calls only compare the chunk
 * against that array, and z_ reports the filled entries. b builds a WorldGenStronghold2Start for a
 * chosen chunk and retries until the result passes its check. The Map constructor first runs the
 * no-argument one, then lets "distance", "count" and "spread" replace its defaults via
 * MathHelper.a.
 */
package net.minecraft.server.v1_8_R3;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public class WorldGenStronghold extends StructureGenerator {

    /**
     * Holds each biome whose an field is above zero; passed to the chunk manager's a call when a
     * position is snapped.
     */
    private List allowedBiomes;
    /**
     * Set once structureCoords is filled, so the ring layout runs only on the first a(i, j) call.
     */
    private boolean ranBiomeCheck;
    /**
     * Holds one entry per position, and its length is the count, 3 by default. Entries stay null
     * until the first a(i, j) call fills them.
     */
    private ChunkCoordIntPair[] structureCoords;
    private double distance;
    /**
     * Positions per ring; this is also the index at which the ring moves out, and the layout
     * raises it as it goes.
     */
    private int spread;

    public WorldGenStronghold() {
        this.structureCoords = new ChunkCoordIntPair[3];
        this.distance = 32.0D;
        this.spread = 3;
        this.allowedBiomes = Lists.newArrayList();

        for (BiomeBase biomebase : BiomeBase.getBiomes()) {
            if (biomebase != null && biomebase.an > 0.0F) {
                this.allowedBiomes.add(biomebase);
            }
        }

    }

    public WorldGenStronghold(Map map) {
        this();
        Iterator iterator = map.entrySet().iterator();

        // Keys other than the three below are ignored. Each key and value is cast to String, so
        // other types throw ClassCastException.
        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();

            if (((String) entry.getKey()).equals("distance")) {
                this.distance = MathHelper.a((String) entry.getValue(), this.distance, 1.0D);
            } else if (((String) entry.getKey()).equals("count")) {
                // The array is rebuilt at whatever length MathHelper.a returns for the value, the
                // current length and 1.
                this.structureCoords = new ChunkCoordIntPair[MathHelper.a((String) entry.getValue(), this.structureCoords.length, 1)];
            } else if (((String) entry.getKey()).equals("spread")) {
                this.spread = MathHelper.a((String) entry.getValue(), this.spread, 1);
            }
        }

    }

    @Override
    public String a() {
        return "Stronghold";
    }

    @Override
    protected boolean a(int i, int j) {
        if (!this.ranBiomeCheck) {
            Random random = new Random();

            // This Random is also passed into the chunk manager's a call below, so draws taken
            // there shift every later angle and radius.
            random.setSeed(this.c.getSeed());
            double angle = random.nextDouble() * 3.141592653589793D * 2.0D;
            int ring = 1;

            // Place the positions on rings around the origin, moving outwards after each filled ring
            for (int index = 0; index < this.structureCoords.length; ++index) {
                // Radius is in chunks. With ring 1, distance 32 and a draw of 0.5, it is (1.25 +
                // 0.5) * 32 = 56, so the first ring lies 40 to 72 chunks out.
                double radius = (1.25D * (double) ring + random.nextDouble()) * this.distance * (double) ring;
                int chunkX = (int) Math.round(Math.cos(angle) * radius);
                int chunkZ = (int) Math.round(Math.sin(angle) * radius);
                // Passes the block at the chunk's middle ((chunkX << 4) + 8) with range 112. When
                // a position comes back, its chunk replaces the raw one.
                BlockPosition blockposition = this.c.getWorldChunkManager().a((chunkX << 4) + 8, (chunkZ << 4) + 8, 112, this.allowedBiomes, random);

                if (blockposition != null) {
                    chunkX = blockposition.getX() >> 4;
                    chunkZ = blockposition.getZ() >> 4;
                }

                this.structureCoords[index] = new ChunkCoordIntPair(chunkX, chunkZ);
                // With ring 1 and spread 3 the step is 120 degrees, so three positions sit evenly
                // around the first ring.
                angle += 6.283185307179586D * (double) ring / (double) this.spread;
                // The default count of 3 never reaches index 3, so the ring stays at 1. When it
                // does match, ring and spread both grow, and since spread may rise by only one,
                // the next index can match again.
                if (index == this.spread) {
                    ring += 2 + random.nextInt(5);
                    this.spread += 1 + random.nextInt(2);
                }
            }

            this.ranBiomeCheck = true;
        }

        ChunkCoordIntPair[] coords = this.structureCoords;
        int count = coords.length;

        for (int n = 0; n < count; ++n) {
            ChunkCoordIntPair pair = coords[n];

            if (i == pair.x && j == pair.z) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected List z_() {
        ArrayList list = Lists.newArrayList();
        ChunkCoordIntPair[] coords = this.structureCoords;
        int count = coords.length;

        for (int n = 0; n < count; ++n) {
            ChunkCoordIntPair pair = coords[n];

            // Skipping nulls keeps this usable before the first a(i, j) call has filled the array.
            if (pair != null) {
                list.add(pair.a(64));
            }
        }

        return list;
    }

    @Override
    protected StructureStart b(int i, int j) {
        WorldGenStronghold.WorldGenStronghold2Start start;

        // Regenerate until the start has pieces and its first piece has b set
        for (start = new WorldGenStronghold.WorldGenStronghold2Start(this.c, this.b, i, j); start.b().isEmpty() || ((WorldGenStrongholdPieces.WorldGenStrongholdStart) start.b().get(0)).b == null; start = new WorldGenStronghold.WorldGenStronghold2Start(this.c, this.b, i, j)) {
            ;
        }

        return start;
    }

    public static class WorldGenStronghold2Start extends StructureStart {

        public WorldGenStronghold2Start() {}

        public WorldGenStronghold2Start(World world, Random random, int i, int j) {
            super(i, j);
            WorldGenStrongholdPieces.b();
            WorldGenStrongholdPieces.WorldGenStrongholdStart start = new WorldGenStrongholdPieces.WorldGenStrongholdStart(0, random, (i << 4) + 2, (j << 4) + 2);

            this.a.add(start);
            start.a((StructurePiece) start, this.a, random);
            List list = start.c;

            // start.c is drained in random order. Since emptiness is rechecked on every pass, any
            // entries appended while pieces are processed get drained too.
            while (!list.isEmpty()) {
                int index = random.nextInt(list.size());
                StructurePiece piece = (StructurePiece) list.remove(index);

                piece.a(start, this.a, random);
            }

            this.c();
            this.a(world, random, 10);
        }
    }
}
