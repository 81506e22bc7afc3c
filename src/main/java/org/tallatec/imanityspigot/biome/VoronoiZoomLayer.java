/*
 * Zooms by four. transformArea maps the requested bounds to quarter-scale parent cells. sampleCell
 * jitters the four corners of the enclosing parent cell using position-seeded randomness and
 * returns the parent value whose jittered point lies nearest to the cell.
 */
package org.tallatec.imanityspigot.biome;

public class VoronoiZoomLayer implements NeighborhoodLayer {

    @Override
    public int sampleCell(RandomContext random, AreaBounds bounds, MemoizedArea area, int x, int z) {
        // The -2 shift offsets the lookup. With bounds x=0 and local x=5, world x becomes 3,
        // giving cellX 0 and offsetX 3.
        x = x + bounds.getX() - 2;
        z = z + bounds.getZ() - 2;
        int baseX = bounds.getX() >> 2;
        int baseZ = bounds.getZ() >> 2;
        int cellX = (x >> 2) - baseX;
        int cellZ = (z >> 2) - baseZ;
        random.setPositionSeed(cellX + baseX << 2, cellZ + baseZ << 2);
        // Each corner is reseeded by its own position, so neighbouring cells that share a corner
        // see the same jitter. Draws 0..1023 give jitter in [-1.8, 1.8), and +4 moves the right or
        // bottom corners to offset 4.
        double jitterX00 = ((random.nextInt(1024) / 1024.0D) - 0.5D) * 3.6D;
        double jitterZ00 = ((random.nextInt(1024) / 1024.0D) - 0.5D) * 3.6D;
        random.setPositionSeed(cellX + baseX + 1 << 2, cellZ + baseZ << 2);
        double jitterX10 = (((random.nextInt(1024) / 1024.0D) - 0.5D) * 3.6D) + 4.0F;
        double jitterZ10 = ((random.nextInt(1024) / 1024.0D) - 0.5D) * 3.6D;
        random.setPositionSeed(cellX + baseX << 2, cellZ + baseZ + 1 << 2);
        double jitterX01 = ((random.nextInt(1024) / 1024.0D) - 0.5D) * 3.6D;
        double jitterZ01 = (((random.nextInt(1024) / 1024.0D) - 0.5D) * 3.6D) + 4.0F;
        random.setPositionSeed(cellX + baseX + 1 << 2, cellZ + baseZ + 1 << 2);
        double jitterX11 = (((random.nextInt(1024) / 1024.0D) - 0.5D) * 3.6D) + 4.0F;
        double jitterZ11 = (((random.nextInt(1024) / 1024.0D) - 0.5D) * 3.6D) + 4.0F;
        int offsetX = x & 3;
        int offsetZ = z & 3;
        double dist00 = (offsetZ - jitterZ00) * (offsetZ - jitterZ00) + (offsetX - jitterX00) * (offsetX - jitterX00);
        double dist10 = (offsetZ - jitterZ10) * (offsetZ - jitterZ10) + (offsetX - jitterX10) * (offsetX - jitterX10);
        double dist01 = (offsetZ - jitterZ01) * (offsetZ - jitterZ01) + (offsetX - jitterX01) * (offsetX - jitterX01);
        double dist11 = (offsetZ - jitterZ11) * (offsetZ - jitterZ11) + (offsetX - jitterX11) * (offsetX - jitterX11);

        // Only a strict minimum wins, so ties fall through to the (1,1) corner. Only the
        // right-column results are masked to eight bits.
        if (dist00 < dist10 && dist00 < dist01 && dist00 < dist11) {
            return area.sample(cellX + 0, cellZ + 0);
        } else if (dist10 < dist00 && dist10 < dist01 && dist10 < dist11) {
            return area.sample(cellX + 1, cellZ + 0) & 255;
        } else if (dist01 < dist00 && dist01 < dist10 && dist01 < dist11) {
            return area.sample(cellX + 0, cellZ + 1);
        } else {
            return area.sample(cellX + 1, cellZ + 1) & 255;
        }
    }

    @Override
    public AreaBounds transformArea(AreaBounds area) {
        // The arithmetic shift floors negatives, so x=-5 becomes -2. A width of 16 becomes 4+2=6,
        // leaving room for the far corner column and the -2 shift.
        int x = area.getX() >> 2;
        int z = area.getZ() >> 2;
        int width = (area.getWidth() >> 2) + 2;
        int height = (area.getHeight() >> 2) + 2;
        return new AreaBounds(x, z, width, height);
    }

}
