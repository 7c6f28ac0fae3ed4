/*
 * Checks which packets reach each player while Alice is vanished, for chests, barrels, ender
 * chests and fireworks. The test verbs open and close containers, click blocks, launch fireworks
 * and advance ticks, and the host prints one line per packet per receiving player. all keeps only
 * those packet lines and checks their count and verdict. vanishedAlice gives every test an opped,
 * vanished Alice and an ordinary Bob. The last test checks that both packet listeners register at
 * HIGH and are gone once the plug-in is disabled.
 */
package net.lansarel.donutVanish;

import java.util.List;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.EventManager;
import com.github.retrooper.packetevents.event.PacketListenerCommon;
import com.github.retrooper.packetevents.event.PacketListenerPriority;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Containers and fireworks of a vanished player, through the packets the host sends. */
class PacketsTest extends ServerTest {

    /** Asserts that out holds count packet lines, every one with the verdict. */
    private static void all(List<String> out, int count, String verdict) {
        // Keeps lines like "BLOCK_ACTION to Bob: cancelled", made of an upper-case type, a
        // one-word name and a one-word verdict, so chat and log lines do not count.
        List<String> packets = out.stream().filter(l -> l.matches("[A-Z_]+ to \\w+: \\w+")).toList();
        // The count is checked before the verdicts, so an extra or missing packet fails even when
        // every verdict matches.
        assertEquals(count, packets.size(), packets::toString);
        assertTrue(packets.stream().allMatch(l -> l.endsWith(": " + verdict)), packets::toString);
    }

    private void vanishedAlice() throws Exception {
        start(null);
        // Bob joins without op and is the onlooker in every test.
        run("join Alice", "op Alice", "join Bob", "as Alice vanish");
    }

    @Test
    void singleChestAndBarrelAreSilentWhileVanished() throws Exception {
        vanishedAlice();
        // The open stays hidden past the two ticks an unconfirmed click lasts.
        all(run("open Alice chest 10 64 10", "tick 2"), 4, "cancelled");
        all(run("close Alice"), 4, "cancelled");
        // The tick lets the two ticks after Alice's close run out first. One single-chest open or
        // close gives four lines across the two players, so Bob's open and close give eight.
        all(run("tick 1", "open Bob chest 10 64 10", "close Bob"), 8, "delivered");
        all(run("open Alice barrel 5 64 5", "tick 2", "close Alice"), 8, "cancelled");
        // The vanish verb toggles, so Alice is visible again and her chest packets are delivered.
        all(run("as Alice vanish", "open Alice chest 10 64 10", "close Alice"), 8, "delivered");
    }

    @Test
    void doubleChestEnderChestAndClicksThatOpenNothing() throws Exception {
        vanishedAlice();
        // A double chest gives six lines per open or close, so open and close give twelve.
        all(run("open Alice double_chest 20 64 20", "tick 2", "close Alice"), 12, "cancelled");
        all(run("tick 1", "open Bob double_chest 20 64 20"), 6, "delivered");
        all(run("open Alice ender_chest 30 64 30", "tick 2", "close Alice"), 8, "cancelled");
        all(run("tick 1", "open Bob ender_chest 30 64 30"), 4, "delivered");
        // A click that opens nothing must leave no hold on the block, so Bob's open of that chest
        // right after is delivered in full.
        run("click Alice chest 40 64 40", "tick 2");
        all(run("open Bob chest 40 64 40"), 4, "delivered");
    }

    @Test
    void vanishedFireworkIsHiddenFromOthersFor200Ticks() throws Exception {
        vanishedAlice();
        List<String> out = run("firework Alice");
        has(out, "SPAWN_ENTITY to Alice: delivered");
        has(out, "ENTITY_SOUND_EFFECT to Alice: delivered");
        has(out, "SPAWN_ENTITY to Bob: cancelled");
        has(out, "ENTITY_SOUND_EFFECT to Bob: cancelled");
        has(out, "SOUND_EFFECT to Bob: cancelled");
        // Bob's rocket shows, but its blast sounds where Alice launched, still hidden at tick 199.
        out = run("tick 199", "firework Bob");
        for (String who : List.of("Alice", "Bob")) {
            has(out, "SPAWN_ENTITY to " + who + ": delivered");
            has(out, "ENTITY_SOUND_EFFECT to " + who + ": delivered");
        }
        has(out, "SOUND_EFFECT to Bob: cancelled");
        // At tick 200 the hold from Alice's launch is over, so Bob's rocket gives six delivered
        // lines: three packet types to each of two players.
        all(run("tick 1", "firework Bob"), 6, "delivered");
    }

    @Test
    void packetListenersLeaveWithThePlugin() throws Exception {
        start(null);
        EventManager events = PacketEvents.getAPI().getEventManager();
        assertEquals(List.of(PacketListenerPriority.HIGH, PacketListenerPriority.HIGH),
                events.getListeners().stream().map(PacketListenerCommon::getPriority).toList());
        // Disabling must unregister both listeners, and the list is read again because
        // getListeners returns a copy.
        run("disable DonutVanish");
        assertEquals(List.of(), events.getListeners());
    }
}
