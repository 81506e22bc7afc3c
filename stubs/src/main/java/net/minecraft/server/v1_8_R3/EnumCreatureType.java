// Stand-in for the host's EnumCreatureType: the kinds of mobs a biome lists, each with the class of entity it counts.
package net.minecraft.server.v1_8_R3;

public enum EnumCreatureType {
    MONSTER(IMonster.class), CREATURE(EntityAnimal.class), AMBIENT(null), WATER_CREATURE(null);

    private final Class<?> kind;

    EnumCreatureType(Class<?> kind) {
        this.kind = kind;
    }

    /** Whether the entity is of this kind (the stand-in has no ambient or water creatures). */
    public boolean matches(Entity entity) {
        return kind != null && kind.isInstance(entity);
    }
}
