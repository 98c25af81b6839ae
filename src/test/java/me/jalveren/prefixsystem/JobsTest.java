package me.jalveren.prefixsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

/** The jobs of the plug-in with groups in groups.yml, each as players and an admin act in the stand-in server. */
class JobsTest extends ServerTest {

    @Test
    void startWritesTheMissingFilesKeepsTheOthersAndShowsTheBanner() throws IOException {
        // Only config.yml exists before start; the equality check below proves it is kept as
        // written, while the other three files are created with their defaults.
        write("config.yml", "tabPrefix: false\nchatPrefix: true\n");
        String printed = start();
        assertHas(printed, "§7System§8: §aPrefixSystem", "§7Version§8: §e1.0");
        assertHasNot(printed, "update");
        assertEquals("tabPrefix: false\nchatPrefix: true\n", read("config.yml"));
        assertHas(read("mysql.yml"), "enabled: false", "port: '3306'", "hostname: localhost", "database:", "username:", "password:");
        assertTrue(read("messages.yml").startsWith("# Information: {0} is the messagePrefix and {1} is the Group-Name\n"));
        assertHas(read("messages.yml"), "noPermission:", "reloaded:", "reachedLimit:", "changeMessage:", "ranking:");
        assertHas(read("groups.yml"), "default:", "prefix: '&7U &8| &7'", "ranking: z");
        // With no group permission and chatPrefix true, Steve's chat line takes the generated
        // default group's chat prefix and suffix, with & codes turned into § codes.
        assertHas(run("join Steve", "chat Steve hi"), "§7U §8| §7Steve §8» §fhi");
    }

    @Test
    void updateCheckTellsOfANewerVersion() throws IOException {
        // Port 0 lets the system pick a free port. The key is the same one ServerTest's update
        // server uses with 1.0; only the version differs, so the plug-in sees a newer one.
        HttpServer newer = UpdateServer.start(0, "40235=2.0");
        try {
            assertHas(start(newer.getAddress().getPort()), "§7New §7update §7for §e§lPrefixSystem §7is §a§lavailable");
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            newer.stop(0);
        }
    }

    @Test
    void unreachableUpdateServerDisablesThePlugin() throws IOException {
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the update request is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertHas(start(closedPort), "[WARNING] §4Could not connect to Spigot, plugin disabled!");
        // With the plug-in disabled, even an admin gets the server's unknown-command reply, and
        // chat falls back to the plain <name> format.
        assertHas(run("join Steve prefixsystem.admin", "cmd Steve prefix", "chat Steve hi"), "Unknown command: prefix", "<Steve> hi");
        // An empty string shows that stopping a disabled plug-in prints no shutdown banner at all.
        assertEquals("", stop());
    }

    @Test
    void joinGivesTheLastMatchingGroupAndRebuildsEveryTabList() throws IOException {
        // The two-space indent puts mod under GROUPS' groups key.
        write("groups.yml", GROUPS + "  mod: {permission: group.mod, prefix: '&2Mod | ', ranking: b}\n");
        start();
        // Steve holds both group.vip and group.admin, Alex holds nothing and Bob holds group.mod.
        run("join Steve group.vip group.admin", "join Alex", "join Bob group.mod");
        // The expected lines pin VIP as Steve's group when two groups match. Steve's list is
        // checked after Alex and Bob joined, and it shows them too, so each join updates lists
        // that were handed out earlier.
        assertHas(run("tab Steve"), "tab Steve: §6VIP | Steve", "tab Steve: §7U | Alex", "tab Steve: §2Mod | Bob");
    }

    @Test
    void chatLineCarriesTheGroupsChatPrefixAndSuffix() throws IOException {
        write("groups.yml", GROUPS);
        start();
        run("join Steve group.vip", "join Alex");
        // The expected lines pin the order chat prefix, name, chat suffix, message. They also show
        // that & codes inside the message are translated (&c to §c) and that '100%' comes through
        // unchanged.
        assertHas(run("chat Steve 100% &cred", "chat Alex hi"), "§6VIP Steve :100% §cred\n", "§7U Alex » hi\n");
    }

