/*
 * Checks that once a LuckPerms API is registered, the plug-in asks it, not the joined player's own
 * permissions, both when matching groups and when opening the admin menu. A mocked API is put in
 * place through LuckPerms' private static registerProvider, called by reflection before start. The
 * AfterEach hook removes it, so later tests in the same JVM find no provider.
 */
package me.jalveren.prefixsystem;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import me.lucko.luckperms.LuckPerms;
import me.lucko.luckperms.api.LuckPermsApi;
import me.lucko.luckperms.api.Tristate;
import me.lucko.luckperms.api.User;

/** Permission checks through LuckPerms' API, registered as the LuckPerms plug-in registers its provider. */
class LuckPermsTest extends ServerTest {

    @AfterEach
    void unregister() throws ReflectiveOperationException {
        Method unregister = LuckPerms.class.getDeclaredMethod("unregisterProvider");
        unregister.setAccessible(true);
        unregister.invoke(null);
    }

    /**
     * Deep stubs let the whole chain up to getPermissionValue be stubbed in one when. A node
     * listed in granted answers TRUE; any other node answers UNDEFINED.
     */
    private static User user(String... granted) {
        User user = mock(User.class, RETURNS_DEEP_STUBS);
        when(user.getCachedData().getPermissionData(any()).getPermissionValue(anyString()))
                .thenAnswer(call -> Arrays.asList(granted).contains(call.getArgument(0)) ? Tristate.TRUE : Tristate.UNDEFINED);
        return user;
    }

    @Test
    void luckPermsDecidesGroupsAndTheMenu() throws IOException, ReflectiveOperationException {
        LuckPermsApi api = mock(LuckPermsApi.class, RETURNS_DEEP_STUBS);
        User nobody = user();
        User steve = user("prefixsystem.admin", "group.vip");
        when(api.getUser(any(UUID.class))).thenReturn(nobody);
        when(api.getUser(new Player("Steve", List.of(), null).getUniqueId())).thenReturn(steve);
        Method register = LuckPerms.class.getDeclaredMethod("registerProvider", LuckPermsApi.class);
        register.setAccessible(true);
        register.invoke(null, api);

        write("groups.yml", GROUPS);
        start();
        assertHas(run("join Steve", "tab Steve", "cmd Steve prefix"), "tab Steve: §6VIP | Steve", "[Steve] opens §c§lPrefixSystem");
        // Alex's join permissions are ignored: LuckPerms grants him nothing, so he gets default
        // and is refused the menu.
        assertHas(run("join Alex prefixsystem.admin group.vip", "tab Alex", "cmd Alex prefix"), "tab Alex: §7U | Alex", "[Alex] §c§lPrefix §8» §7 §7you §7dont");
    }
}
