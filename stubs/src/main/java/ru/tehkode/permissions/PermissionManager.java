// Stand-in (stubs/) for PermissionsEx's PermissionManager, not the real class: it answers from the permissions
// that the player holds on the server.
package ru.tehkode.permissions;

import org.bukkit.entity.Player;

public class PermissionManager {

    public boolean has(Player player, String permission) {
        return player.hasPermission(permission);
    }
}
