// Stand-in (stubs/) for Bukkit's Listener, not the real interface.
package org.bukkit.event;

public interface Listener {
}
