package dev.tallatec.knockback.api;

import org.bukkit.entity.Player;

/**
 * The server's side of the knockback code
 */
public interface KnockbackNative {

    KnockbackEntity create(Player player);

    static KnockbackNative get() {
        return Companion.INSTANCE;
    }

    class Companion {
        public static KnockbackNative INSTANCE;
    }
}
