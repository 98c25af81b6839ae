// Stand-in (stubs/) for Bukkit's ChatColor, not the real class: it hands the translation on to bungeecord-chat.
package org.bukkit;

public final class ChatColor {

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
    }
}
