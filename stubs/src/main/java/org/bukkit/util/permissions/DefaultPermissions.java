// Stand-in for the host's DefaultPermissions: registers permission nodes with the plugin manager.
package org.bukkit.util.permissions;

import org.bukkit.Bukkit;
import org.bukkit.permissions.Permission;

public final class DefaultPermissions {

    private DefaultPermissions() {
    }

    public static Permission registerPermission(String name, String description) {
        Permission permission = new Permission(name, description);
        Bukkit.getPluginManager().addPermission(permission);
        return permission;
    }

    public static Permission registerPermission(String name, String description, Permission parent) {
        Permission permission = registerPermission(name, description);
        permission.addParent(parent, true);
        return permission;
    }
}
