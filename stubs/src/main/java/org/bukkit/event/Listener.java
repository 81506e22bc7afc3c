// Stand-in for the host's Listener marker.
package org.bukkit.event;

public interface Listener {
}
