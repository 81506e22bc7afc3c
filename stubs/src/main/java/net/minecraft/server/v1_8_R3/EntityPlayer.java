// Stand-in for the host's EntityPlayer: a player driven from the console through its stand-in connection.
package net.minecraft.server.v1_8_R3;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class EntityPlayer extends EntityHuman {

    public final MinecraftServer server;
    public PlayerConnection playerConnection;
    public String displayName;
    public int ping;
    private World.Environment fakeEnvironment;

    public EntityPlayer(MinecraftServer server, WorldServer world, String name) {
        super(world, name);
        this.server = server;
        this.displayName = name;
    }

    @Override
    public CraftPlayer getBukkitEntity() {
        return (CraftPlayer) super.getBukkitEntity();
    }

    /** The dimension the client is told it is in: the world's own unless a fake one is set. */
    public World.Environment getFakeEnvironment() {
        return fakeEnvironment != null ? fakeEnvironment : world.getWorld().getEnvironment();
    }

    public void setFakeEnvironment(World.Environment environment) {
        this.fakeEnvironment = environment;
        playerConnection.sendRespawn(getFakeEnvironment());
    }
}
