/*
 * Checks each guard on a vanished player by raising the matching host event and reading whether it
 * was cancelled or allowed. vanishedAlice sets up the shared state, and each test then flips one
 * setting at a time to show which guard reads which setting, with a visible Bob as the control.
 * Chat is checked along with its bypass prefix, which is changed by rewriting the config and
 * reloading.
 */
package net.lansarel.donutVanish;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The guards a vanished player is under, grouped by listener, each through the host's event. */
class GuardsTest extends ServerTest {

    /** Alice and Bob online, Alice an op and vanished, the default config. */
    private void vanishedAlice() throws Exception {
        start(null);
        // Alice is an op, which lets her later settings calls pass their permission checks.
        run("join Alice", "op Alice", "join Bob", "as Alice vanish");
    }

    /**
     * Item and xp pickup share one expected result, so both follow the pickup setting.
     */
    private void guarded(String pickup, String drop, String blockBreak) {
        List<String> out = run("pickup Alice", "xp Alice", "drop Alice", "break Alice");
        has(out, "pickup by Alice: " + pickup);
        has(out, "xp pickup by Alice: " + pickup);
        has(out, "drop by Alice: " + drop);
        has(out, "block break by Alice: " + blockBreak);
    }

    @Test
    void pickupDropAndBreakFollowEachTheirOwnSetting() throws Exception {
        vanishedAlice();
        // With defaults all three guards allow, so these settings start off.
        guarded("allowed", "allowed", "allowed");
        run("as Alice vanish settings disable_item_pickup true");
        guarded("cancelled", "allowed", "allowed");
        run("as Alice vanish settings disable_item_drop true");
        guarded("cancelled", "cancelled", "allowed");
        run("as Alice vanish settings disable_block_break true");
        guarded("cancelled", "cancelled", "cancelled");
        // Turning vanish off lifts every guard, even though the three settings remain true.
        run("as Alice vanish");
        guarded("allowed", "allowed", "allowed");
    }

    @Test
    void blockDetectionHidesTriggersAndGameEvents() throws Exception {
        vanishedAlice();
        // Each trigger block cancels a vanished player's step.
        for (String block : List.of("STONE_PRESSURE_PLATE", "TRIPWIRE", "SCULK_SENSOR", "BIG_DRIPLEAF", "SCULK_SHRIEKER"))
            has(run("step Alice " + block), "step on " + block + " by Alice: cancelled");
        // Plain stone and a visible player's step are allowed, and only the vanished player's
        // vibration is cancelled.
        List<String> out = run("step Alice stone", "step Bob stone_pressure_plate", "vibrate Alice", "vibrate Bob");
        has(out, "step on STONE by Alice: allowed");
        has(out, "step on STONE_PRESSURE_PLATE by Bob: allowed");
        has(out, "game event at SCULK_SENSOR by Alice: cancelled");
        has(out, "game event at SCULK_SENSOR by Bob: allowed");
        // The game event ignores the setting.
        out = run("as Alice vanish settings disable_block_detection false", "step Alice stone_pressure_plate", "vibrate Alice");
        has(out, "step on STONE_PRESSURE_PLATE by Alice: allowed");
        has(out, "game event at SCULK_SENSOR by Alice: cancelled");
    }

    @Test
    void vanishedPlayerNeitherHitsNorIsHitNorTargeted() throws Exception {
        vanishedAlice();
        // Attacks run both ways: Alice hitting and being hit or targeted, with Bob as the control.
        List<String> out = run("attack Alice Bob", "attack Alice zombie", "hurt Alice", "target Alice",
                "attack Bob Alice", "attack Bob zombie", "hurt Bob", "target Bob");
        has(out, "attack by Alice on Bob: cancelled");
        has(out, "attack by Alice on zombie: cancelled");
        has(out, "attack by zombie on Alice: cancelled");
        has(out, "zombie targeting Alice: cancelled");
        has(out, "attack by Bob on Alice: cancelled");
        has(out, "attack by Bob on zombie: allowed");
        has(out, "attack by zombie on Bob: allowed");
        has(out, "zombie targeting Bob: allowed");
        // disable_attack governs only Alice's own attacks; she still cannot be hit.
        out = run("as Alice vanish settings disable_attack false", "attack Alice Bob", "attack Alice zombie", "hurt Alice");
        has(out, "attack by Alice on Bob: allowed");
        has(out, "attack by Alice on zombie: allowed");
        has(out, "attack by zombie on Alice: cancelled");
    }

    @Test
    void vanishedDeathAndAdvancementAreNotBroadcast() throws Exception {
        vanishedAlice();
        // Bob's death and advancement keep their broadcasts, so only the vanished player's are
        // dropped.
        List<String> out = run("die Alice", "advance Alice", "die Bob", "advance Bob");
        has(out, "death of Alice: no message");
        has(out, "advancement of Alice: no message");
        has(out, "[broadcast] Bob died");
        has(out, "[broadcast] Bob has made the advancement [Stone Age]");
    }

    @Test
    void chatIsBlockedButForThePrefix() throws Exception {
        vanishedAlice();
        has(run("chat Alice hello"), "[broadcast] <Alice> hello");
        run("as Alice vanish settings disable_chat true");
        // With disable_chat true, a plain message is refused and the sender is told why.
        List<String> out = run("chat Alice hello");
        has(out, "[Alice] You cannot send messages while in vanish!");
        has(out, "chat by Alice: cancelled");
        // The default prefix ! bypasses the block and is stripped from the broadcast.
        has(run("chat Alice !hello"), "[broadcast] <Alice> hello");
        has(run("chat Bob hello"), "[broadcast] <Bob> hello");

        write("plugins/DonutVanish/config.yml", "vanish-settings:\n  chat:\n    remove-prefix: false\n");
        // With remove-prefix false, the ! stays in the broadcast.
        has(run("as Alice vadmin reload", "chat Alice !hello"), "[broadcast] <Alice> !hello");
        write("plugins/DonutVanish/config.yml", "vanish-settings:\n  chat:\n    chat-prefix: \"\"\n");
        // Under this config, !hello is cancelled like plain chat.
        has(run("as Alice vadmin reload", "chat Alice !hello"), "chat by Alice: cancelled");
        // A visible player is never blocked.
        has(run("as Alice vanish", "chat Alice hello"), "[broadcast] <Alice> hello");
    }
}
