/*
 * Declares the registry that maps players to profiles, with the global profile for players who
 * have none, and ties profiles, behaviour types and value modifier types to the plugin that
 * registered each. The implementation is placed in Companion.INSTANCE and reached through get(),
 * which Knockback.save and KnockbackBuilder call directly; until INSTANCE is set, get() returns
 * null.
 */
package dev.tallatec.knockback.api;

import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.api.value.KnockbackValueModifier;
import dev.tallatec.knockback.api.value.KnockbackValueModifierFactory;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The knockback profiles, the behaviour and modifier types, and the profile of each player
 */
public interface KnockbackService {

    static KnockbackService get() {
        return Companion.INSTANCE;
    }

    class Companion {
        public static KnockbackService INSTANCE;
    }

    void setGlobalKnockback(Knockback knockback);

    Knockback getGlobalKnockback();

    /**
     * Gets the player's profile, or the global one when the player has none
     */
    Knockback getKnockback(Player player);

    void setKnockback(UUID playerUuid, Knockback knockback);

    void setKnockback(Player player, Knockback knockback);

    /**
     * Knockback.save writes to the path returned here, not to the profile's getPath(), which is
     * the file loadFromJson reads.
     */
    Path getFileForKnockback(Knockback knockback);

    void initialize();

    boolean reload();

    boolean isInitialized();

    Plugin getPlugin();

    /**
     * KnockbackBuilder makes its behaviours through createBehaviourByName, which takes the same
     * registered type name.
     */
    KnockbackBehaviourFactory getRegisteredBehaviourByName(String name);

    <T extends KnockbackBehaviour> T createBehaviourByName(String name);

    /**
     * Each register method takes the plugin so that the matching unregisterAll...ByPlugin method
     * can drop what that plugin added.
     */
    void registerBehaviour(Plugin plugin, KnockbackBehaviourFactory factory);

    void unregisterBehaviour(String name);

    void unregisterAllBehavioursByPlugin(Plugin plugin);

    Collection<KnockbackBehaviourFactory> getAllKnockbackBehaviours();

    Knockback getKnockbackByName(String name);

    void registerKnockback(Plugin plugin, Knockback knockback);

    void unregisterKnockback(Knockback knockback);

    void unregisterAllKnockbackByPlugin(Plugin plugin);

    Collection<Knockback> getAllKnockback();

    void registerModifier(Plugin plugin, String name, KnockbackValueModifierFactory factory);

    KnockbackValueModifierFactory getRegisteredModifierByName(String name);

    <T> KnockbackValueModifier<T> createModifierByName(String name);

    void unregisterModifier(String name);

    void unregisterAllModifiersByPlugin(Plugin plugin);

    Collection<KnockbackValueModifierFactory> getAllModifiers();

    Collection<KnockbackEntity> allPlayers(Knockback knockback);
}
