package dev.tallatec.knockback.api.behaviour;

import com.google.gson.JsonObject;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackBehaviourFactory;
import dev.tallatec.knockback.api.KnockbackEntity;
import dev.tallatec.knockback.api.damagable.DamagableType;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.api.value.KnockbackValueParentAbstract;
import dev.tallatec.knockback.api.value.ValueInfo;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.util.Vector;

/**
 * One part of a knockback profile, of a registered type, with its values.
 * Created through {@link dev.tallatec.knockback.api.KnockbackService#createBehaviourByName(String)}, so a
 * behaviour class needs a public no-argument constructor
 */
public abstract class KnockbackBehaviour extends KnockbackValueParentAbstract {

    private KnockbackBehaviourFactory factory;
    private Knockback parent;
    private String id;
    private boolean enabled = true;

    public String getId() {
        return id;
    }

    public Knockback getParent() {
        return parent;
    }

    /**
     * Called by {@link Knockback#addBehaviour(String, KnockbackBehaviour)}
     */
    public void setParent(Knockback parent, String id) {
        this.parent = parent;
        this.id = id;
    }

    public KnockbackBehaviourFactory getFactory() {
        return factory;
    }

    public void setFactory(KnockbackBehaviourFactory factory) {
        this.factory = factory;
    }

    public String getFactoryName() {
        return factory.getName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads "enabled" and the values from the behaviour's json object
     */
    public void loadJson(JsonObject json) {
        if (json.has("enabled")) {
            enabled = json.get("enabled").getAsBoolean();
        }
        loadValues(json);
    }

    public void saveJson(JsonObject json) {
        json.addProperty("enabled", enabled);
        saveValues(json);
    }

    /**
     * Acts on a hit that lands on an entity with this profile; the default does nothing
     *
     * @param info     the victim and what hit it, to evaluate values with
     * @param attacker who hit, or shot what hit
     * @param level    the extra knockback level of the weapon (Knockback) or of the arrow (Punch)
     * @param velocity the victim's velocity so far, changed in place
     */
    public void onHit(ValueInfo info, KnockbackEntity attacker, int level, Vector velocity) {
    }

    protected static double number(KnockbackValue<? extends Number> value, ValueInfo info) {
        return value.value(info).doubleValue();
    }

    /**
     * Gets the kind of damager: a projectile, a player, or else a mob
     */
    protected static DamagableType damagerType(Entity source) {
        return source instanceof Projectile ? DamagableType.PROJECTILE : source instanceof Player ? DamagableType.PLAYER : DamagableType.MOB;
    }

    /**
     * Vanilla's base knockback: the victim keeps part of its motion, is pushed horizontally away from the attacker
     * and vertically up, and its vertical motion is then capped
     */
    protected static void knockback(Vector velocity, ValueInfo info, KnockbackEntity attacker, double keepHorizontal, double keepVertical,
                                    double horizontal, double vertical, double verticalLimit) {
        Location from = attacker.getLocation();
        Location to = info.getEntity().getLocation();
        double dx = from.getX() - to.getX();
        double dz = from.getZ() - to.getZ();
        // On the same spot the direction is random, as in vanilla
        while (dx * dx + dz * dz < 1.0E-4D) {
            dx = (Math.random() - Math.random()) * 0.01D;
            dz = (Math.random() - Math.random()) * 0.01D;
        }
        double distance = Math.sqrt(dx * dx + dz * dz);
        velocity.setX(velocity.getX() * keepHorizontal - dx / distance * horizontal);
        velocity.setY(Math.min(velocity.getY() * keepVertical + vertical, verticalLimit));
        velocity.setZ(velocity.getZ() * keepHorizontal - dz / distance * horizontal);
    }

    /**
     * The extra knockback along the attacker's look, per level: the weapon's Knockback level where the damager kind
     * has weapons, plus one for a sprinting attacker where it sprints. The attacker then slows down horizontally and
     * may stop sprinting
     */
    protected static void extraKnockback(Vector velocity, ValueInfo info, KnockbackEntity attacker, int level, double horizontal, double vertical,
                                         double slowdown, boolean stopSprinting) {
        DamagableType type = damagerType(info.getDamageSource());
        int levels = (type.hasWeaponMechanism() ? level : 0) + (type.hasSprintMechanism() && attacker.isSprinting() ? 1 : 0);
        if (levels <= 0) {
            return;
        }
        double yaw = Math.toRadians(attacker.getLocation().getYaw());
        velocity.add(new Vector(-Math.sin(yaw) * levels * horizontal, vertical, Math.cos(yaw) * levels * horizontal));
        Vector motion = attacker.getVelocity();
        attacker.setVelocity(motion.setX(motion.getX() * slowdown).setZ(motion.getZ() * slowdown));
        if (stopSprinting) {
            attacker.setSprinting(false);
        }
    }

    /**
     * The extra knockback of an arrow shot with Punch, per level, along the arrow's flight
     */
    protected static void punch(Vector velocity, ValueInfo info, int level, double horizontal, double vertical) {
        if (!(info.getDamageSource() instanceof Arrow) || level <= 0) {
            return;
        }
        Vector flight = info.getDamageSource().getVelocity().setY(0.0D);
        double speed = flight.length();
        if (speed > 0.0D) {
            velocity.add(flight.multiply(level * horizontal / speed).setY(vertical));
        }
    }
}
