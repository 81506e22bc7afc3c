/*
 * Chat command that reports which knockback profile a player currently has. The target is the
 * sender when no argument is given, or else the online player named by the first argument.
 */
package dev.tallatec.knockback.core.command;

import dev.tallatec.knockback.api.KnockbackService;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public class CurrentKnockbackCommand extends BukkitCommand {

    public CurrentKnockbackCommand() {
        super("currentKnockback", "The Command to check current knockback from specific player", ChatColor.RED + "/curkb <player>", Arrays.asList("curkb", "currentkb", "curknockback"));

        this.setPermission("tallatec.command.currentkb");
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if(!testPermission(sender)) {
            return false;
        }

        Player player = null;
        String name = null;

        // Console has no self to report on, so it must name a player; apart from a failed
        // permission check, this is the only case that returns false.
        if(args.length == 0) {
           if(!(sender instanceof Player)) {
               sender.sendMessage(ChatColor.RED + "You must specific a player since you are executing this in console.");
               return false;
           }
           player = ((Player) sender);
            name = player.getName();
        }else {
            player = Bukkit.getPlayer(args[0]);
            // name keeps the typed argument so the offline message can echo it; the success
            // message also shows this text rather than the player's own name.
            name = args[0];
        }

        if(player == null) {
            sender.sendMessage(ChatColor.WHITE + name + ChatColor.RED + " is not online.");
            return true;
        }

        sender.sendMessage(ChatColor.WHITE + name + ChatColor.AQUA + "'s current knockback profile is " + ChatColor.YELLOW + KnockbackService.get().getKnockback(player).getName() + ChatColor.AQUA + ".");
        return true;
    }
}
