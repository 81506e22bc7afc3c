// Stand-in for the host's Effect: the effects the project plays.
package org.bukkit;

public enum Effect {
    COLOURED_DUST
}
