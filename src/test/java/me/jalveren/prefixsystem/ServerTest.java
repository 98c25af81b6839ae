/*
 * Base for the console-driven tests. Each test gets a fresh TempDir server folder holding a copy
 * of the built jar, while one update server per test class answers the version check. start sets
 * the update URL property and then starts the server. start, run and stop each reset one shared
 * output buffer before their action, so each returns only what was printed during its own call.
 * Data files live under plugins/PrefixSystem, and write must come before start for the plug-in to
 * load them.
 */
package me.jalveren.prefixsystem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;
import standin.UpdateServer;

/**
 * Starts the built plug-in (target/PrefixSystem.jar) in the stand-in server on a temporary folder, the update
 * check pointed at the stand-in update server answering plugin.yml's version, and acts on the server's console.
 */
abstract class ServerTest {

    /**
     * These are flow maps under groups:, indented two spaces so a test can append '  name: {...}'
     * lines. The rankings are admin a, vip b and default z.
     */
    static final String GROUPS = """
            groups:
              default: {permission: '', prefix: '&7U | ', chatprefix: '&7U ', chatsuffix: ' » ', ranking: z}
              vip: {permission: group.vip, prefix: '&6VIP | ', chatprefix: '&6VIP ', chatsuffix: ':', ranking: b}
              admin: {permission: group.admin, prefix: '&4Admin | ', chatprefix: '&4Admin ', chatsuffix: ' »', ranking: a}
            """;

    /**
     * Static because BeforeAll and AfterAll methods are static; one update server serves all tests
     * of a class.
     */
    static HttpServer updates;

    @TempDir
    Path folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeAll
    static void startUpdateServer() throws IOException {
        // Port 0 picks a free port, which start() reads back through getAddress.
        updates = UpdateServer.start(0, "40235=1.0");
    }

    @AfterAll
    static void stopUpdateServer() {
        updates.stop(0);
    }

    @AfterEach
    void stopServer() {
        // server stays null in a test that never called start.
        if (server != null) server.stop();
    }

    String start() throws IOException {
        return start(updates.getAddress().getPort());
    }

    /** Starts the server with the update check asking localhost at this port; returns what the console printed. */
    String start(int updatePort) throws IOException {
        // This is a JVM-wide property set before the server is made, so each start overwrites the
        // previous value.
        System.setProperty("prefixsystem.updateUrl", "http://localhost:" + updatePort + "/?resource=");
        Files.createDirectories(folder.resolve("plugins"));
        // Files.copy without a replace option fails if the jar is already there, so start works
        // only once per test folder.
        Files.copy(Paths.get("target/PrefixSystem.jar"), folder.resolve("plugins/PrefixSystem.jar"));
        // Autoflush makes each println reach the buffer before capture reads it.
        server = new StandInServer(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        return capture(server::start);
    }

    /** Runs console actions; returns what the console printed meanwhile. */
    String run(String... actions) {
        return capture(() -> {
            for (String action : actions) server.run(action);
        });
    }

    String stop() {
        return capture(server::stop);
    }

    private String capture(Runnable runnable) {
        // Resetting first drops anything printed before this call, including output between calls.
        output.reset();
        runnable.run();
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Steve, holding prefixsystem.admin, opens the Groups menu, clicks add Group and chats the answers. */
    String create(String... answers) {
        String printed = run("cmd Steve prefix", "click Steve 6", "click Steve 40");
        // Each answer is its own run, and their printed texts are joined.
        for (String answer : answers) printed += run("chat Steve " + answer);
        return printed;
    }

    Path data(String file) {
        return folder.resolve("plugins/PrefixSystem/" + file);
    }

    String read(String file) throws IOException {
        return Files.readString(data(file));
    }

    void write(String file, String text) throws IOException {
        Files.createDirectories(data(file).getParent());
        Files.writeString(data(file), text);
    }

    static void assertHas(String printed, String... parts) {
        for (String part : parts) assertTrue(printed.contains(part), "missing «" + part + "» in:\n" + printed);
    }

    static void assertHasNot(String printed, String... parts) {
        for (String part : parts) assertTrue(!printed.contains(part), "unexpected «" + part + "» in:\n" + printed);
    }
}
