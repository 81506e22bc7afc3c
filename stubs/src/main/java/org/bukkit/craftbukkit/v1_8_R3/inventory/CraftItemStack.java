// Stand-in for the host's CraftItemStack: the Bukkit view of a host item stack (a mirror reads the stack itself).
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.Item;
import net.minecraft.server.v1_8_R3.ItemStack;

import org.bukkit.Material;

public final class CraftItemStack extends org.bukkit.inventory.ItemStack {

    private final ItemStack handle;

    private CraftItemStack(ItemStack handle) {
        super(handle == null ? Material.AIR : handle.getItem().getMaterial(), 0);
        this.handle = handle;
    }

    public static CraftItemStack asCraftMirror(ItemStack handle) {
        return new CraftItemStack(handle);
    }

    /** A host stack copied from the Bukkit one, null for none or air. */
    public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack stack) {
        return stack == null || stack.getType() == Material.AIR ? null : new ItemStack(Item.of(stack.getType()), stack.getAmount());
    }

    @Override
    public int getAmount() {
        return handle == null ? 0 : handle.count;
    }
}
