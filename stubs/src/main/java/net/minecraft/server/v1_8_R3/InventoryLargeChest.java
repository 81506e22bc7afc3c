// Stand-in for the host's InventoryLargeChest: two chests side by side as one inventory (the stand-in's chests
// stay single, so none is made).
package net.minecraft.server.v1_8_R3;

public abstract class InventoryLargeChest implements IInventory {
}
