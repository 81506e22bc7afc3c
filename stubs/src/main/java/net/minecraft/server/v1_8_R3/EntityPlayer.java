// Stand-in for the host's EntityPlayer: a player driven from the console through its stand-in connection.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class EntityPlayer extends EntityHuman {

    public final MinecraftServer server;
    public PlayerConnection playerConnection;
    public String displayName;
    public int ping;

    public EntityPlayer(MinecraftServer server, WorldServer world, String name) {
        super(world, name);
        this.server = server;
        this.displayName = name;
    }

    @Override
    public CraftPlayer getBukkitEntity() {
        return (CraftPlayer) super.getBukkitEntity();
    }
}
