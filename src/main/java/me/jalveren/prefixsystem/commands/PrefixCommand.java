/*
 * Registers itself as the executor of the "prefix" command when constructed, so it must be created
 * after PrefixSystem has set its instance. Only players are handled, and console senders get no
 * reply. A player with prefixsystem.admin gets the main menu. Anyone else gets the noPermission
 * message, with the message prefix filled in as argument {0}.
 */
package me.jalveren.prefixsystem.commands;

import java.text.MessageFormat;

import me.jalveren.prefixsystem.PrefixSystem;
import me.jalveren.prefixsystem.manager.MessageManager;
import me.jalveren.prefixsystem.util.Inventorys;
import me.jalveren.prefixsystem.util.PrefixUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PrefixCommand implements CommandExecutor {

    public PrefixCommand() {
        PrefixSystem.getInstance().getCommand("prefix").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (!(commandSender instanceof Player)) return true;
        Player player = (Player) commandSender;
        if (PrefixUtils.hasPermission(player, "prefixsystem.admin")) {
            try {
                player.openInventory(Inventorys.getMainInventory());
            } catch (Exception e) {
                player.openInventory(Inventorys.getMainInventory());
            }
        } else {
            player.sendMessage(MessageFormat.format(MessageManager.getMessage("noPermission"), MessageManager.getMessage("messagePrefix")));
        }
        // Returning true in every case stops Bukkit from printing the command's usage text.
        return true;
    }
}
