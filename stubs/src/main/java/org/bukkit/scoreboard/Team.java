// Stand-in (stubs/) for Bukkit's Team, not the real class: a prefix shown before the names of its entries.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;

public class Team {

    private final Set<String> entries = new LinkedHashSet<>();
    private String prefix = "";

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public void addPlayer(OfflinePlayer player) {
        entries.add(player.getName());
    }

    public Set<String> getEntries() {
        return entries;
    }
}
