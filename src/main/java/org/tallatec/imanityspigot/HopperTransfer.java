/*
 * Moves items between hoppers and inventories in batches of at most the world's hopperAmount,
 * firing a Bukkit InventoryMoveItemEvent before a move unless a skip flag is set. pushFromHopper
 * scans the hopper's own slots; pullIntoHopper handles one given source slot. Both shrink the real
 * slot stack in place to the batch size, insert it with TileEntityHopper.addItem, then either
 * rewrite the source slot from what addItem left over or restore the original count. The static
 * skip flags are reset from defaultSkipEvents at the start of each call and set by the event
 * helpers when no listener touched the event's item.
 */
package org.tallatec.imanityspigot;

import net.minecraft.server.v1_8_R3.EntityMinecartHopper;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.IHopper;
import net.minecraft.server.v1_8_R3.IInventory;
import net.minecraft.server.v1_8_R3.InventoryLargeChest;
import net.minecraft.server.v1_8_R3.ItemStack;
import net.minecraft.server.v1_8_R3.TileEntityHopper;
import net.minecraft.server.v1_8_R3.World;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryDoubleChest;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;

public class HopperTransfer {

    /**
     * Set to true by fireInventoryMoveEvent when no listener read or replaced the event's item;
     * pullIntoHopper resets it from defaultSkipEvents on every call.
     */
    private static boolean skipPullEvents = false;

    /**
     * Push-side flag: reset at the start of each pushFromHopper call and set by
     * fireHopperMoveEvent when listeners ignored the item, so later slots tried in that same call
     * move without firing events.
     */
    public static boolean skipEvents = false;
    public static boolean defaultSkipEvents = false;

    /**
     * Tries slots in order and moves at most one batch, from the first slot the destination
     * accepts anything from, returning true. It returns false when the event is cancelled or when
     * no slot moved anything.
     */
    public static boolean pushFromHopper(TileEntityHopper source, IInventory destination, EnumDirection direction) {
        HopperTransfer.skipEvents = defaultSkipEvents;
        boolean hadStack = false;
        for (int i = 0; i < source.getSize(); i++) {
            ItemStack stack = source.getItem(i);
            if (stack == null || stack.count <= 0) {
                continue;
            }
            hadStack = true;
            ItemStack movedStack = stack;
            int originalSize = stack.count;
            int movedCapacity = Math.min(source.getWorld().spigotConfig.hopperAmount, originalSize);
            // The slot's own stack is shrunk in place, so movedStack (the same object unless a
            // listener replaced it) carries the batch count into the event and addItem. Every path
            // that doesn't rewrite the slot must put originalSize back.
            stack.count = movedCapacity;

            if (!skipEvents) {
                movedStack = fireHopperMoveEvent(source, destination, movedStack);
                if (movedStack == null) {
                    stack.count = originalSize;
                    return false;
                }
            }
            ItemStack remainder = TileEntityHopper.addItem(destination, movedStack, direction);
            int movedToSize = (remainder == null) ? 0 : remainder.count;
            // addItem returns what didn't fit. Example: 64 items and hopperAmount 1, all accepted,
            // gives remainder null, movedToSize 0, slot 64 - 1 + 0 = 63. A full destination
            // returns the 1 item, counts match, the slot is restored and the next slot is tried.
            if (movedToSize != movedCapacity) {
                ItemStack sourceSlotCopy = stack.cloneItemStack(true);
                sourceSlotCopy.count = originalSize;
                if (sourceSlotCopy.count > 0) {
                    sourceSlotCopy.count = originalSize - movedCapacity + movedToSize;
                }
                if (sourceSlotCopy.count <= 0) {
                    sourceSlotCopy = null;
                }
                source.setItem(i, sourceSlotCopy);
                destination.update();
                return true;
            }
            stack.count = originalSize;
        }

        // Reached only when nothing moved. If at least one slot held items and
        // isCooldownHopperWhenFull is on, the source's d receives the world's hopperTransfer
        // value.
        if (hadStack && source.getWorld().tallatecSpigotConfig.isCooldownHopperWhenFull()) {
            source.d(source.getWorld().spigotConfig.hopperTransfer);
        }
        return false;
    }

