// Stand-in for the host's EnumDifficulty.
package net.minecraft.server.v1_8_R3;

public enum EnumDifficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public static EnumDifficulty getById(int id) {
        return values()[Math.floorMod(id, 4)];
    }
}
