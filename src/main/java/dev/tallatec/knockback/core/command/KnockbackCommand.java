/*
 * Entry point for the knockback editor, where the configured editor type picks the flow on every
 * call. V2 hands the whole command to a legacy handler built once in the constructor. V3 opens
 * inventory menus for a player, either one profile's menu or the control centre. Tab completion
 * follows the same switch.
 */
package dev.tallatec.knockback.core.command;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackConfig;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.core.command.legacy.LegacyKnockbackCommand;
import dev.tallatec.knockback.core.ui.KnockbackControlCentreMenu;
import dev.tallatec.knockback.core.ui.KnockbackProfileMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class KnockbackCommand extends BukkitCommand {

    public static final String PERMISSION = "tallatec.command.kb";

    private final LegacyKnockbackCommand legacyKnockbackCommand;

    public KnockbackCommand() {
        super("knockback", "The knockback command for TallatecKnockback", ChatColor.RED + "/knockback help", Arrays.asList("kb", "imanitykb", "imanityknockback"));

        this.setPermission(PERMISSION);

        this.legacyKnockbackCommand = new LegacyKnockbackCommand();
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {

        if(!testPermission(sender)) {
            return false;
        }

        // The editor type is read on each call rather than cached.
        switch (KnockbackConfig.get().getEditorType()) {
            case V2:
                // The legacy handler's return value is dropped, and this path ends at the return
                // false below.
                legacyKnockbackCommand.execute(sender, commandLabel, args);
                break;
            case V3:
                if(!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "You cannot use v3 knockback editor in console!");
                    return true;
                }

                // Exactly one argument is taken as a profile name; zero arguments, or two or more,
                // fall through to the control centre.
                if(args.length == 1) {
                    Knockback knockback = KnockbackService.get().getKnockbackByName(args[0]);
                    if(knockback != null) {
                        new KnockbackProfileMenu(knockback).render((Player) sender);
                        return true;
                    }else {
                        sender.sendMessage(ChatColor.RED + "Knockback profile with name " + args[0] + " doesn't exists.");
                        return true;
                    }
                }

                new KnockbackControlCentreMenu().render((Player) sender);
                break;
        }

        // Reached only by the V2 path and the control-centre path; the other V3 branches return
        // true.
        return false;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
        final List<String> matches = new ArrayList<>();
        switch (KnockbackConfig.get().getEditorType()) {
            case V2:
                // V2 defers to the default BukkitCommand completion.
                return super.tabComplete(sender, alias, args);
            case V3:
                // Only the first argument is completed, matched against profile names by
                // case-insensitive prefix; any other argument position gets an empty list.
                if(args.length == 1) {
                    for(String profileName : KnockbackService.get().getAllKnockback().stream().map(Knockback::getName).toArray(String[]::new)) {
                        if(StringUtil.startsWithIgnoreCase(profileName, args[0])) {
                            matches.add(profileName);
                        }
                    }
                }
                break;
        }
        return matches;
    }
}
