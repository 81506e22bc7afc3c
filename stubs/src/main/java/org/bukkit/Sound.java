// Stand-in for the host's Sound: the sounds the project plays.
package org.bukkit;

public enum Sound {
    NOTE_STICKS
}
