/*
 * Reads and writes the boolean switches in config.yml through FileManager's shared configuration,
 * saving each change to disk at once.
 */
package me.jalveren.prefixsystem.manager;

import java.io.IOException;

public class ConfigManager {

    public static boolean getOption(String optionName){
        return FileManager.configConfiguration.getBoolean(optionName);
    }

    public static void setOption(String optionName, boolean value){
        FileManager.configConfiguration.set(optionName, value);
        // A failed save is dropped, leaving the new value only in memory.
        try {
            FileManager.configConfiguration.save(FileManager.configFile);
        } catch (IOException ignored) {

        }
    }

}
