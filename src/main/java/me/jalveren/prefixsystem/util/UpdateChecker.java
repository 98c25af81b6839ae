/*
 * Asks an update server for the latest published version of the plugin and compares it with the
 * running version from the plugin description. The constructor builds the query URL from the
 * project number and sets newVersion to the running version. checkForUpdates reads the first line
 * of the reply into newVersion, so it relies on the URL set in the constructor, and each call
 * replaces the stored value. A failure in either step disables the plugin.
 */
package me.jalveren.prefixsystem.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import me.jalveren.prefixsystem.PrefixSystem;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class UpdateChecker {

    private URL checkURL;
    private String newVersion;
    private int project = 40235;
    private JavaPlugin plugin = PrefixSystem.getInstance();

    public UpdateChecker() {
        this.newVersion = this.plugin.getDescription().getVersion();
        try {
            // The system property prefixsystem.updateUrl points the check at another update server.
            this.checkURL = new URL(System.getProperty("prefixsystem.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + this.project);
        } catch (MalformedURLException ignored) {
            Bukkit.getLogger().warning("§4Could not connect to Spigot, plugin disabled!");
            Bukkit.getPluginManager().disablePlugin(this.plugin);
        }
    }

    public String getResourceUrl() {
        return "https://spigotmc.org/resources/" + project;
    }

    public boolean checkForUpdates() {

        try {
            URLConnection con = this.checkURL.openConnection();

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    con.getInputStream()))) {
                // Only the first line of the reply is read as the version, and it is null when the
                // body is empty.
                this.newVersion = reader.readLine();
            }

            // An empty answer counts as no update.
            return this.newVersion != null && !this.plugin.getDescription().getVersion().equals(this.newVersion);
        } catch (Exception ignored) {
            // Network or read failures disable the plugin instead of only reporting that there is
            // no update.
            Bukkit.getLogger().warning("§4Could not connect to Spigot, plugin disabled!");
            Bukkit.getPluginManager().disablePlugin(this.plugin);
        }
        return false;
    }
}