    @Test
    void prefixCommandOpensTheMenuForAdminsOnly() throws IOException {
        start();
        run("join Steve prefixsystem.admin", "join Alex");
        // Slots 2 and 6 are the Reload Config and Groups items that later tests click; each item
        // prints as slot, material:data value, then name.
        assertHas(run("cmd Steve prefix"), "[Steve] opens §c§lPrefixSystem", "2 REDSTONE_TORCH_ON:0 §e§lReload Config", "6 REDSTONE_COMPARATOR:0 §e§lGroups");
        assertHas(run("cmd Alex prefix"), "[Alex] §c§lPrefix §8» §7 §7you §7dont §7have §7permission");
        // The console gets nothing back, not even the no-permission text.
        assertEquals("", run("cmd console prefix"));
    }

    @Test
    void reloadConfigWorksOutGroupsAgainAndClosesTheMenu() throws IOException {
        start();
        run("join Steve prefixsystem.admin group.gold");
        // gold is made after Steve joined, so Steve's tab prefix stays default until a reload
        // works the groups out again.
        create("gold", "group.gold", "&6Gold|", "&6Gold", ":", "b", "finish");
        assertHas(run("tab Steve"), "tab Steve: §7U §8| §7Steve");
        // The first click on slot 2 reloads and closes the menu, so the second click finds no
        // inventory open.
        String printed = run("cmd Steve prefix", "click Steve 2", "click Steve 2", "tab Steve");
        assertHas(printed, "[Steve] §c§lPrefix §8» §7 §7the §7config §7has §7been §7reloaded", "Steve has no inventory open", "tab Steve: §6Gold|Steve");
        assertHasNot(printed, "takes");
    }

    @Test
    void groupsMenuListsGroupsAndTogglesChatAndTabPrefix() throws IOException {
        // plain has an empty prefix and no chat fields, yet it still gets a slot.
        write("groups.yml", GROUPS + "  plain: {permission: group.plain, prefix: ''}\n");
        start();
        run("join Steve prefixsystem.admin group.vip", "cmd Steve prefix");
        // The expected slots list the groups in name order with default last, whatever their order
        // in groups.yml.
        assertHas(run("click Steve 6"), "[Steve] opens §c§lGroups", "  0 INK_SACK:4 admin [ , §7Left-Click§8: §eEdit, §7Right-Click§8: §eDelete]",
                "  1 INK_SACK:7 plain", "  2 INK_SACK:6 vip", "  3 INK_SACK:7 default", "  36 STAINED_GLASS_PANE:5 §eChat§7Prefix§8: §aEnabled",
                "  37 STAINED_GLASS_PANE:5 §eTab§7Prefix§8: §aEnabled", "  40 STAINED_GLASS_PANE:5 §a§ladd Group");

        // Turning the chat prefix off is saved to config.yml at once, and Steve's chat drops to
        // the plain <name> format.
        assertHas(run("click Steve 36", "chat Steve hi"), "36 STAINED_GLASS_PANE:14 §eChat§7Prefix§8: §cDisabled", "<Steve> hi");
        assertHas(read("config.yml"), "chatPrefix: false");

        // The tab change only shows after a tick: the first tab check still has VIP, and the one
        // after tick has the bare name.
        String printed = run("click Steve 37", "tab Steve", "tick", "tab Steve");
        assertHas(printed, "37 STAINED_GLASS_PANE:14 §eTab§7Prefix§8: §cDisabled", "tab Steve: §6VIP | Steve\ntab Steve: Steve\n");
        assertHas(read("config.yml"), "tabPrefix: false");
        // A second click turns the tab prefix back on, and again it shows after a tick.
        assertHas(run("click Steve 37", "tick", "tab Steve"), "tab Steve: §6VIP | Steve");
        assertHasNot(printed, "takes");
    }

