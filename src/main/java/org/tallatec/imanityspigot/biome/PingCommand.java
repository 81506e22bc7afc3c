/*
 * Reports a player's connection ping, read from the server-side player handle. With no argument it
 * measures the sender; otherwise it measures the named online player. The handle is reached by
 * casting to CraftPlayer. The result uses either the self or the other-player message template,
 * and each line fills in the display name and ping and translates '&' color codes.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Collections;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.tallatec.rancha.RanchaBridge;

public class PingCommand extends Command {
    public PingCommand() {
        super("ping", "The Command to check connection ping of a Player", ChatColor.RED + "/ping <player>", Collections.emptyList());
        this.setPermission("tallatec.command.ping");
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!this.testPermission(sender)) {
            return false;
        }

        EntityPlayer entityPlayer = null;
        boolean self = false;

        // Without arguments only a player sender can be measured, so the console is refused.
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "This command must be executed by player!");
                return false;
            } else {
                self = true;
                entityPlayer = ((CraftPlayer) sender).getHandle();
            }
        }

        // Reached only when an argument was given, so args[0] exists here; any extra arguments are
        // ignored.
        if (entityPlayer == null) {
            Player targetPlayer = Bukkit.getPlayer(args[0]);

            if (targetPlayer == null) {
                sender.sendMessage(ChatColor.RED + "Target does not exists!");
                return false;
            }

            entityPlayer = ((CraftPlayer) targetPlayer).getHandle();
        }

        if (self) {
            // Copied into a final local so the lambda can capture it, since entityPlayer is
            // assigned more than once above.
            final EntityPlayer target = entityPlayer;
            RanchaBridge.getPingSelfMessage().forEach(str -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', str.replace("<player>", target.displayName).replace("<ping>", String.valueOf(target.ping)))));
        } else {
            final EntityPlayer target = entityPlayer;
            RanchaBridge.getPingMessage().forEach(str -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', str.replace("<player>", target.displayName).replace("<ping>", String.valueOf(target.ping)))));
        }

        return true;
    }
}
