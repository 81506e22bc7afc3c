// Stand-in for the host's EnumSkyBlock: the two kinds of light, with the level each has where nothing is stored.
package net.minecraft.server.v1_8_R3;

public enum EnumSkyBlock {
    SKY(15), BLOCK(0);

    public final int c;

    EnumSkyBlock(int c) {
        this.c = c;
    }
}