    @Test
    void createdGroupIsStoredListedAndUsed() throws IOException {
        start();
        // Bob starts his own dialog and answers the name iron before Steve starts, so two dialogs
        // are open at the same time.
        run("join Steve prefixsystem.admin", "join Bob prefixsystem.admin", "cmd Bob prefix", "click Bob 6", "click Bob 40", "chat Bob iron");
        // The answers are, in order: name, permission, prefix, chat prefix, chat suffix, ranking,
        // then finish to confirm.
        String printed = create("gold", "group.gold", "&6Gold|", "&6Gold", ":", "b", "finish");
        assertHas(printed, "[Steve] §c§lPrefix §8» §7 §7the §7group §e§lgold §7has §7been §7created");
        // Every line printed during Steve's dialog is either a message to Steve or an inventory
        // slot, so prompts and the created notice reach neither Bob nor the console.
        printed.lines().forEach(line -> assertTrue(line.startsWith("[Steve]") || line.startsWith("  "), "broadcast: " + line));
        assertHas(read("groups.yml"), "gold:\n    permission: group.gold\n    prefix: '&6Gold|'\n    chatprefix: '&6Gold'\n    chatsuffix: ':'\n    ranking: b");
        // Bob's dialog resumes at the permission question, where he left it, and takes the answers
        // in the same order.
        assertHas(run("chat Bob group.iron", "chat Bob &7I|", "chat Bob &7I", "chat Bob :", "chat Bob c", "chat Bob finish"), "§e§liron §7has §7been §7created");
        assertHas(read("groups.yml"), "iron:\n    permission: group.iron\n    prefix: '&7I|'");
        assertHas(run("cmd Steve prefix", "click Steve 6"), "  0 INK_SACK:6 gold", "  1 INK_SACK:7 iron", "  2 INK_SACK:7 default");
        // Alex joins after gold exists, so tab and chat use it without a reload, unlike Steve in
        // the reload test, who joined before the group was made.
        assertHas(run("join Alex group.gold", "tab Alex", "chat Alex hi"), "tab Alex: §6Gold|Alex", "§6GoldAlex :hi");
    }

    @Test
    void createDialogEndsOnAnExistingNameRepeatsTheFinishPromptCancelsAndStopsAtTheLimit() throws IOException {
        // The default group plus g1 to g34 makes 35 groups, one below the limit.
        StringBuilder groups = new StringBuilder("groups:\n  default: {permission: '', prefix: '&7U ', chatprefix: '&7U ', chatsuffix: '', ranking: z}\n");
        for (int i = 1; i <= 34; i++) groups.append("  g").append(i).append(": {permission: g.").append(i).append(", prefix: '&2G', ranking: c}\n");
        write("groups.yml", groups.toString());
        start();
        run("join Steve prefixsystem.admin");

        // Naming an existing group ends the dialog at once, so the next answer, 'hello', goes out
        // as normal chat.
        assertHas(create("g7", "hello"), "§e§lg7 §7already §7exists", "§7U Steve hello");

        // At the last step, any answer other than finish or cancel only repeats the prompt, so the
        // output must end with it.
        String printed = create("new", "group.new", "&1N", "&1N", ":", "b", "maybe");
        assertTrue(printed.endsWith("[Steve] §c§lPrefix §8» §7 §7Please §7type §8§e§lfinish§8 §7to §7finish §7or §8§e§lcancel§8 §7to §7cancel\n"), printed);
        assertHas(run("chat Steve cancel"), "§7You §7canceled §7the §7group §7create");
        assertHasNot(read("groups.yml"), "new:");

        // This brings the count to 36 groups, which fill slots 0 to 35 just below the control
        // items at 36, 37 and 40; the next add Group click is refused with the limit message.
        create("new", "group.new", "&1N", "&1N", ":", "b", "finish");
        assertHas(read("groups.yml"), "new:");
        assertHas(create(), "§7you §7reached §7the §7limit");
    }

