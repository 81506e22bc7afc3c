// Stand-in for the host's BlockWood: the kinds of wood.
package net.minecraft.server.v1_8_R3;

public class BlockWood {

    public enum EnumLogVariant {
        OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, DARK_OAK
    }
}
