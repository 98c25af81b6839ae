/*
 * Reads connection settings from mysql.yml in the plugin's data folder and, when mysql.enabled is
 * true, opens a JDBC connection to a MySQL database while the object is being built. The
 * connection field is the shared state: isConnected, getStatement and getResult all check it, and
 * disconnect closes it and sets it back to null so that connect can open a new one. Failures show
 * up as console messages or null returns rather than exceptions, so callers have to check for
 * null. As the class is abstract, only subclasses create instances.
 */
package me.jalveren.prefixsystem.mysql;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import me.jalveren.prefixsystem.PrefixSystem;
import me.jalveren.prefixsystem.util.PrefixUtils;

import org.bukkit.configuration.file.YamlConfiguration;

@SuppressWarnings("ConstantConditions")
public abstract class MySQLConnector {

	private String port, hostname, database, username, password;
	private Connection connection;
	/**
	 * Field initialisers run before the constructor body, so the settings are loaded by the time
	 * the constructor reads them.
	 */
	private YamlConfiguration configuration = YamlConfiguration.loadConfiguration(new File(PrefixSystem.getInstance().getDataFolder(), "mysql.yml"));

	/**
	 * If mysql.enabled is false or missing, no settings are read and no connection is tried, so
	 * isConnected stays false.
	 */
	public MySQLConnector() {
		if (configuration.getBoolean("mysql.enabled")) {
			this.port = configuration.getString("mysql.port");
			this.hostname = configuration.getString("mysql.hostname");
			this.database = configuration.getString("mysql.database");
			this.username = configuration.getString("mysql.username");
			this.password = configuration.getString("mysql.password");
			connect();
		}
	}

	public boolean isConnected() {
		// This only checks that a connection object exists and never contacts the server.
		return connection != null;
	}

	public void connect() {
		if(!this.isConnected()) {
			try {
				Class.forName("com.mysql.jdbc.Driver");
				connection = DriverManager.getConnection("jdbc:mysql://" + hostname + ":" + port + "/" + database + "?autoReconnect=true", username, password);
				PrefixUtils.sendConsoleMessage("§aMySQL §8> §7Connected §7to §l§e" + database);
			} catch (Exception e) {
				PrefixUtils.sendConsoleMessage("§aMySQL §8> §4Can't §7connect §7to §l§e" + database + "§r§8. §7Please §7check §8'§emysql.yml§8' §7file");
			}
		}
	}

	public void disconnect() {
		if (this.isConnected()) {
			try {
				this.connection.close();
				PrefixUtils.sendConsoleMessage("§aMySQL §8> §7Connection to §l§e" + database + "§r §7closed");
			} catch (Exception e) {
				PrefixUtils.sendConsoleMessage("§aMySQL §8> §7Connection to §l§e" + database + "§r §4can't §7be closed");
			} finally {
				// The field is cleared even when close throws, so isConnected becomes false in
				// every case.
				this.connection = null;
			}
		}
	}

	public PreparedStatement getStatement(String sql) {
		if(isConnected()) {
			try {
				return this.connection.prepareStatement(sql);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public ResultSet getResult(String sql) {
		if(isConnected()) {
			try {
				// If getStatement returned null, the call on it throws, and that is caught below,
				// so the method returns null.
				return getStatement(sql).executeQuery();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
