/*
 * Lays an ore vein as a string of spheres stepped along a short segment. The segment is centred 8
 * blocks into the area from the position, tilted by a random horizontal angle with a half-length
 * of veinSize/8, and its two ends get separate y offsets of -2..0. Each sphere's radius follows a
 * sine bump along the segment times a random factor, and a cell inside a sphere becomes ore only
 * if its current state passes the target predicate. The chance set by setChance gates the whole
 * vein before any geometry is drawn.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockPredicate;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.MathHelper;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/**
 * An ore vein: balls of the ore along a short line through the middle of the
 * decorated area (position + 8), replacing the blocks the target accepts (stone unless told), about
 * veinSize blocks in all. A vein is made with the chance set (1: always).
 */
public class OreVeinGenerator extends ChunkPopulator {

    private final IBlockData ore;
    private final int veinSize;
    private final Predicate<IBlockData> target;
    /**
     * With the default of 1 (or more) no extra random draw is made and a vein is always attempted;
     * with 0 or less every call returns false, because nextDouble is never below 0.
     */
    private double chance = 1.0D;

    public OreVeinGenerator(IBlockData ore, int veinSize) {
        this(ore, veinSize, BlockPredicate.a(Blocks.STONE));
    }

    public OreVeinGenerator(IBlockData ore, int veinSize, Predicate<IBlockData> target) {
        this.ore = ore;
        this.veinSize = veinSize;
        this.target = target;
    }

    public void setChance(double chance) {
        this.chance = chance;
    }

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        if (this.chance < 1.0D && random.nextDouble() >= this.chance) {
            return false;
        }
        float angle = random.nextFloat() * (float) Math.PI;
        // For example, veinSize 8 gives a half-length of 1, so the ends lie 1 block each side of
        // the centre.
        double length = this.veinSize / 8.0D;
        double startX = position.getX() + 8 + MathHelper.sin(angle) * length;
        double startZ = position.getZ() + 8 + MathHelper.cos(angle) * length;
        // random.nextInt(3) - 2 yields -2, -1 or 0, so neither end rises above the position's y.
        double startY = position.getY() + random.nextInt(3) - 2;
        double endX = position.getX() + 8 - MathHelper.sin(angle) * length;
        double endZ = position.getZ() + 8 - MathHelper.cos(angle) * length;
        double endY = position.getY() + random.nextInt(3) - 2;
        for (int i = 0; i < this.veinSize; i++) {
            // t runs from 0 to (veinSize - 1) / veinSize and never reaches 1, so the last sphere
            // stops short of the end point. A veinSize of 0 skips the loop and still returns true.
            double t = (double) i / this.veinSize;
            double x = startX + (endX - startX) * t;
            double y = startY + (endY - startY) * t;
            double z = startZ + (endZ - startZ) * t;
            // The sine peaks mid-segment. With veinSize 8 at t = 0.5 and a random draw of 0.5: (1
            // + 1) * 0.5 * 8 / 16 = 0.5, plus 1 gives 1.5, halved to 0.75. The smallest possible
            // radius is 0.5.
            double radius = ((MathHelper.sin((float) (t * Math.PI)) + 1.0D) * random.nextDouble() * this.veinSize / 16.0D + 1.0D) / 2.0D;
            for (int bx = MathHelper.floor(x - radius); bx <= MathHelper.floor(x + radius); bx++) {
                // Only y is clamped to 0..255, so spheres near the bottom or top of the world are
                // cut off rather than indexed outside it; x and z are not clamped.
                for (int by = Math.max(0, MathHelper.floor(y - radius)); by <= Math.min(255, MathHelper.floor(y + radius)); by++) {
                    for (int bz = MathHelper.floor(z - radius); bz <= MathHelper.floor(z + radius); bz++) {
                        // The offsets are measured from block centres (+0.5) and scaled by the
                        // radius, so the strict < 1 test below keeps cells whose centre lies
                        // inside the sphere.
                        double dx = (bx + 0.5D - x) / radius;
                        double dy = (by + 0.5D - y) / radius;
                        double dz = (bz + 0.5D - z) / radius;
                        BlockPosition at = new BlockPosition(bx, by, bz);
                        if (dx * dx + dy * dy + dz * dz < 1.0D && this.target.test(cache.getType(at))) {
                            cache.setTypeAndData(at, this.ore, 2);
                        }
                    }
                }
            }
        }
        return true;
    }
}
