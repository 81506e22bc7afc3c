// Stand-in for the host's GenLayer: a layer of biome ids that a world's chunk manager reads.
package net.minecraft.server.v1_8_R3;

public abstract class GenLayer {

    /** The stand-in has none of the host's own layers, so nothing here uses the salt. */
    public GenLayer(long salt) {
    }

    /** The ids of the area (x, z, width, height) at this layer's scale, row by row: index dx + dz * width. */
    public abstract int[] a(int x, int z, int width, int height);
}
