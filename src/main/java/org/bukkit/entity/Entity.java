package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

/**
 * Represents a base entity in the world
 */
public interface Entity extends Metadatable, CommandSender {
    Location getLocation();

    /**
     * Stores the location of this entity into the passed location object.
     *
     * @param loc The location to copy into
     * @return The Location object provided
     */
    Location getLocation(Location loc);

    void setVelocity(Vector velocity);

    Vector getVelocity();

    boolean isOnGround();

    /**
     * Gets the current world this entity resides in
     *
     * @return World
     */
    World getWorld();

    boolean teleport(Location location);

    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);

    boolean teleport(Entity destination);

    boolean teleport(Entity destination, PlayerTeleportEvent.TeleportCause cause);

    List<Entity> getNearbyEntities(double x, double y, double z);

    /**
     * Returns a unique id for this entity
     *
     * @return Entity id
     */
    int getEntityId();

    int getFireTicks();

    int getMaxFireTicks();

    void setFireTicks(int ticks);

    void remove();

    boolean isDead();

    boolean isValid();

    @Override
    Server getServer();

    /**
     * Gets the entity directly riding this entity.
     *
     * @return the passenger
     */
    Entity getPassenger();

    /**
     * Set the passenger directly riding this entity.
     *
     * @param passenger The passenger entity.
     * @return False if it could not be done for whatever reason
     */
    boolean setPassenger(Entity passenger);

    /**
     * Gets if this entity has no passengers.
     *
     * @return There are no passengers.
     */
    boolean isEmpty();

    /**
     * Eject any passenger.
     *
     * @return True if there was a passenger.
     */
    boolean eject();

    /**
     * Gets the entity's current fall distance.
     * <p>
     * The fall distance is the number of blocks the entity has fallen since it
     * last stood on the ground. This is a server side value and thus can not be
     * manipulated on the client side, all modifications to this value using
     * this method will be undone when the server processes another movement
     * update from the client.
     * <p>
     * This fall distance may not reflect the distance the entity has actually
     * fallen depending on how the entity is damaged since entities can reset
     * their fall distance while still in the air.
     *
     * @return Current fall distance.
     */
    float getFallDistance();

    /**
     * Sets the entity's fall distance.
     * <p>
     * The fall distance is the number of blocks the entity has fallen since it
     * last stood on the ground. This is a server side value and thus can not be
     * manipulated on the client side, all modifications to this value using
     * this method will be undone when the server processes another movement
     * update from the client.
     * <p>
     * Note that this value is not used to calculate fall damage. The server
     * will continue to add the entity's movement force to this value until
     * a damage calculation is done at which point this value will be reset to 0
     *
     * @param distance New fall distance.
     */
    void setFallDistance(float distance);

    /**
     * Records the last damage inflicted on this entity
     *
     * @param event a damage event
     */
    void setLastDamageCause(EntityDamageEvent event);

    /**
     * Gets the last damage inflicted on this entity
     *
     * @return a damage event
     */
    EntityDamageEvent getLastDamageCause();

    /**
     * Returns a unique and persistent id for this entity
     *
     * @return unique id
     */
    public UUID getUniqueId();

    public int getTicksLived();

    public void setTicksLived(int i);

    /**
     * Performs the specified {@link EntityEffect} for this entity.
     * <p>
     * This will be viewable to all players near this entity.
     * <p>
     * If the effect is not applicable to this class of entity, it will not
     * play.
     *
     * @param type Effect to play.
     */
    void playEffect(EntityEffect type);

    /**
     * Get the type of the entity.
     *
     * @return EntityType of entity
     */
    EntityType getType();

    /**
     * Returns whether this entity is inside a vehicle.
     *
     * @return True if the entity is in a vehicle.
     */
    boolean isInsideVehicle();

    /**
     * Leave the current vehicle. If the entity is currently in a vehicle (and
     * is removed from it), true will be returned, otherwise false will be
     * returned.
     *
     * @return True if the entity was in a vehicle.
     */
    boolean leaveVehicle();

    /**
     * Get the vehicle that this player is inside. If there is no vehicle,
     * null will be returned.
     *
     * @return The current vehicle.
     */
    Entity getVehicle();

    /**
     * Sets a custom name on an Entity. This name will be used in death
     * messages and can be sent to the client as a nameplate over the
     * Entity.
     *
     * @param name Custom name
     */
    void setCustomName(String name);

    /**
     * Gets the custom name on an Entity. This name will be used in death
     * messages and can be sent to the client as a nameplate over the
     * Entity.
     *
     * @return Custom name or null if not set
     */
    String getCustomName();

    /**
     * Sets whether or not to display the mob's custom name client side.
     * The name will be displayed above the mob similarly to a player.
     * This value has no effect on players, they will always display
     * their name.
     *
     * @param flag custom name or not
     */
    void setCustomNameVisible(boolean flag);

    /**
     * Gets whether or not the mob's custom name is displayed client side.
     *
     * @return if the custom name is displayed
     */
    boolean isCustomNameVisible();

    class Spigot {

        public boolean isInvulnerable() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    }

    Spigot spigot();

    /**
     * More direct implementation of setVelocity.
     * Velocity should be assumed to be modified after calling.
     *
     * @param vel velocity
     */
    default void setVelocityDirect(Vector vel) {
        setVelocity(vel);
    };

    CreatureSpawnEvent.SpawnReason getEntitySpawnReason();

    /**
     * Gets if this entity has stackable
     * @return Stackable
     */
    boolean canStack();

    /**
     * Set whether this entity can stack to nearby
     * @param stack Stackable
     */
    void setCanStack(boolean stack);

    /**
     * Get the stacked amount of this entity
     * @return Stacked Amount
     */
    int getStackAmount();

    /**
     * Set the stacked amount of this entity
     * @param amount Stacked Amount
     */
    void setStackAmount(int amount);
}
