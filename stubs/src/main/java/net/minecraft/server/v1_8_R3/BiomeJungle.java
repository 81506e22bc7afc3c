// Stand-in for the host's BiomeJungle: the class of the jungle family in the BiomeBase table.
package net.minecraft.server.v1_8_R3;

public class BiomeJungle extends BiomeBase {

    BiomeJungle(int id, String name, float temperature, BiomeBase family) {
        super(id, name, temperature, family);
    }
}
