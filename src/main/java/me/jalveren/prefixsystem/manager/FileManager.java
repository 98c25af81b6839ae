/*
 * Loads the plugin's four YAML files (mysql, config, messages, groups) from its data folder into
 * shared static configurations that other classes read directly. The static fields run when the
 * class is first used, before the constructor, so a missing file is loaded as an empty
 * configuration. The constructor then creates each missing file, adds its defaults to that same
 * loaded object and saves it, so memory and disk match. Files that already exist are left as they
 * are, and keys missing from them are not added.
 */
package me.jalveren.prefixsystem.manager;

import java.io.File;

import me.jalveren.prefixsystem.PrefixSystem;

import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager {

    /**
     * These paths call PrefixSystem.getInstance() during class initialization, so the plugin
     * instance must already be available when FileManager is first touched.
     */
    private static File mySQLFile = new File(PrefixSystem.getInstance().getDataFolder(), "mysql.yml");
    public static File configFile = new File(PrefixSystem.getInstance().getDataFolder(), "config.yml");
    private static File messageFile = new File(PrefixSystem.getInstance().getDataFolder(), "messages.yml");
    public static File groupFile = new File(PrefixSystem.getInstance().getDataFolder(), "groups.yml");

    /**
     * Each configuration is loaded once here, so later edits to the files on disk are not seen
     * through these fields.
     */
    public static YamlConfiguration mySQLConfiguration = YamlConfiguration.loadConfiguration(mySQLFile);
    public static YamlConfiguration configConfiguration = YamlConfiguration.loadConfiguration(configFile);
    public static YamlConfiguration messageConfiguration = YamlConfiguration.loadConfiguration(messageFile);
    public static YamlConfiguration groupConfiguration = YamlConfiguration.loadConfiguration(groupFile);

    /**
     * Each create method reports success as a boolean, which is ignored here; the four files do
     * not depend on each other, so their order does not matter.
     */
    public FileManager () {
        createConfigFile();
        createMySQLFile();
        createMessageFile();
        createGroupFile();
    }

    /**
     * Seeds a 'default' group with an empty permission and the lowest ranking 'z', matching the
     * a-to-z scale described in the ranking prompt of messages.yml.
     */
    private boolean createGroupFile() {
        try {
            if(!groupFile.exists()){
                groupFile.createNewFile();
                groupConfiguration.addDefault("groups.default.permission", "");
                groupConfiguration.addDefault("groups.default.prefix", "&7U &8| &7");
                groupConfiguration.addDefault("groups.default.chatprefix", "&7U &8| &7");
                groupConfiguration.addDefault("groups.default.chatsuffix", " &8» &f");
                groupConfiguration.addDefault("groups.default.ranking", "z");
                // copyDefaults(true) makes the added defaults count as real values, which is what
                // lets save() write them into the new file; without it the file would be saved
                // without these keys.
                groupConfiguration.options().copyDefaults(true);
                groupConfiguration.save(groupFile);
            }
            return true;
        } catch (Exception e) {
            // Any failure, such as createNewFile or save throwing, ends the method with false, and
            // the file may then exist without its defaults.
            return false;
        }
    }

    private boolean createMessageFile() {
        try {
            if(!messageFile.exists()){
                messageFile.createNewFile();
                messageConfiguration.addDefault("messagePrefix", "&c&lPrefix &8» &7");
                // The placeholders stay as literal text in the file and are not filled by this
                // class.
                messageConfiguration.addDefault("noPermission", "{0} &7you &7don't &7have &7permission &7for &7this &7command");
                messageConfiguration.addDefault("config.reloaded", "{0} &7the &7config &7has &7been &7reloaded");
                messageConfiguration.addDefault("group.reachedLimit", "{0} &7you &7reached &7the &7limit &7of &7Groups &7that &7can &7be &7created");
                messageConfiguration.addDefault("group.alreadyExist", "{0} &7the &7group &e&l{1} &7already &7exists");
                messageConfiguration.addDefault("group.created", "{0} &7the &7group &e&l{1} &7has &7been &7created");
                messageConfiguration.addDefault("group.edited", "{0} &7the &7group &e&l{1} &7has &7been &7edited");
                messageConfiguration.addDefault("group.deleted", "{0} &7the &7group &e&l{1} &7has &7been &7deleted");
                messageConfiguration.addDefault("group.cantdelete", "{0} &7the &7group &e&l{1} &7cant &7be &7deleted");
                messageConfiguration.addDefault("group.doesntExist", "{0} &7the &7group &e&l{1} &7doesnt &7exist");
                messageConfiguration.addDefault("group.create.name", "{0} &7Please &7type &7the &e&lGroup-Name&8:");
                messageConfiguration.addDefault("group.create.permission", "{0} &7Please &7type &7the &e&lGroup-Permission&8:");
                messageConfiguration.addDefault("group.create.prefix", "{0} &7Please &7type &7the &e&lGroup-Prefix&8:");
                messageConfiguration.addDefault("group.create.chatprefix", "{0} &7Please &7type &7the &e&lGroup-ChatPrefix&8:");
                messageConfiguration.addDefault("group.create.chatsuffix", "{0} &7Please &7type &7the &e&lGroup-ChatSuffix&8:");
                // The ranking is a single letter from a to z, which fits the one-character Ranking
                // column that MySQLManager creates.
                messageConfiguration.addDefault("group.create.ranking", "{0} &7Please &7type &7the &e&lGroup-Ranking&8(&e&la-z&7&8,&8'&ea&8' &7is &7highest &7and &8'&e&lz&8' &7lowest&8)&8:");
                messageConfiguration.addDefault("group.create.finish", "{0} &7Please &7type &8'&e&lfinish&8' &7to &7finish &7or &8'&e&lcancel&8' &7to &7cancel");
                messageConfiguration.addDefault("group.create.canceled", "{0} &7You &7canceled &7the &7group &7create");
                messageConfiguration.addDefault("group.edit.message", "{0} &7Please &7type &7what &7youre &7about &7to &7change &8(&ename&7,&epermission&7,&eprefix&7,&echatprefix&7,&echatsuffix&7,&eranking&8)");
                messageConfiguration.addDefault("group.edit.changeMessage", "{0} &7Please Type &e&l{1} &8»");
                messageConfiguration.addDefault("group.edit.name", "{0} &7The &7new &e&lGroup-Name &7is &8» &e{1}");
                messageConfiguration.addDefault("group.edit.permission", "{0} &7The &7new &e&lGroup-Permission &7is &8» &e{1}");
                messageConfiguration.addDefault("group.edit.prefix", "{0} &7The &7new &e&lGroup-Prefix &7is &8» &e{1}");
                messageConfiguration.addDefault("group.edit.chatprefix", "{0} &7The &7new &e&lGroup-ChatPrefix &7is &8» &e{1}");
                messageConfiguration.addDefault("group.edit.chatsuffix", "{0} &7The &7new &e&lGroup-ChatSuffix &7is &8» &e{1}");
                messageConfiguration.addDefault("group.edit.ranking", "{0} &7The &7new &e&lGroup-Ranking &7is &8» &e{1}");
                messageConfiguration.options().copyDefaults(true);
                // The header is written as a comment block at the top of the saved file.
                messageConfiguration.options().header("Information: {0} is the messagePrefix and {1} is the Group-Name");
                messageConfiguration.save(messageFile);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean createConfigFile() {
        try {
            if(!configFile.exists()){
                configFile.createNewFile();
                // Both switches default to on and are read back through ConfigManager.getOption.
                configConfiguration.addDefault("tabPrefix", true);
                configConfiguration.addDefault("chatPrefix", true);
                configConfiguration.options().copyDefaults(true);
                configConfiguration.save(configFile);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean createMySQLFile() {
        try {
            if(!mySQLFile.exists()){
                mySQLFile.createNewFile();
                // MySQL stays off by default, so MySQLManager's constructor skips connecting until
                // mysql.enabled is set to true.
                mySQLConfiguration.addDefault("mysql.enabled", false);
                // The port is stored as a string, not a number.
                mySQLConfiguration.addDefault("mysql.port", "3306");
                mySQLConfiguration.addDefault("mysql.hostname", "localhost");
                mySQLConfiguration.addDefault("mysql.database", "database");
                mySQLConfiguration.addDefault("mysql.username", "username");
                mySQLConfiguration.addDefault("mysql.password", "password");
                mySQLConfiguration.options().copyDefaults(true);
                mySQLConfiguration.save(mySQLFile);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