    @Test
    void editStoresTheFieldAndItTakesEffect() throws IOException {
        write("groups.yml", GROUPS);
        start();
        run("join Steve prefixsystem.admin group.vip", "join Alex group.vip", "join Bob");

        // Slot 1 is vip (admin, vip, then default). The dialog takes the field name, then its new
        // value, and Alex's chat uses the new value at once.
        run("cmd Steve prefix", "click Steve 6", "click Steve 1", "chat Steve chatprefix", "chat Steve &dV|");
        assertHas(run("chat Alex hi"), "§dV|Alex :hi");

        // Renaming moves vip's permission and other fields under the key gold and removes the old
        // key.
        String printed = run("cmd Steve prefix", "click Steve 6", "click Steve 1", "chat Steve name", "chat Steve gold");
        assertHas(printed, "§7The §7new §e§lGroup-Name §7is §8» §egold");
        assertHas(read("groups.yml"), "gold:\n    permission: group.vip");
        assertHasNot(read("groups.yml"), "vip:");
        assertHas(run("cmd Steve prefix", "click Steve 6"), "  1 INK_SACK:6 gold", "  2 INK_SACK:7 default");
        // The rename keeps the VIP tab prefix and the edited chat prefix.
        assertHas(run("tab Steve", "chat Alex hi"), "tab Steve: §6VIP | Alex", "§dV|Alex :hi");

        // The Groups menu printed just before is still open, so slot 2 is default. Its name is
        // refused, a misspelt field is refused without being echoed, and the prefix change shows
        // at once on Bob, who has no group.
        printed = run("click Steve 2", "chat Steve name", "chat Steve nmae", "chat Steve prefix", "chat Steve &8D|", "tab Steve");
        assertHas(printed, "The §7Name§8/§ePermission §7of §7the §7default §7Group §7cant §7be §7changed", "§7Please §7type §7what §7youre §7about §7to §7change",
                "§7Please Type §e§lprefix", "tab Steve: §8D|Bob");
        assertHasNot(printed, "§e§lnmae");
        // The stored default keeps its empty permission and gets the new prefix.
        assertHas(read("groups.yml"), "default:\n    permission: ''\n    prefix: '&8D|'");
    }

    @Test
    void deleteDropsTheGroupAndItsMembersFallBackToDefault() throws IOException {
        write("groups.yml", GROUPS);
        start();
        run("join Steve prefixsystem.admin group.vip", "join Alex group.vip");

        // RIGHT makes the click a right click, which the item's lore names as Delete.
        assertHas(run("cmd Steve prefix", "click Steve 6", "click Steve 1 RIGHT"), "[Steve] §c§lPrefix §8» §7 §7the §7group §e§lvip §7has §7been §7deleted");
        assertHasNot(read("groups.yml"), "vip");
        // After a tick, Alex and Steve, who both matched only vip, fall back to default in tab and
        // chat.
        assertHas(run("tick", "tab Alex", "chat Alex hi"), "tab Alex: §7U | Steve", "tab Alex: §7U | Alex", "§7U Alex » hi");

        // With vip gone, default moves up to slot 1 and cannot be deleted.
        String printed = run("cmd Steve prefix", "click Steve 6", "click Steve 1 RIGHT");
        assertHas(printed, "  1 INK_SACK:7 default", "§e§ldefault §7cant §7be §7deleted");
        assertHasNot(printed, "vip");
    }

    @Test
    void quitDropsAnUnfinishedDialog() throws IOException {
        start();
        run("join Steve prefixsystem.admin");
        // This leaves Steve at the first question; after a quit and rejoin, 'gold' is plain chat,
        // not an answer.
        create();
        assertHas(run("quit Steve", "join Steve prefixsystem.admin", "chat Steve gold"), "§7U §8| §7Steve §8» §fgold");
    }

    @Test
    void stopShowsTheBanner() throws IOException {
        start();
        // At stop the system name shows in red (§c) instead of the green (§a) shown at start.
        assertHas(stop(), "§7System§8: §cPrefixSystem", "§7Version§8: §e1.0");
    }
}
