// Stand-in (stubs/) for Bukkit's CommandExecutor, not the real interface.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
