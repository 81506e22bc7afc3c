// Stand-in for the host's IMonster.
package net.minecraft.server.v1_8_R3;

public interface IMonster extends IAnimal {
}
