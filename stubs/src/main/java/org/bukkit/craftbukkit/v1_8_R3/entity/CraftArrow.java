// Stand-in for the host's CraftArrow.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.Entity;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;

public class CraftArrow extends CraftEntity implements Arrow {

    public CraftArrow(CraftServer server, Entity entity) {
        super(server, entity);
    }

    @Override
    public EntityType getType() {
        return EntityType.ARROW;
    }
}
