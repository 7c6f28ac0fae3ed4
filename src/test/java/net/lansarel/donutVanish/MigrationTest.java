/*
 * Checks how the plug-in moves off its older layout, each test on a fresh temporary folder. The
 * first test rewrites an old-style config in place. The second copies an old plug-in folder in
 * once, with a warning guide. The third moves old player data keys to the new namespace when a
 * player joins. Each test starts the host, drives it with console verbs and matches whole printed
 * lines.
 */
package net.lansarel.donutVanish;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MigrationTest extends ServerTest {
    /**
     * Compared as a whole line, so any change in its wording or prefix fails the tests.
     */
    private static final String GUIDE = "[WARNING] [DonutVanish] [Migration] Permissions have changed from vanishmanager.* to donutvanish.*";

    @Test
    void configMigratedAndInvalidPriorityFallsBack() throws Exception {
        // One config mixes keys in the old format, an unknown priority name and a custom message,
        // so a single start checks the fallback, the rewrite and that custom values survive.
        start("vanish-settings:\n  same-weight-can-see: false\nhooks:\n  essentialsx:\n    disable-afk: true\n"
                + "compatibility:\n  join-listener-priority: SOMETIMES\nmessages:\n  vanish_enabled: Poof\n");
        has(host.lines(), "[WARNING] [DonutVanish] Invalid listener priority! Using default.. (HIGHEST)");
        // No old folder exists here, so the guide must not be logged.
        lacks(host.lines(), GUIDE);
        String config = Files.readString(dir.resolve("plugins/DonutVanish/config.yml"));
        assertTrue(config.contains("per-player-settings: true"), config);
        assertTrue(config.contains("same-weight-can-see: false"), config);
        // The rewrite drops the disable-afk hook key but keeps same-weight-can-see with its value.
        assertFalse(config.contains("disable-afk"), config);
        has(run("op Alice", "join Alice", "as Alice vanish"), "[Alice] Poof");
        // Alice stays vanished across her rejoin, so no join broadcast is printed.
        lacks(run("quit Alice", "join Alice"), "[broadcast] Alice joined the game");
    }

    @Test
    void oldFolderCopiedOnceWithGuide() throws Exception {
        write("plugins/VanishManager/config.yml", "messages:\n  vanish_enabled: Old\n");
        start(null);
        has(host.lines(), GUIDE);
        has(run("op Alice", "join Alice", "as Alice vanish"), "[Alice] Old");
        run("stop");
        // A second start on the same folder must not log the guide again.
        start(null);
        lacks(host.lines(), GUIDE);
    }

    @Test
    void oldPlayerDataMovedOnJoin() throws Exception {
        start(null);
        // The data is written before Bob first joins, and Carol joins first so an onlooker is
        // already online when Bob arrives.
        List<String> out = run("pdc Bob vanishmanager:is_vanished true", "pdc Bob vanishmanager:login_vanish true",
                "join Carol", "join Bob", "pdc Bob", "sees Carol Bob");
        has(out, "[INFO] [DonutVanish] [Migration] Migrated PDC data for Bob");
        has(out, "Bob data: {donutvanish:is_vanished=true, donutvanish:login_vanish=true}");
        has(out, "Carol sees Bob: no");
        // A rejoin finds nothing left under the old keys, so no second migration line is printed.
        lacks(run("quit Bob", "join Bob"), "[INFO] [DonutVanish] [Migration] Migrated PDC data for Bob");
    }
}
