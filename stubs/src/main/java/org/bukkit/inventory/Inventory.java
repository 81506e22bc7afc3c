// Stand-in for the host's Inventory: the Bukkit view of an inventory.
package org.bukkit.inventory;

public interface Inventory {
}
