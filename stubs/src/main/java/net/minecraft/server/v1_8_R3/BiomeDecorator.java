// Stand-in for the host's BiomeDecorator: how many of each decoration a biome gets per chunk.
package net.minecraft.server.v1_8_R3;

public class BiomeDecorator {

    /** Water lilies. */
    public int z;
    /** Trees. */
    public int A;
    /** Flowers. */
    public int B = 2;
    /** Grass. */
    public int C = 1;
    /** Dead bushes. */
    public int D;
    /** Mushrooms. */
    public int E;
    /** Reeds. */
    public int F;
    /** Cacti. */
    public int G;
    /** Gravel disks. */
    public int H = 1;
    /** Sand disks. */
    public int I = 3;
    /** Clay disks. */
    public int J = 1;
    /** Huge mushrooms. */
    public int K;
    /** Water and lava springs. */
    public boolean L = true;
}
