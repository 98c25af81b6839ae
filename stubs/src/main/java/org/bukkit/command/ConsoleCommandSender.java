// Stand-in (stubs/) for Bukkit's console sender, not the real class: it prints to the stand-in server's console.
package org.bukkit.command;

import java.io.PrintStream;

public class ConsoleCommandSender implements CommandSender {

    private final PrintStream out;

    public ConsoleCommandSender(PrintStream out) {
        this.out = out;
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) out.println(message);
    }
}
