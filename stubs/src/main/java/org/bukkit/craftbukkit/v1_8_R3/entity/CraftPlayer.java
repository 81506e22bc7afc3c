// Stand-in for the host's CraftPlayer: the Bukkit view of a stand-in player.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

public class CraftPlayer extends CraftLivingEntity implements Player {

    private final Player.Tallatec tallatec = new Player.Tallatec() {
        @Override
        public World.Environment getFakeEnvironment() {
            return getHandle().getFakeEnvironment();
        }

        @Override
        public void setFakeEnvironment(World.Environment environment) {
            getHandle().setFakeEnvironment(environment);
        }
    };

    public CraftPlayer(CraftServer server, EntityPlayer entity) {
        super(server, entity);
    }

    @Override
    public EntityPlayer getHandle() {
        return (EntityPlayer) entity;
    }

    @Override
    public String getName() {
        return getHandle().getName();
    }

    @Override
    public String getDisplayName() {
        return getHandle().displayName;
    }

    @Override
    public int ping() {
        return getHandle().ping;
    }

    /** Sets the motion and sends it to the player at once. */
    @Override
    public void setVelocityDirect(Vector velocity) {
        setVelocity(velocity);
        getHandle().playerConnection.sendVelocity("", velocity);
    }

    @Override
    public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
        World from = getWorld();
        super.teleport(location, cause);
        if (from != getWorld()) {
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        }
        // Always true here; CraftBukkit's CraftPlayer returns false when the player is dead or
        // disconnected, or when its PlayerTeleportEvent is cancelled.
        return true;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    /** The stand-in client plays no sound. */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void sendMessage(String message) {
        getHandle().playerConnection.sendMessage(message);
    }

    @Override
    public void sendMessage(BaseComponent... components) {
        getHandle().playerConnection.sendPacket(new PacketPlayOutChat(components));
    }

    @Override
    public boolean isOp() {
        return server.getHandle().isOp(getName());
    }

    @Override
    public Player.Tallatec tallatec() {
        return tallatec;
    }
}
