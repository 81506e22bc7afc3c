// Stand-in for the host's WorldType: the kinds of world a level can be generated as, by their
// level-type names.
package net.minecraft.server.v1_8_R3;

public class WorldType {

    public static final WorldType NORMAL = new WorldType("default");
    public static final WorldType FLAT = new WorldType("flat");
    public static final WorldType LARGE_BIOMES = new WorldType("largeBiomes");
    public static final WorldType AMPLIFIED = new WorldType("amplified");
    public static final WorldType CUSTOMIZED = new WorldType("customized");
    public static final WorldType NORMAL_1_1 = new WorldType("default_1_1");
    /** An empty world (the project's VoidChunkProvider). */
    public static final WorldType VOID = new WorldType("void");

    private static final WorldType[] TYPES = {NORMAL, FLAT, LARGE_BIOMES, AMPLIFIED, CUSTOMIZED, NORMAL_1_1, VOID};

    private final String name;

    private WorldType(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /** The type with this level-type name (case ignored), or null. */
    public static WorldType getType(String name) {
        for (WorldType type : TYPES) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
