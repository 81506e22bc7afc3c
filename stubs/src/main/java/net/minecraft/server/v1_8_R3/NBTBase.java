// Stand-in for the host's NBTBase: a value a compound or a list holds.
package net.minecraft.server.v1_8_R3;

public abstract class NBTBase {
}
