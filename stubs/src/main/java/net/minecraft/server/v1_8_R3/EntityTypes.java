// Stand-in for the host's EntityTypes: the names entities are saved under, and entities made again
// from what was saved.
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

public class EntityTypes {

    private static final Map<String, Class<? extends Entity>> BY_NAME = new HashMap<>();
    private static final Map<Class<? extends Entity>, String> NAMES = new HashMap<>();

    static {
        register(EntityPig.class, "Pig");
        register(EntitySheep.class, "Sheep");
        register(EntityChicken.class, "Chicken");
        register(EntityCow.class, "Cow");
        register(EntityWitch.class, "Witch");
        register(EntityGuardian.class, "Guardian");
        register(EntitySkeleton.class, "Skeleton");
    }

    private static void register(Class<? extends Entity> type, String name) {
        BY_NAME.put(name, type);
        NAMES.put(type, name);
    }

    /** The name the entity is saved under, null for one that is not saved. */
    public static String b(Entity entity) {
        return NAMES.get(entity.getClass());
    }

    /** The entity a compound saved, in the world; null for a name the stand-in does not know. */
    public static Entity a(NBTTagCompound tag, World world) {
        Class<? extends Entity> type = BY_NAME.get(tag.getString("id"));
        if (type == null) {
            return null;
        }
        try {
            Entity entity = type.getConstructor(World.class).newInstance(world);
            entity.setPositionRotation(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), (float) tag.getDouble("Yaw"), 0.0F);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
