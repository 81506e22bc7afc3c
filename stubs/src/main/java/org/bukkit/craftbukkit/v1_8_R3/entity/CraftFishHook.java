// Stand-in for the host's CraftFishHook.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.Entity;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.FishHook;

public class CraftFishHook extends CraftEntity implements FishHook {

    public CraftFishHook(CraftServer server, Entity entity) {
        super(server, entity);
    }
}