    /**
     * This utility method abstracts out the INSERTION phase of hoppers.
     * It also fires following events:
     *  - InventoryMoveItemEvent
     *
     * @param vanillaHopper The hopper receiving the item.
     * @param sourceInventory Vanilla container source.
     * @param item Vanilla representation of the item being moved.
     * @param sourceSlot The slot of the item in the source inventory.
     * @return true if the item was moved or the move was cancelled.
     */
    public static boolean pullIntoHopper(IHopper vanillaHopper, IInventory sourceInventory, ItemStack item, int sourceSlot) {
        HopperTransfer.skipPullEvents = defaultSkipEvents;
        ItemStack movedStack = item;

        int originalSize = (item == null) ? 0 : item.count;
        World world = vanillaHopper.getWorld();
        int movedCapacity = Math.min(world.spigotConfig.hopperAmount, originalSize);
        // A null or empty item leaves movedStack null. With item null, originalSize and
        // movedCapacity are both 0.
        if (movedStack != null) {
            movedStack.count = movedCapacity;
            if (movedStack.count <= 0) {
                movedStack = null;
            }
        }

        if (!skipPullEvents) {
            movedStack = fireInventoryMoveEvent(vanillaHopper, sourceInventory, movedStack);
            // A null result, from cancellation or from having no item with no listener setting
            // one, restores the slot count and returns true.
            if (movedStack == null) {
                if (item != null) {
                    item.count = originalSize;
                }
                return true;
            }
        }

        ItemStack remainder = TileEntityHopper.addItem(vanillaHopper, movedStack, null);
        int movedToSize = (remainder == null) ? 0 : remainder.count;
        // Items moved only when the remainder differs from the batch size. The slot becomes a copy
        // holding originalSize minus what addItem took, or null once that reaches 0.
        if (item != null && movedToSize != movedCapacity) {
            ItemStack sourceSlotCopy = item.cloneItemStack(true);
            sourceSlotCopy.count = originalSize;
            if (sourceSlotCopy.count <= 0) {
                sourceSlotCopy = null;
            }
            if (sourceSlotCopy != null) {
                sourceSlotCopy.count = originalSize - movedCapacity + movedToSize;
                if (sourceSlotCopy.count <= 0) {
                    sourceSlotCopy = null;
                }
            }
            // IGNORE_TILE_UPDATES is a static flag held true only across this one setItem call;
            // the source is then updated once.
            TileEntityHopper.IGNORE_TILE_UPDATES = true;
            sourceInventory.setItem(sourceSlot, sourceSlotCopy);
            TileEntityHopper.IGNORE_TILE_UPDATES = false;
            sourceInventory.update();
            return true;
        }
        // Nothing moved, so the in-place batch count is undone before the optional cooldown and
        // the false result.
        if (item != null) {
            item.count = originalSize;
        }

        if (world.tallatecSpigotConfig.isCooldownHopperWhenFull()) {
            applyHopperCooldown(vanillaHopper);
        }

        return false;
    }

    /**
     * Fires a pull event with false as the source-initiated flag. asCraftMirror wraps movedItem
     * rather than copying it, so listener edits through the mirror change the stack being moved; a
     * listener-set item is copied back to NMS instead.
     */
    private static ItemStack fireInventoryMoveEvent(IHopper destination, IInventory sourceInventory, ItemStack movedItem) {
        Inventory sourceNotifier = toBukkitInventory(sourceInventory);

        InventoryMoveItemEvent event = new InventoryMoveItemEvent(sourceNotifier, CraftItemStack.asCraftMirror(movedItem),
                destination.getOwner().getInventory(), false);

        Bukkit.getPluginManager().callEvent(event);

        boolean cancelled = event.isCancelled();

        if (!event.calledGetItem && !event.calledSetItem) {
            skipPullEvents = true;
        }

        if (cancelled) {
            applyHopperCooldown(destination);
            return null;
        }

        if (event.calledSetItem) {
            return CraftItemStack.asNMSCopy(event.getItem());
        }

        return movedItem;
    }

    /**
     * This utility method abstracts out the EXTRACTION phase of hoppers.
     * It also fires following events:
     *  - InventoryMoveItemEvent
     *
     * @param fromHopper The source hopper for the move
     * @param toInventory The inventory being moved to
     * @param movedItem The item being moved
     * @return The item to move, or null if the move was cancelled
     */
    private static ItemStack fireHopperMoveEvent(TileEntityHopper fromHopper, IInventory toInventory, ItemStack movedItem) {
        Inventory destinationNotifier = toBukkitInventory(toInventory);

        InventoryMoveItemEvent event = new InventoryMoveItemEvent(fromHopper.getOwner().getInventory(),
                CraftItemStack.asCraftMirror(movedItem), destinationNotifier, true);

        Bukkit.getPluginManager().callEvent(event);

        boolean cancelled = event.isCancelled();
        // A hopper the world's redstoneLimiter won't update counts as cancelled, checked only
        // after listeners have seen the event.
        cancelled = cancelled || !fromHopper.world.redstoneLimiter.canUpdateHopper(fromHopper.position);

        if (!event.calledGetItem && !event.calledSetItem) {
            HopperTransfer.skipEvents = true;
        }

        if (cancelled) {
            applyHopperCooldown(fromHopper);
            return null;
        }

        if (event.calledSetItem) {
            return CraftItemStack.asNMSCopy(event.getItem());
        }

        return movedItem;
    }

    /**
     * Double chests get a new CraftInventoryDoubleChest around the InventoryLargeChest; any other
     * inventory uses its owner's Bukkit inventory.
     */
    public static Inventory toBukkitInventory(IInventory inventory) {
        if (inventory instanceof InventoryLargeChest) {
            return new CraftInventoryDoubleChest((InventoryLargeChest) inventory);
        }
        return inventory.getOwner().getInventory();
    }

    private static void applyHopperCooldown(IHopper hopper) {
        // Tile-entity hoppers pass hopperTransfer to d, minecart hoppers pass half to m (8 gives
        // 4, integer division), and other IHopper types are left unchanged.
        if (hopper instanceof TileEntityHopper) {
            ((TileEntityHopper) hopper).d(hopper.getWorld().spigotConfig.hopperTransfer);
        } else if (hopper instanceof EntityMinecartHopper) {
            ((EntityMinecartHopper) hopper).m(hopper.getWorld().spigotConfig.hopperTransfer / 2);
        }
    }
}
