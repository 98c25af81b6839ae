package me.jalveren.prefixsystem;

import me.lucko.luckperms.LuckPerms;
import me.lucko.luckperms.api.LuckPermsApi;
import me.jalveren.prefixsystem.commands.PrefixCommand;
import me.jalveren.prefixsystem.listener.StuffListener;
import me.jalveren.prefixsystem.manager.FileManager;
import me.jalveren.prefixsystem.manager.GroupManager;
import me.jalveren.prefixsystem.manager.MySQLManager;
import me.jalveren.prefixsystem.util.PrefixUtils;
import me.jalveren.prefixsystem.util.UpdateChecker;

import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class PrefixSystem extends JavaPlugin {

    private static PrefixSystem instance;

    private MySQLManager mySQLManager;
    private GroupManager groupManager;

    @Override
    public void onEnable() {
        onInit();
        PrefixUtils.updateAfterReload();
        PrefixUtils.sendConsoleMessage(
                " ",
                "§7System§8: §aPrefixSystem",
                "§7Version§8: §e" + this.getDescription().getVersion(),
                "§7Author§8: §eSampleAuthor",
                " "
        );
    }

    @Override
    public void onDisable() {
        mySQLManager.disconnect();
        PrefixUtils.sendConsoleMessage(
                " ",
                "§7System§8: §cPrefixSystem",
                "§7Version§8: §e" + this.getDescription().getVersion(),
                "§7Author§8: §eSampleAuthor",
                " "
        );
    }

    private void onInit() {
        // The instance is set first because FileManager, the managers, the listener and the
        // command all reach the plugin through getInstance() while they are being constructed.
        instance = this;
        if (!this.getDataFolder().exists()) this.getDataFolder().mkdirs();
        if (new UpdateChecker().checkForUpdates()) {
            PrefixUtils.sendConsoleMessage("§7New §7update §7for §e§lPrefixSystem §7is §a§lavailable");
        }
        new FileManager();

        mySQLManager = new MySQLManager();
        // GroupManager must exist before StuffListener is created, because its field initializer
        // reads getGroupManager() once and keeps that reference.
        groupManager = new GroupManager();

        new StuffListener();
        new PrefixCommand();

        hashGroups();
    }

    /**
     * Returns the instance of this Object
     *
     * @return instance
     **/
    public static PrefixSystem getInstance() {
        return instance;
    }

    /**
     * Returns the instance of the MySQL-Manager
     *
     * @return The instance
     **/
    public MySQLManager getMySQLManager() {
        return mySQLManager;
    }

    /**
     * Returns the instance of the Group-Manager
     *
     * @return The instance
     **/
    public GroupManager getGroupManager() {
        return groupManager;
    }

    /**
     * Get the PermissionEx Permission-Manager
     *
     * @return PermissionExManager
     **/
    public PermissionManager getPermissionsEx() {
        // If the PermissionsEx classes are not on the classpath, constructing PermissionsEx throws
        // NoClassDefFoundError, so callers get null and must check for it.
        try {
            return new PermissionsEx().getPermissionsManager();
        } catch (NoClassDefFoundError ignored) {
        }
        return null;
    }

    /**
     * Get the LuckPerms API
     *
     * @return LuckPermsAPI
     **/
    public LuckPermsApi getLuckPermsApi() {
        // Returns null when LuckPerms is not installed or when getApiSafe() is empty.
        try {
            return LuckPerms.getApiSafe().isPresent() ? LuckPerms.getApiSafe().get() : null;
        } catch (NoClassDefFoundError ignored) {
        }
        return null;
    }

    /**
     * Hash all the groups (and their permissions)
     **/
    public void hashGroups() {
        // Copies the stored group names and permissions into PrefixUtils' static collections,
        // which the join, click and chat handlers read, replacing what they held.
        PrefixUtils.groupNames.clear();
        PrefixUtils.groupPermissions.clear();
        PrefixUtils.groupNames.addAll(groupManager.getGroups());
        PrefixUtils.groupPermissions.addAll(groupManager.getPermissions());
    }
}
