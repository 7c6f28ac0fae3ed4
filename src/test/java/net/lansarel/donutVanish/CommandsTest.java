/*
 * Drives the vanish and vanishadmin commands, also used under the vadmin alias, through scripted
 * host lines. It checks what each receiver is told, who sees whom, and what tab completion offers.
 * Each test calls start with no config text (null) or a YAML snippet, issues lines with run, and
 * checks the returned output with has and lacks. write followed by a reload changes the config
 * partway through a test. Output lines carry the receiver in brackets, such as [Alice] or
 * [console].
 */
package net.lansarel.donutVanish;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CommandsTest extends ServerTest {

    @Test
    void vanishTogglesAndSilentFlagSkipsFakeMessages() throws Exception {
        start(null);
        // Alice is already vanished after this line, so the next plain /vanish toggles her back to
        // visible.
        run("join Alice", "op Alice", "join Bob", "as Alice vanish");
        // Making Alice visible sends Bob a fake join line.
        List<String> out = run("as Alice vanish", "sees Bob Alice");
        has(out, "[Bob] Alice has joined the game");
        has(out, "[Alice] [DonutVanish] Vanish disabled!");
        has(out, "Bob sees Alice: yes");
        // -s and -silent both suppress the fake lines, and an uppercase DISABLE is still accepted.
        out = run("as Alice vanish enable -s", "sees Bob Alice", "as Alice vanish DISABLE -silent", "sees Bob Alice");
        has(out, "[Alice] [DonutVanish] Vanish enabled!");
        has(out, "Bob sees Alice: no");
        has(out, "Bob sees Alice: yes");
        // These lacks checks cover both the silent enable and the silent disable in this run.
        lacks(out, "[Bob] Alice has left the game");
        lacks(out, "[Bob] Alice has joined the game");
    }

    @Test
    void vanishRefusesConsoleStrangersAndUnknownArguments() throws Exception {
        start(null);
        run("join Alice", "op Alice", "join Bob");
        // Bob lacks permission, so his attempt must leave Alice still seeing him.
        List<String> out = run("console vanish", "as Bob vanish", "sees Alice Bob",
                "as Alice vanish bogus", "as Alice vanish settings disable_chat true extra");
        has(out, "[console] Only players can run this command!");
        has(out, "[Bob] [DonutVanish] You do not have permission");
        has(out, "Alice sees Bob: yes");
        // The unknown argument and the settings call with one argument too many both print this
        // usage, so it appears exactly twice.
        assertEquals(2, out.stream()
                .filter("[Alice] /vanish [enable|disable] [-silent] | /vanish settings <setting> [true|false]"::equals).count());
    }

    @Test
    void vanishSettingsShowAndSetUnderTheirOwnPermission() throws Exception {
        start(null);
        // Carol holds donutvanish.use but no setting permission, so each settings call below is
        // refused for its setting.
        run("join Carol", "perm Carol donutvanish.use true");
        List<String> out = run("as Carol vanish settings", "as Carol vanish settings nope",
                "as Carol vanish settings disable_chat", "as Carol vanish settings vanish_status");
        has(out, "[Carol] Please specify a setting to change");
        has(out, "[Carol] Please specify a valid setting");
        has(out, "[Carol] You do not have permission for the disable_chat setting.");
        // Asking for vanish_status is refused under the action_bar name, and the test pins that
        // wording.
        has(out, "[Carol] You do not have permission for the action_bar setting.");
        // Granting only disable_chat lets Carol read the setting, set it in upper case and read
        // the new value.
        out = run("perm Carol donutvanish.settings.disable_chat true", "as Carol vanish settings disable_chat",
                "as Carol vanish settings DISABLE_CHAT true", "as Carol vanish settings disable_chat");
        has(out, "[Carol] Description: Disable sending messages (can be bypassed with configurable prefix)");
        has(out, "[Carol] DISABLE_CHAT: false");
        has(out, "[Carol] Setting DISABLE_CHAT has been set to true");
        has(out, "[Carol] DISABLE_CHAT: true");
        // A value other than true or false is rejected, and the stored value stays true.
        out = run("as Carol vanish settings disable_chat yes", "as Carol vanish settings disable_chat");
        has(out, "[Carol] Please specify either true or false");
        lacks(out, "[Carol] Setting DISABLE_CHAT has been set to yes");
        has(out, "[Carol] DISABLE_CHAT: true");
        // Setting the permission to false blocks changes again.
        out = run("perm Carol donutvanish.settings.disable_chat false", "as Carol vanish settings disable_chat false");
        has(out, "[Carol] You do not have permission for the disable_chat setting.");
    }

    @Test
    void settingsCommandsRefuseWhilePerPlayerSettingsAreOff() throws Exception {
        // Zed is not online, yet the per-player check answers first, so it runs before the player
        // lookup.
        start("vanish-settings:\n  per-player-settings: false\n");
        run("join Alice", "op Alice");
        List<String> out = run("as Alice vanish settings disable_chat true", "console vadmin settings Zed");
        has(out, "[Alice] [DonutVanish] Per-player settings are disabled!");
        has(out, "[console] [DonutVanish] Per-player settings are disabled!");
    }

    @Test
    void adminVanishesOthersChangesAndResetsTheirSettings() throws Exception {
        start(null);
        run("join Alice", "join Bob");
        // The console can vanish another player: Alice gets her own enabled message and Bob gets a
        // fake leave.
        List<String> out = run("console vadmin enable Alice", "sees Bob Alice");
        has(out, "[Bob] Alice has left the game");
        has(out, "[Alice] [DonutVanish] Vanish enabled!");
        has(out, "[console] [DonutVanish] Vanish enabled for Alice");
        has(out, "Bob sees Alice: no");
        // Both the silent disable and the silent re-enable leave Bob without join or leave lines.
        out = run("console vanishadmin disable Alice -s", "sees Bob Alice", "console vadmin enable Alice -silent");
        lacks(out, "[Bob] Alice has joined the game");
        lacks(out, "[Bob] Alice has left the game");
        has(out, "[console] [DonutVanish] Vanish disabled for Alice");
        has(out, "Bob sees Alice: yes");
        // Admin settings calls name the target player before the setting.
        out = run("console vadmin settings Alice disable_attack false", "console vadmin settings Alice disable_attack");
        has(out, "[console] Setting DISABLE_ATTACK has been set to false");
        has(out, "[console] DISABLE_ATTACK: false");
        // reset makes Alice visible without a fake join and puts DISABLE_ATTACK back to true.
        out = run("console vadmin reset Alice", "sees Bob Alice", "console vadmin settings Alice disable_attack");
        has(out, "[console] [DonutVanish] Vanish state and settings reset for Alice");
        lacks(out, "[Bob] Alice has joined the game");
        has(out, "Bob sees Alice: yes");
        has(out, "[console] DISABLE_ATTACK: true");
    }

    @Test
    void adminRefusesStrangersAndBadArguments() throws Exception {
        start(null);
        // Bob's admin permission is set to false explicitly, so the refusal does not rest on
        // defaults.
        run("join Alice", "join Bob", "perm Bob donutvanish.admin false");
        // Each bad call gets its own reply. A bare vadmin prints the short usage, reset without a
        // player asks for one, an offline name is not found, a missing or unknown setting is
        // reported, and an unknown subcommand prints the long usage.
        List<String> out = run("as Bob vadmin enable Alice", "sees Bob Alice", "console vadmin",
                "console vadmin reset", "console vadmin disable Zed", "console vadmin settings Alice",
                "console vadmin settings Alice nope", "console vadmin frob");
        has(out, "[Bob] [DonutVanish] You do not have permission");
        has(out, "Bob sees Alice: yes");
        has(out, "[console] [DonutVanish] Usage: /vadmin <enable/disable/reload/settings/reset>");
        has(out, "[console] [DonutVanish] Please specify a player name");
        has(out, "[console] [DonutVanish] Player not found");
        has(out, "[console] Please specify a setting to change");
        has(out, "[console] Please specify a valid setting");
        has(out, "[console] /vadmin <enable|disable|reload|settings|reset> ...");
    }

    @Test
    void adminReloadReadsTheEditedConfig() throws Exception {
        start(null);
        has(run("join Alice", "op Alice", "as Alice vanish"), "[Alice] [DonutVanish] Vanish enabled!");
        // After the reload, the reply itself already carries the new prefix, and per-player
        // settings are refused.
        write("plugins/DonutVanish/config.yml",
                "vanish-settings:\n  per-player-settings: false\nmessages:\n  prefix: \"[New] \"\n");
        List<String> out = run("as Alice vadmin reload", "as Alice vanish settings disable_chat");
        has(out, "[Alice] [New] DonutVanish reloaded!");
        has(out, "[Alice] [New] Per-player settings are disabled!");
    }

    @Test
    void tabCompletesWhatTheCommandsRead() throws Exception {
        start(null);
        // Bob holds only donutvanish.admin, and Carol holds only use plus one setting, so each
        // completion reflects a different permission set.
        run("join Alice", "op Alice", "join Bob", "perm Bob donutvanish.admin true", "join Carol",
                "perm Carol donutvanish.use true", "perm Carol donutvanish.settings.disable_chat true", "as Alice vanish");
        List<String> out = run("tab Alice vanish ", "tab Alice vanish enable ", "tab Carol vanish settings ",
                "tab Carol vanish settings disable_chat ", "tab Carol vanish settings disable_attack ", "tab Carol vadmin ",
                "tab Bob vadmin re", "tab Bob vadmin enable ", "tab Bob vadmin settings Bob disable_a",
                "tab Bob vadmin settings Bob vanish_status ");
        has(out, "[Alice tab] [enable, disable, settings]");
        has(out, "[Alice tab] [-silent, -s]");
        has(out, "[Carol tab] [disable_chat]");
        has(out, "[Carol tab] [true, false]");
        // Carol gets nothing twice: for vadmin without the admin permission, and for values after
        // disable_attack, which she may not change.
        assertEquals(2, out.stream().filter("[Carol tab] []"::equals).count());
        has(out, "[Bob tab] [reload, reset]");
        has(out, "[Bob tab] [Bob, Carol]");
        // Typing "disable_a" narrows the admin's full setting list to disable_attack.
        has(out, "[Bob tab] [disable_attack]");
        has(out, "[Bob tab] [true, false]");
    }
}
