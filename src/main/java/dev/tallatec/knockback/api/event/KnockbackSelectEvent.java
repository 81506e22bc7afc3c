package dev.tallatec.knockback.api.event;

import dev.tallatec.knockback.api.Knockback;

import lombok.NonNull;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Called when the player knockback is select
 */
public class KnockbackSelectEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList HANDLER_LIST = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    private final Knockback current;

    private Knockback selected;

    private boolean cancelled;

    private final Reason reason;

    public KnockbackSelectEvent(Player who, Knockback current, @NonNull Knockback selected, @NonNull Reason reason) {
        super(who);
        this.current = current;
        this.selected = selected;
        this.reason = reason;
    }

    /**
     * Set if this event call is cancelled
     *
     * @param cancelled true if this call is cancelled
     */
    @Override
    public void setCancelled(boolean cancelled) {
        if (!reason.isCancellable()) {
            throw new IllegalArgumentException("You are trying to cancel select knockback event while not allowed! Reason: " + reason.getNotCancellableReason());
        }

        this.cancelled = cancelled;
    }

    /**
     * Gets the current knockback for the player
     *
     * @return current knockback
     */
    @Nullable
    public Knockback getCurrent() {
        return current;
    }

    /**
     * Gets the selected knockback
     *
     * @return selected knockback
     */
    public @NonNull Knockback getSelected() {
        return selected;
    }

    /**
     * Sets the selected knockback for target player
     *
     * @param selected the selected knockback
     */
    public void setSelected(final @NonNull Knockback selected) {
        this.selected = selected;
    }

    /**
     * Isn't cancelled ?
     *
     * @return if this event is cancelled
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }


    /**
     * Gets the reason of why this event is called
     *
     * @return reason of why this event is called
     */
    public Reason getReason() {
        return reason;
    }


    public enum Reason {
        /**
         * Called at initial
         */
        INITIAL(false,
                "The Player has just joined the server without any previous profile, " +
                        "cancel will cause the player having no profile at all."),
        /**
         * Called when player changes world
         */
        CHANGE_WORLD(true, null),
        /**
         * Called when player's old knockback are deleted
         */
        PREVIOUS_DELETED(false, "Player's previous knockback profile has been deleted, " +
                "cancel will cause the player having no profile at all."),
        /**
         * Called when plugin forcefully selects knockback
         */
        PLUGIN(true, null);

        public final boolean cancellable;

        public final String notCancellableReason;

        Reason(boolean cancellable, String notCancellableReason) {
            this.cancellable = cancellable;
            this.notCancellableReason = notCancellableReason;
        }

        public boolean isCancellable() {
            return cancellable;
        }

        public String getNotCancellableReason() {
            return notCancellableReason;
        }

    }
}
