// Stand-in for the host's BiomeMesa: the class of the mesa family in the BiomeBase table.
package net.minecraft.server.v1_8_R3;

public class BiomeMesa extends BiomeBase {

    BiomeMesa(int id, String name, float temperature, BiomeBase family) {
        super(id, name, temperature, family);
    }
}
