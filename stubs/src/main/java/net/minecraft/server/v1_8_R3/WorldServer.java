// Stand-in for the host's WorldServer.
package net.minecraft.server.v1_8_R3;

import org.bukkit.World.Environment;

public class WorldServer extends World {

    public final MinecraftServer server;

    public WorldServer(MinecraftServer server, WorldData worldData, Environment environment) {
        super(worldData, new WorldProvider(environment.getId()), server.server, environment);
        this.server = server;
    }

    public void doTick() {
        tickEntities();
    }
}
