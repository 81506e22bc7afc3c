package dev.tallatec.knockback.api.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called while the knockback service initializes, after the built-in behaviours and modifiers are
 * registered and before the profiles load: the time to register behaviours and modifiers
 */
public class KnockbackServiceInitializeEvent extends Event {

    private static final HandlerList HANDLER_LIST = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }
}
