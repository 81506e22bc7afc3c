// Stand-in for the host's World interface: the members the project calls.
package org.bukkit;

import java.io.File;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public interface World {

    String getName();

    Environment getEnvironment();

    long getSeed();

    List<Player> getPlayers();

    Block getBlockAt(int x, int y, int z);

    List<Entity> getEntities();

    Entity spawnEntity(Location location, EntityType type);

    void playEffect(Location location, Effect effect, int data);

    /** The folder the world keeps its files in. */
    File getWorldFolder();

    enum Environment {
        NORMAL(0), NETHER(-1), THE_END(1);

        private final int id;

        Environment(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static Environment getEnvironment(int id) {
            for (Environment environment : values()) {
                if (environment.id == id) {
                    return environment;
                }
            }
            return null;
        }
    }
}
