// Stand-in for the host's EntityPlayer: a player driven from the console through its stand-in connection.
package net.minecraft.server.v1_8_R3;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.util.Vector;
import org.tallatec.imanityspigot.biome.LagCompensator;
import org.tallatec.imanityspigot.biome.PlayerRaytrace;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;

public class EntityPlayer extends EntityHuman {

    public final MinecraftServer server;
    public PlayerConnection playerConnection;
    public String displayName;
    public int ping;
    public final LagCompensator lagCompensator = new LagCompensator();
    private World.Environment fakeEnvironment;
    private final PlayerRaytrace raytrace = new PlayerRaytrace(this);

    public EntityPlayer(MinecraftServer server, WorldServer world, String name) {
        super(world, name);
        this.server = server;
        this.displayName = name;
    }

    @Override
    public CraftPlayer getBukkitEntity() {
        return (CraftPlayer) super.getBukkitEntity();
    }

    /**
     * With server-side hit detection on, a melee hit on a player lands only if the victim, where this player saw it
     * (rewound by this player's ping), was within reach.
     */
    @Override
    public void attack(Entity target, int knockbackLevel) {
        TallatecSpigotConfig.ServerSideHitDetection hitDetection = TallatecSpigotConfig.INSTANCE.getServerSideHitDetection();
        if (hitDetection.isEnabled() && target instanceof EntityPlayer) {
            LagCompensator.PlayerSnapshot seen = ((EntityPlayer) target).lagCompensator.findSnapshot(System.currentTimeMillis(), ping, (EntityPlayer) target);
            if (seen.toVector().subtract(new Vector(locX, locY, locZ)).length() > hitDetection.getReach()) {
                return;
            }
        }
        super.attack(target, knockbackLevel);
    }

    /** Whether the player gets the chunks as they are: with the permission tallatec.antixray.bypass. */
    public boolean isBypassAntiXray() {
        return getBukkitEntity().hasPermission("tallatec.antixray.bypass");
    }

    public PlayerRaytrace getRaytrace() {
        return raytrace;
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
