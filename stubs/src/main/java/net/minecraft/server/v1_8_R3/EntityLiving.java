// Stand-in for the host's EntityLiving.
package net.minecraft.server.v1_8_R3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.potion.PotionEffect;

public abstract class EntityLiving extends Entity {

    public int maxNoDamageTicks = 20;
    public final List<PotionEffect> effects = new CopyOnWriteArrayList<>();

    public EntityLiving(World world) {
        super(world);
    }
}
