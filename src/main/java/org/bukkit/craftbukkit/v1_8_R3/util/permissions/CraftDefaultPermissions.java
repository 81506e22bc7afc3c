package org.bukkit.craftbukkit.v1_8_R3.util.permissions;

import org.bukkit.permissions.Permission;
import org.bukkit.util.permissions.DefaultPermissions;

/**
 * Registers the default vanilla permission tree.
 */
public final class CraftDefaultPermissions {
    private static final String ROOT = "minecraft";

    /**
     * This class is not meant to be instantiated.
     */
    private CraftDefaultPermissions() {
    }

    /**
     * Registers the root vanilla permission together with all command permissions below it.
     */
    public static void registerCorePermissions() {
        Permission parent = DefaultPermissions.registerPermission(ROOT, "Gives the user the ability to use all vanilla utilities and commands");
        CommandPermissions.registerPermissions(parent);
        parent.recalculatePermissibles();
    }
}
