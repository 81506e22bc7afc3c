// Stand-in for the host's CraftInventoryDoubleChest: the Bukkit view of a large chest.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.InventoryLargeChest;

public class CraftInventoryDoubleChest extends CraftInventory {

    public CraftInventoryDoubleChest(InventoryLargeChest inventory) {
        super(inventory);
    }
}
