// Stand-in (stubs/) for Bukkit's plug-in command, not the real class: a command named in plugin.yml.
package org.bukkit.command;

public class Command {

    private CommandExecutor executor;

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
