package dev.tallatec.knockback.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourProjectile;
import dev.tallatec.knockback.api.format.FormatHandlerFactory;
import dev.tallatec.knockback.api.value.ValueInfo;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * A knockback profile: a name and its behaviours, in order
 */
public class Knockback {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final List<KnockbackBehaviour> behaviours = new ArrayList<>();
    private String name;
    private Path path;
    private Plugin owningPlugin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the file this profile was loaded from
     *
     * @return the file, or null for a profile that was not loaded from one
     */
    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Plugin getOwningPlugin() {
        return owningPlugin;
    }

    public void setOwningPlugin(Plugin owningPlugin) {
        this.owningPlugin = owningPlugin;
    }

    public List<KnockbackBehaviour> getBehaviours() {
        return Collections.unmodifiableList(behaviours);
    }

    /**
     * Gets the list the behaviours are held in, to change it
     */
    public List<KnockbackBehaviour> getBehaviours_internal() {
        return behaviours;
    }

    public KnockbackBehaviour getBehaviour(String id) {
        for (KnockbackBehaviour behaviour : behaviours) {
            if (behaviour.getId().equals(id)) {
                return behaviour;
            }
        }
        return null;
    }

    public void addBehaviour(String id, KnockbackBehaviour behaviour) {
        behaviour.setParent(this, id);
        behaviours.add(behaviour);
    }

    /**
     * Reads this profile from its file, in whichever format the file is written
     *
     * @return true if the profile was read
     * @throws IOException if the file can't be read, parsed or decoded
     */
    public boolean loadFromJson() throws IOException {
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return FormatHandlerFactory.INSTANCE.findDecoder(json).decode(this, json);
        } catch (RuntimeException e) {
            throw new IOException("Can't read knockback profile " + path.getFileName(), e);
        }
    }

    /**
     * Writes this profile to its file, in the format that can hold it
     */
    public void save() throws IOException {
        try (Writer writer = Files.newBufferedWriter(KnockbackService.get().getFileForKnockback(this))) {
            GSON.toJson(toJsonObject(), writer);
        }
    }

    public JsonObject toJsonObject() {
        return FormatHandlerFactory.INSTANCE.findEncoder(this).encode(this);
    }

    /**
     * Gives the velocity an entity with this profile is sent when a hit lands on it: its velocity, changed by each
     * enabled behaviour in turn (which may also change the attacker's motion and sprint and the victim's hit delay)
     *
     * @param attacker who hit, or shot what hit
     * @param source   what hit: the attacker, or its projectile (arrow, fishing hook)
     * @param level    the extra knockback level of the weapon (Knockback) or of the arrow (Punch)
     */
    public Vector hit(KnockbackEntity victim, KnockbackEntity attacker, Entity source, int level) {
        ValueInfo info = new ValueInfo(victim, source);
        Vector velocity = victim.getVelocity();
        for (KnockbackBehaviour behaviour : behaviours) {
            if (behaviour.isEnabled()) {
                behaviour.onHit(info, attacker, level, velocity);
            }
        }
        return velocity;
    }

    /**
     * Gets how a player with this profile throws a projectile of the type
     *
     * @return the first enabled projectile behaviour of the type, or null: the projectile is thrown as vanilla throws it
     */
    public KnockbackBehaviourProjectile getProjectile(ProjectileType type) {
        for (KnockbackBehaviour behaviour : behaviours) {
            if (behaviour.isEnabled() && behaviour instanceof KnockbackBehaviourProjectile
                    && ((KnockbackBehaviourProjectile) behaviour).getType().getValue(ProjectileType.class) == type) {
                return (KnockbackBehaviourProjectile) behaviour;
            }
        }
        return null;
    }
}
