// Stand-in for the host's TileEntityHopper: a hopper of five slots. Each tick its cooldown runs down; when it is over,
// the hopper pushes items into the container below and pulls items from the container above, through the project's
// HopperTransfer, and waits hopperTransfer ticks (spigot) after a move.
package net.minecraft.server.v1_8_R3;

import org.tallatec.imanityspigot.HopperTransfer;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public class TileEntityHopper extends TileEntityContainer implements IHopper {

    public static boolean IGNORE_TILE_UPDATES;
    private int cooldown;

    public TileEntityHopper() {
        super(5);
    }

    /** Sets the cooldown. */
    public void d(int cooldown) {
        this.cooldown = cooldown;
    }

    public void tick() {
        if (--cooldown > 0) {
            return;
        }
        cooldown = 0;
        boolean moved = false;
        TileEntity below = world.getTileEntity(position.down());
        if (below instanceof IInventory) {
            moved = HopperTransfer.pushFromHopper(this, (IInventory) below, EnumDirection.UP);
        }
        TileEntity above = world.getTileEntity(position.up());
        if (above instanceof IInventory) {
            IInventory source = (IInventory) above;
            for (int slot = 0; slot < source.getSize() && !moved; slot++) {
                if (source.getItem(slot) != null) {
                    moved = HopperTransfer.pullIntoHopper(this, source, source.getItem(slot), slot);
                }
            }
        }
        if (moved) {
            d(world.spigotConfig.hopperTransfer);
        }
    }

    /** Adds the stack to the inventory, into stacks of its kind first; returns what did not fit, or null. */
    public static ItemStack addItem(IInventory inventory, ItemStack stack, EnumDirection side) {
        for (int slot = 0; slot < inventory.getSize() && stack.count > 0; slot++) {
            ItemStack there = inventory.getItem(slot);
            if (there != null && there.getItem() == stack.getItem() && there.count < 64) {
                int moved = Math.min(stack.count, 64 - there.count);
                there.count += moved;
                stack.count -= moved;
            }
        }
        for (int slot = 0; slot < inventory.getSize() && stack.count > 0; slot++) {
            if (inventory.getItem(slot) == null) {
                inventory.setItem(slot, stack);
                return null;
            }
        }
        return stack.count > 0 ? stack : null;
    }

    @Override
    public String toString() {
        return "Hopper";
    }

    @Override
    public ChunkAnalyse.TileEntityType getType() {
        return ChunkAnalyse.TileEntityType.HOPPER;
    }
}
