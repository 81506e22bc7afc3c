// Stand-in for the host's IAnimal: a mob counted for spawning.
package net.minecraft.server.v1_8_R3;

public interface IAnimal {
}
