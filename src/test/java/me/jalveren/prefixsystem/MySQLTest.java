/*
 * Runs the group jobs against a MariaDB database and reads the table Groups directly over JDBC to
 * compare it with what the plug-in stores. Each test drops the table first, so at start the table
 * holds only the default row. enableMySQL must run before start so that start reads the new
 * mysql.yml. The second test points it at a port with nothing listening and expects the groups to
 * go to groups.yml instead.
 */
package me.jalveren.prefixsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The group jobs with mysql.yml pointing at the MariaDB on localhost:3306 (root, empty password, database test). */
class MySQLTest extends ServerTest {

    private static final String URL = "jdbc:mysql://localhost:3306/test";

    @BeforeEach
    void dropTable() throws SQLException {
        // These are the same credentials that enableMySQL writes for the plug-in.
        try (Connection connection = DriverManager.getConnection(URL, "root", ""); Statement statement = connection.createStatement()) {
            statement.executeUpdate("DROP TABLE IF EXISTS Groups");
        }
    }

    private void enableMySQL(int port) throws IOException {
        // The port is written quoted, like the generated mysql.yml's port: '3306'.
        write("mysql.yml", "mysql: {enabled: true, port: '" + port + "', hostname: localhost, database: test, username: root, password: ''}\n");
    }

    /** Each row of the table Groups as Name|Perm|Prefix|ChatPrefix|ChatSuffix|Ranking lines, sorted by name. */
    private static String rows() throws SQLException {
        StringBuilder rows = new StringBuilder();
        try (Connection connection = DriverManager.getConnection(URL, "root", "");
             ResultSet result = connection.createStatement().executeQuery("SELECT * FROM Groups ORDER BY Name")) {
            while (result.next()) {
                // Each of the 6 columns is read as a string; an SQL NULL would append the text
                // null, while an empty permission shows as nothing between two pipes.
                for (int column = 1; column <= 6; column++) rows.append(result.getString(column)).append(column < 6 ? "|" : "\n");
            }
        }
        return rows.toString();
    }

    @Test
    void groupsAreMadeEditedAndDeletedInTheTable() throws IOException, SQLException {
        enableMySQL(3306);
        assertHas(start(), "§aMySQL §8> §7Connected §7to §l§etest");
        // The default row is stored with an empty permission, prefix &7U &8» &7, chat prefix, chat
        // suffix and ranking z.
        assertEquals("default||&7U &8» &7|&7U &8| &7| &8» &f|z\n", rows());

        run("join Steve prefixsystem.admin");
        // With permission prefixsystem.group.gold no created notice may appear, even after finish.
        // The trailing cancel ends any dialog still open, so the next create starts fresh.
        assertHasNot(create("gold", "prefixsystem.group.gold", "&6G|", "&6G", ":", "b", "finish", "cancel"), "has §7been §7created");
        create("vip", "group.vip", "&6VIP|", "&6VIP", ":", "b", "finish");
        // The prefix answer &6VIP| ends in a pipe, so the vip row shows two pipes in a row before
        // the chat prefix &6VIP.
        assertEquals("default||&7U &8» &7|&7U &8| &7| &8» &f|z\nvip|group.vip|&6VIP||&6VIP|:|b\n", rows());
        assertHas(run("cmd Steve prefix", "click Steve 6"), "  0 INK_SACK:6 vip", "  1 INK_SACK:7 default");
        assertHas(run("join Alex group.vip", "tab Alex", "chat Alex hi"), "tab Alex: §6VIP|Alex", "§6VIPAlex :hi");

        // Slot 0 is vip, because it sorts before default.
        run("cmd Steve prefix", "click Steve 6", "click Steve 0", "chat Steve name", "chat Steve gold");
        // The rename rewrites the Name column and keeps the permission and prefix.
        assertHas(rows(), "gold|group.vip|&6VIP|");
        assertHas(run("tab Alex"), "tab Alex: §6VIP|Alex");

        // After the delete and a tick, Alex falls back to the table's default prefix &7U &8» &7,
        // which differs from the default in groups.yml.
        assertHas(run("cmd Steve prefix", "click Steve 6", "click Steve 0 RIGHT", "tick", "tab Alex"), "§e§lgold §7has §7been §7deleted", "tab Alex: §7U §8» §7Alex");
        assertEquals("default||&7U &8» &7|&7U &8| &7| &8» &f|z\n", rows());
        // Neither vip nor gold ever reaches groups.yml while MySQL is in use.
        assertHasNot(read("groups.yml"), "vip", "gold");

        assertHas(stop(), "§aMySQL §8> §7Connection to §l§etest§r §7closed", "§7System§8: §cPrefixSystem");
    }

    @Test
    void unreachableDatabaseLeavesGroupsInGroupsYml() throws IOException {
        // The socket is closed again before start, so nothing listens at the port written to
        // mysql.yml.
        try (ServerSocket socket = new ServerSocket(0)) {
            enableMySQL(socket.getLocalPort());
        }
        assertHas(start(), "§aMySQL §8> §4Can't §7connect §7to §l§etest");
        run("join Steve prefixsystem.admin");
        create("vip", "group.vip", "&6VIP|", "&6VIP", ":", "b", "finish");
        // With the connection failed, the new group is stored in groups.yml.
        assertHas(read("groups.yml"), "vip:\n    permission: group.vip");
    }
}
