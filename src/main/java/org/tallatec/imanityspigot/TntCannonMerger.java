/*
 * Merges primed TNT in every world once a tick, within a time budget. Two TNT entities merge when
 * they are inside a cube of the configured size, have the same age, and differ by less than 0.3 on
 * each motion axis. The one being scanned adds the other's multiplier to its own, and the other is
 * killed. The class also tells callers whether a block counts as essential redstone, based on a
 * config flag.
 */
package org.tallatec.imanityspigot;

import com.google.common.collect.Sets;

import java.util.Set;

import net.minecraft.server.v1_8_R3.AxisAlignedBB;
import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EntityTNTPrimed;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.World;

import org.tallatec.imanityspigot.config.TallatecSpigotConfig;

/**
 * Merges primed TNT entities that are close together, have the same age and nearly the same
 * motion into a single entity with a higher multiplier.
 */
public class TntCannonMerger {
    /**
     * 50,000,000 ns is 50 ms, the length of one tick.
     */
    private static final long MAX_MERGE_NANOS = 50_000_000L;
    //<editor-fold desc="Redstone blocks" defaultstate="collapsed">
    private static final Set<Block> REDSTONE_BLOCKS = Sets.newHashSet(Blocks.REDSTONE_WIRE, Blocks.STONE_BUTTON, Blocks.WOODEN_BUTTON, Blocks.LEVER, Blocks.REDSTONE_TORCH, Blocks.POWERED_REPEATER, Blocks.UNPOWERED_REPEATER, Blocks.POWERED_COMPARATOR,
            Blocks.UNPOWERED_COMPARATOR);
    //</editor-fold>

    public static void mergeTntCannons(long start) {
        TallatecSpigotConfig.CannonOptimizations.Merge cfg = TallatecSpigotConfig.INSTANCE.getCannonOptimizations().getMerge();
        if (!cfg.isEnabled())
            return;

        final long now = System.nanoTime();
        // The budget is the configured share of a tick minus the time already used since start.
        // For example, a max time of 0.5 gives 25 ms, and if start was 10 ms ago, 15 ms remain.
        final long maxTickTime = (long) (MAX_MERGE_NANOS * cfg.getMaxTime()) - (now - start);
        if (maxTickTime <= 0)
            return;

        for (World world : MinecraftServer.getServer().worlds) {
            // The list skips dead entities, but merges done earlier in this loop can kill entities
            // later in the list, so each one is checked again here.
            for (EntityTNTPrimed tnt : world.a(EntityTNTPrimed.class, input -> !input.dead)) {
                if (tnt.dead)
                    continue;
                // Elapsed time is measured from now, which was taken after the budget had already
                // been reduced by the time spent before.
                if (isOverBudget(maxTickTime, now))
                    return;

                final double mergeRadius = cfg.getSize();
                world.forEachEntities(EntityTNTPrimed.class,
                        new AxisAlignedBB(tnt.locX - mergeRadius, tnt.locY - mergeRadius, tnt.locZ - mergeRadius,
                                          tnt.locX + mergeRadius, tnt.locY + mergeRadius, tnt.locZ + mergeRadius),
                        other -> {
                            if (other == null || other == tnt || other.dead || other.ticksLived != tnt.ticksLived || Math.abs(other.motX - tnt.motX) >= 0.3 ||
                                    Math.abs(other.motY - tnt.motY) >= 0.3 || Math.abs(other.motZ - tnt.motZ) >= 0.3)
                                return false;

                            // Adding the multipliers keeps the total TNT count the same, while the
                            // merged entity is removed by die.
                            tnt.multiplier += other.multiplier;
                            other.die();
                            return false;
                        });
            }
        }
    }

    private static boolean isOverBudget(long budgetNanos, long start) {
        // A non-positive start time disables the budget check
        return start > 0 && (System.nanoTime() - start) > budgetNanos;
    }

    public static boolean isEssentialRedstone(Block block) {
        // All three conditions must hold: the config flag is on, the material is orientable, and
        // the block is one of the listed redstone components.
        return TallatecSpigotConfig.INSTANCE.getCannonOptimizations().isEssentialRedstoneWaterProof()
                && block.getMaterial() == Material.ORIENTABLE && REDSTONE_BLOCKS.contains(block);
    }
}
