// Stand-in (stubs/) for the PermissionsEx plug-in's main class, not the real one.
package ru.tehkode.permissions.bukkit;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx {

    public PermissionManager getPermissionsManager() {
        return new PermissionManager();
    }
}
