// Stand-in for the host's CraftSkeleton: a skeleton's ranged attack goes through the project's bridge.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntitySkeleton;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.tallatec.imanityspigot.biome.RangedEntityBridge;

public class CraftSkeleton extends CraftLivingEntity implements RangedEntityBridge<EntitySkeleton> {

    public CraftSkeleton(CraftServer server, EntitySkeleton entity) {
        super(server, entity);
    }

    @Override
    public EntitySkeleton getHandle() {
        return (EntitySkeleton) entity;
    }
}
