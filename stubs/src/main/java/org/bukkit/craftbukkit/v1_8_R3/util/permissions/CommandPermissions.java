// Stand-in for the host's CommandPermissions: the node minecraft.command with one child per vanilla command.
package org.bukkit.craftbukkit.v1_8_R3.util.permissions;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.permissions.Permission;
import org.bukkit.util.permissions.DefaultPermissions;

public final class CommandPermissions {

    private static final String ROOT = "minecraft.command";

    private CommandPermissions() {
    }

    public static Permission registerPermissions(Permission parent) {
        Permission commands = DefaultPermissions.registerPermission(ROOT, "Gives the user the ability to use all vanilla minecraft commands", parent);
        // Children come from the command map's known commands, where CraftBukkit registers a fixed
        // list of vanilla command nodes.
        for (Command command : ((CraftServer) Bukkit.getServer()).getCommandMap().getKnownCommands().values()) {
            String permission = command.getPermission();
            if (permission != null && permission.startsWith(ROOT + ".") && !commands.getChildren().containsKey(permission)) {
                DefaultPermissions.registerPermission(permission, "Allows the user to use /" + command.getName(), commands);
            }
        }
        commands.recalculatePermissibles();
        return commands;
    }
}
