// Stand-in for the host's EnumCreatureType: the kinds of mobs a biome lists.
package net.minecraft.server.v1_8_R3;

public enum EnumCreatureType {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE
}
