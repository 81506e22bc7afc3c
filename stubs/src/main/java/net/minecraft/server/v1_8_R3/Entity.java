// Stand-in for the host's Entity: position, motion and the state the project reads.
package net.minecraft.server.v1_8_R3;

import java.util.UUID;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;

public abstract class Entity {

    private static int entityCount;

    public World world;
    public double locX;
    public double locY;
    public double locZ;
    public double motX;
    public double motY;
    public double motZ;
    public float yaw;
    public float pitch;
    public boolean onGround;
    public boolean dead;
    public int ticksLived;
    public int fireTicks;
    public float fallDistance;
    public String customName = "";
    public boolean customNameVisible;
    public CreatureSpawnEvent.SpawnReason spawnReason = CreatureSpawnEvent.SpawnReason.DEFAULT;
    public boolean canStack = true;
    public int stackAmount = 1;
    /** Whether the world's entity list counts it for spawning. */
    public boolean hasBeenCounted;
    protected UUID uniqueID = UUID.randomUUID();
    private final int id = ++entityCount;
    protected CraftEntity bukkitEntity;

    public Entity(World world) {
        this.world = world;
    }

    public int getId() {
        return id;
    }

    public UUID getUniqueID() {
        return uniqueID;
    }

    public World getWorld() {
        return world;
    }

    public void setPositionRotation(double x, double y, double z, float yaw, float pitch) {
        this.locX = x;
        this.locY = y;
        this.locZ = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Sets the motion to speed along the look of yaw and pitch (degrees), as a projectile is shot. */
    public void shoot(float yaw, float pitch, float speed) {
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        motX = -Math.sin(yawRadians) * Math.cos(pitchRadians) * speed;
        motY = -Math.sin(pitchRadians) * speed;
        motZ = Math.cos(yawRadians) * Math.cos(pitchRadians) * speed;
    }

    /** One tick of this entity. */
    public void t_() {
        ticksLived++;
    }

    public void die() {
        dead = true;
    }

    /** Saves the entity into tag under its name and position; false for one that is not saved (a player). */
    public boolean d(NBTTagCompound tag) {
        String id = EntityTypes.b(this);
        if (id == null) {
            return false;
        }
        tag.setString("id", id);
        tag.setDouble("X", locX);
        tag.setDouble("Y", locY);
        tag.setDouble("Z", locZ);
        tag.setDouble("Yaw", yaw);
        return true;
    }

    public CraftEntity getBukkitEntity() {
        if (bukkitEntity == null) {
            bukkitEntity = CraftEntity.getEntity(world.getServer(), this);
        }
        return bukkitEntity;
    }
}
