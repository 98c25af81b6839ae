// Stand-in (stubs/) for Bukkit's CommandSender, not the real interface.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String... messages);
}
