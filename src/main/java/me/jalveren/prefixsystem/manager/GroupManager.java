/*
 * Stores and reads prefix groups either in the MySQL table or in groups.yml, choosing the backend
 * once from whether MySQLManager is connected when the object is built. In file mode it keeps its
 * own YamlConfiguration, separate from FileManager's, saves after every write and reloads from
 * disk in getGroups. Because each write reaches the file first, that reload does not drop anything
 * written here. Group fields are read one at a time through the getters, each asking the backend
 * separately.
 */
package me.jalveren.prefixsystem.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import me.jalveren.prefixsystem.PrefixSystem;
import me.jalveren.prefixsystem.util.PrefixUtils;

import org.bukkit.configuration.file.YamlConfiguration;

public class GroupManager {

    private MySQLManager mySQLManager;
    private File groupFile;
    private YamlConfiguration groupConfiguration;


    /**
     * Fixed at construction; a connection made or lost later does not switch the backend.
     */
    private boolean mySQLEnabled;

    public GroupManager() {
        // PrefixSystem must have created its MySQLManager before this constructor runs, as
        // isConnected() is called on it below.
        this.mySQLManager = PrefixSystem.getInstance().getMySQLManager();
        this.groupFile = FileManager.groupFile;
        this.groupConfiguration = YamlConfiguration.loadConfiguration(groupFile);

        mySQLEnabled = mySQLManager.isConnected();
    }

    /**
     * In file mode an existing name is overwritten key by key, for example 'vip' writes
     * groups.vip.permission through groups.vip.ranking, and the five sets are saved with one
     * write.
     */
    public void createGroup(String groupName, String permission, String prefix, String chatPrefix, String chatSuffix, String ranking) {
        if (mySQLEnabled) {
            mySQLManager.createGroup(groupName, permission, prefix, chatPrefix, chatSuffix, ranking);
        } else {
            this.groupConfiguration.set("groups." + groupName + ".permission", permission);
            this.groupConfiguration.set("groups." + groupName + ".prefix", prefix);
            this.groupConfiguration.set("groups." + groupName + ".chatprefix", chatPrefix);
            this.groupConfiguration.set("groups." + groupName + ".chatsuffix", chatSuffix);
            this.groupConfiguration.set("groups." + groupName + ".ranking", ranking);
            saveConfiguration();
        }
    }

    public void editGroup(String groupName, String key, String value) {
        if (mySQLEnabled) {
            mySQLManager.editGroup(groupName, key, value);
        } else {
            // A rename stores the group under the new name with its current values and drops the
            // old one.
            if (key.equalsIgnoreCase("name")) {
                // The current values are read before deleteGroup removes them, so creating first
                // is required; each of the two calls saves the file on its own.
                createGroup(value, getPermission(groupName), getPrefix(groupName), getChatPrefix(groupName), getChatSuffix(groupName), getRanking(groupName));
                deleteGroup(groupName);
                return;
            }
            // Known keys are matched ignoring case and mapped to the stored key, so 'PERM' writes
            // groups.<name>.permission and 'ChatPrefix' writes chatprefix; any other key is stored
            // under its spelling as given.
            if (key.equalsIgnoreCase("perm")) key = "permission";
            else if (key.equalsIgnoreCase("prefix")) key = "prefix";
            else if (key.equalsIgnoreCase("tabprefix")) key = "tabPrefix";
            else if (key.equalsIgnoreCase("chatprefix")) key = "chatprefix";
            else if (key.equalsIgnoreCase("chatsuffix")) key = "chatsuffix";
            else if (key.equalsIgnoreCase("ranking")) key = "ranking";

            this.groupConfiguration.set("groups." + groupName + "." + key, value);
            saveConfiguration();
        }
    }

    public void deleteGroup(String groupName) {
        if (mySQLEnabled) {
            mySQLManager.deleteGroup(groupName);
        } else {
            this.groupConfiguration.set("groups." + groupName, null);
            saveConfiguration();
        }
    }

    public ArrayList<String> getGroups() {
        if (mySQLEnabled) {
            return mySQLManager.getGroups();
        } else {
            ArrayList<String> groups = new ArrayList<>();
            // Reloading here replaces the in-memory configuration with the file's contents.
            this.groupConfiguration = YamlConfiguration.loadConfiguration(groupFile);
            if (groupConfiguration.getConfigurationSection("groups").getKeys(false) != null) {
                for (String groupName : groupConfiguration.getConfigurationSection("groups").getKeys(false)) {
                    //We don't want the default group so we skip it
                    if(!groupName.equalsIgnoreCase("default")){
                        groups.add(groupName);
                    }
                }
            }
            //Sort the groups so there not randomly unsorted
            Collections.sort(groups);
            //Add the default group at last so we can sort the others and prevent a random oder
            groups.add("default");
            // Example: keys Vip, admin and default give [Vip, admin, default], since the sort is
            // case-sensitive and uppercase letters come first; 'default' is appended even if the
            // file has no such group.
            return groups;
        }
    }

    public ArrayList<String> getPermissions() {
        if (mySQLEnabled) {
            return mySQLManager.getPermissions();
        }else{
            // In file mode the list follows PrefixUtils.groupNames in order, one entry per name,
            // keeping duplicates and null for a group without a permission, and it is not sorted.
            ArrayList<String> perms = new ArrayList<>();
            PrefixUtils.groupNames.forEach(groupName -> perms.add(getPermissionByGroup(groupName)));
            return perms;
        }
    }


    /**
     * MySQL column names differ from the YAML keys (Perm against permission), so each getter names
     * both; a missing group gives null in either mode.
     */
    public String getPrefix(String groupName) {
        if (mySQLEnabled)
            return mySQLManager.getFromGroup(groupName, "Prefix");
        else
            return this.groupConfiguration.getString("groups." + groupName + ".prefix");
    }

    public String getPermission(String groupName) {
        if (mySQLEnabled)
            return mySQLManager.getFromGroup(groupName, "Perm");
        else
            return this.groupConfiguration.getString("groups." + groupName + ".permission");
    }

    public String getChatPrefix(String groupName) {
        if (mySQLEnabled)
            return mySQLManager.getFromGroup(groupName, "ChatPrefix");
        else
            return this.groupConfiguration.getString("groups." + groupName + ".chatprefix");
    }

    public String getChatSuffix(String groupName) {
        if (mySQLEnabled)
            return mySQLManager.getFromGroup(groupName, "ChatSuffix");
        else
            return this.groupConfiguration.getString("groups." + groupName + ".chatsuffix");
    }

    public String getRanking(String groupName) {
        if (mySQLEnabled)
            return mySQLManager.getFromGroup(groupName, "Ranking");
        else
            return this.groupConfiguration.getString("groups." + groupName + ".ranking");
    }

    public String getGroupByPermission(String permission) {
        if (mySQLEnabled) {
            return mySQLManager.getGroupByPermission(permission);
        }else{
            // Every group, including default, is checked without stopping, so the last match in
            // key order wins; Objects.equals lets a null permission match a group that has none.
            String groupName = null;
            for (String group : groupConfiguration.getConfigurationSection("groups").getKeys(false))
                if (Objects.equals(getPermission(group), permission))
                    groupName = group;
            return groupName;
        }
    }

    public String getPermissionByGroup(String groupName) {
        return getPermission(groupName);
    }

    // A failed save is thrown to the caller.
    private void saveConfiguration() {
        try {
            this.groupConfiguration.save(groupFile);
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

}
