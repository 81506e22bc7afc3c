/*
 * Bukkit event that carries the entity to be stacked and the entity it stacks onto, both fixed at
 * construction, plus a cancelled flag that listeners set and the caller reads after dispatch. One
 * static HandlerList serves both getHandlers and getHandlerList, as Bukkit's event registration
 * expects for each event class.
 */
package org.tallatec.imanityspigot.event;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.tallatec.imanityspigot.API;

/**
 * Called when the mob stacker is about to stack an entity onto another; cancelled, it does not stack.
 */
@API
public class EntityStackEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Entity entity;
    private final Entity stacker;
    /**
     * Starts false, so the stack goes ahead unless a listener cancels it.
     */
    private boolean cancelled;

    public EntityStackEvent(Entity entity, Entity stacker) {
        this.entity = entity;
        this.stacker = stacker;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public Entity getStacker() {
        return this.stacker;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
