/*
 * Toggles a server-wide mob AI flag held in the TallatecSpigotConfig singleton and saves the
 * config so the change persists. It then sends each configured feedback line to the sender with
 * the new state filled in. Any arguments are ignored.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;
import org.tallatec.rancha.RanchaBridge;

public class MobAICommand extends Command {

    public MobAICommand() {
        super("mobai");
        this.description = "Toggle the AI of the mobs of the server.";
        this.setAliases(Arrays.asList("ai", "toggleai", "togglemobai"));
        this.setPermission("tallatec.command.mobai");
        this.setUsage(ChatColor.RED + "/mobai");
    }

    @Override
    public boolean execute(CommandSender sender, String s, String[] arguments) {
        if(!this.testPermission(sender)) {
            return false;
        }

        // Reads and inverts the current value; the new value is set before the save, so the saved
        // config holds it.
        boolean mobAI = !TallatecSpigotConfig.INSTANCE.isMobAI();

        TallatecSpigotConfig.INSTANCE.setMobAI(mobAI);

        TallatecSpigotConfig.INSTANCE.save();

        // For each line, <state> is replaced with the enable or disable placeholder text, then '&'
        // color codes are turned into chat colors.
        RanchaBridge.getMobAIMessage().forEach(str -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', str
                .replace("<state>", (mobAI ? RanchaBridge.getMobAIPlaceholderEnable()
                        : RanchaBridge.getMobAIPlaceholderDisable())))));

        return true;
    }

}
