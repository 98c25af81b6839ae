// Stand-in (stubs/) for Bukkit's OfflinePlayer, not the real interface.
package org.bukkit;

public interface OfflinePlayer {

    String getName();
}
