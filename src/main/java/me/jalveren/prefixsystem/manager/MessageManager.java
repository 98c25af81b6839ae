/*
 * Looks up a messages.yml entry by key and turns its '&' color codes into Minecraft formatting
 * codes.
 */
package me.jalveren.prefixsystem.manager;

import net.md_5.bungee.api.ChatColor;

public class MessageManager {

    public static String getMessage(String message){
        return ChatColor.translateAlternateColorCodes('&', FileManager.messageConfiguration.getString(message));
    }

}
