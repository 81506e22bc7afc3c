// Stand-in for the host's Player: the members the project calls.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.World;
import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player extends HumanEntity {

    String getDisplayName();

    boolean isSprinting();

    void playSound(Location location, Sound sound, float volume, float pitch);

    /** Sends a chat message made of components (texts with hover texts and click actions). */
    void sendMessage(BaseComponent... components);

    Tallatec tallatec();

    /** The server's own API for a player beside Bukkit's. */
    interface Tallatec {

        World.Environment getFakeEnvironment();

        void setFakeEnvironment(World.Environment environment);
    }
}
