// Stand-in for the host's Item: one instance per item type, so that items compare by identity.
package net.minecraft.server.v1_8_R3;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

public class Item {

    private static final Map<Material, Item> ITEMS = new EnumMap<>(Material.class);

    private final Material material;

    private Item(Material material) {
        this.material = material;
    }

    public static synchronized Item of(Material material) {
        return ITEMS.computeIfAbsent(material, Item::new);
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public String toString() {
        return material.name();
    }
}
