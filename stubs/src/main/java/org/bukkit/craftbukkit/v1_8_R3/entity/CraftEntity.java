// Stand-in for the host's CraftEntity: the Bukkit view of an entity, over the stand-in entity's fields.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityArrow;
import net.minecraft.server.v1_8_R3.EntityFishingHook;
import net.minecraft.server.v1_8_R3.EntityLiving;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.EntitySkeleton;
import net.minecraft.server.v1_8_R3.EntityTNTPrimed;
import net.minecraft.server.v1_8_R3.EntityTypes;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

public class CraftEntity implements Entity {

    protected final CraftServer server;
    protected net.minecraft.server.v1_8_R3.Entity entity;
    private EntityDamageEvent lastDamageEvent;
    private final Spigot spigot = new Spigot();

    public CraftEntity(CraftServer server, net.minecraft.server.v1_8_R3.Entity entity) {
        this.server = server;
        this.entity = entity;
    }

    /**
     * Only arrows, fish hooks, players, skeletons and other living entities get their own class
     * here, and the skeleton test must stay ahead of the living one; CraftBukkit maps many more
     * kinds, and everything else falls to a plain CraftEntity.
     */
    public static CraftEntity getEntity(CraftServer server, net.minecraft.server.v1_8_R3.Entity entity) {
        if (entity instanceof EntityArrow) {
            return new CraftArrow(server, entity);
        }
        if (entity instanceof EntityFishingHook) {
            return new CraftFishHook(server, entity);
        }
        if (entity instanceof EntityPlayer) {
            return new CraftPlayer(server, (EntityPlayer) entity);
        }
        if (entity instanceof EntitySkeleton) {
            return new CraftSkeleton(server, (EntitySkeleton) entity);
        }
        if (entity instanceof EntityLiving) {
            return new CraftLivingEntity(server, (EntityLiving) entity);
        }
        return new CraftEntity(server, entity);
    }

    public net.minecraft.server.v1_8_R3.Entity getHandle() {
        return entity;
    }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), entity.locX, entity.locY, entity.locZ, entity.yaw, entity.pitch);
    }

    @Override
    public Location getLocation(Location loc) {
        if (loc != null) {
            loc.setWorld(getWorld());
            loc.setX(entity.locX);
            loc.setY(entity.locY);
            loc.setZ(entity.locZ);
            loc.setYaw(entity.yaw);
            loc.setPitch(entity.pitch);
        }
        return loc;
    }

    @Override
    public void setVelocity(Vector velocity) {
        entity.motX = velocity.getX();
        entity.motY = velocity.getY();
        entity.motZ = velocity.getZ();
    }

    @Override
    public Vector getVelocity() {
        return new Vector(entity.motX, entity.motY, entity.motZ);
    }

    @Override
    public boolean isOnGround() {
        return entity.onGround;
    }

    @Override
    public CraftWorld getWorld() {
        return entity.world.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        return teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    @Override
    public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
        net.minecraft.server.v1_8_R3.World target = ((CraftWorld) location.getWorld()).getHandle();
        if (target != entity.world) {
            entity.world.removeEntity(entity);
            entity.dead = false;
            target.addEntity(entity);
        }
        entity.setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    @Override
    public boolean teleport(Entity destination, PlayerTeleportEvent.TeleportCause cause) {
        return teleport(destination.getLocation(), cause);
    }

    /**
     * Compares centre positions on each axis, so an entity 2.3 blocks away on x is left out when x
     * is 2; CraftBukkit grows the entity's bounding box by x, y and z instead, so overlapping
     * boxes count there.
     */
    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (net.minecraft.server.v1_8_R3.Entity other : entity.world.entityList) {
            if (other != entity && Math.abs(other.locX - entity.locX) <= x && Math.abs(other.locY - entity.locY) <= y
                    && Math.abs(other.locZ - entity.locZ) <= z) {
                nearby.add(other.getBukkitEntity());
            }
        }
        return nearby;
    }

    @Override
    public int getEntityId() {
        return entity.getId();
    }

    @Override
    public int getFireTicks() {
        return entity.fireTicks;
    }

    @Override
    public int getMaxFireTicks() {
        // Fixed at 1 here, whereas CraftBukkit reads the entity's own maximum.
        return 1;
    }

    @Override
    public void setFireTicks(int ticks) {
        entity.fireTicks = ticks;
    }

    @Override
    public void remove() {
        entity.die();
    }

    @Override
    public boolean isDead() {
        return entity.dead;
    }

    @Override
    public boolean isValid() {
        return !entity.dead;
    }

    @Override
    public Server getServer() {
        return server;
    }

    /**
     * No riders or mounts exist in this stub, so these methods give fixed null, false or true;
     * CraftBukkit reads the entity's passenger and vehicle.
     */
    @Override
    public Entity getPassenger() {
        return null;
    }

    @Override
    public boolean setPassenger(Entity passenger) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean eject() {
        return false;
    }

    @Override
    public float getFallDistance() {
        return entity.fallDistance;
    }

    @Override
    public void setFallDistance(float distance) {
        entity.fallDistance = distance;
    }

    @Override
    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageEvent = event;
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageEvent;
    }

    @Override
    public UUID getUniqueId() {
        return entity.getUniqueID();
    }

    @Override
    public int getTicksLived() {
        return entity.ticksLived;
    }

    @Override
    public void setTicksLived(int value) {
        entity.ticksLived = value;
    }

    /**
     * Does nothing, whereas CraftBukkit broadcasts the effect to the world as an entity status.
     */
    @Override
    public void playEffect(EntityEffect type) {
    }

    /** Primed TNT, or the kind of the name the entity is saved under. */
    @Override
    public EntityType getType() {
        if (entity instanceof EntityTNTPrimed) {
            return EntityType.PRIMED_TNT;
        }
        for (EntityType type : EntityType.values()) {
            if (type.name().equalsIgnoreCase(EntityTypes.b(entity))) {
                return type;
            }
        }
        return EntityType.UNKNOWN;
    }

    @Override
    public boolean isInsideVehicle() {
        return false;
    }

    @Override
    public boolean leaveVehicle() {
        return false;
    }

    @Override
    public Entity getVehicle() {
        return null;
    }

    @Override
    public void setCustomName(String name) {
        entity.customName = name == null ? "" : name;
    }

    @Override
    public String getCustomName() {
        return entity.customName.isEmpty() ? null : entity.customName;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        entity.customNameVisible = flag;
    }

    @Override
    public boolean isCustomNameVisible() {
        return entity.customNameVisible;
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    @Override
    public CreatureSpawnEvent.SpawnReason getEntitySpawnReason() {
        return entity.spawnReason;
    }

    @Override
    public boolean canStack() {
        return entity.canStack;
    }

    @Override
    public void setCanStack(boolean stack) {
        entity.canStack = stack;
    }

    @Override
    public int getStackAmount() {
        return entity.stackAmount;
    }

    @Override
    public void setStackAmount(int amount) {
        entity.stackAmount = amount;
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public String getName() {
        return getType().name();
    }

    @Override
    public boolean hasPermission(String name) {
        return isOp();
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CraftEntity && ((CraftEntity) obj).getEntityId() == getEntityId();
    }

    @Override
    public int hashCode() {
        return getEntityId();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getEntityId() + "}";
    }
}
