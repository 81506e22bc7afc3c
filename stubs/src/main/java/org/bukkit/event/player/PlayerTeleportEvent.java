// Stand-in for the host's PlayerTeleportEvent: only its causes are used.
package org.bukkit.event.player;

public final class PlayerTeleportEvent {

    private PlayerTeleportEvent() {
    }

    public enum TeleportCause {
        PLUGIN, COMMAND, UNKNOWN
    }
}
