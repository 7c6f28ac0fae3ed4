/*
 * Checks what surrounds joins, quits, reloads and ticks for a vanished player. That covers which
 * viewers see her by see weight, who gets fake or staff notices, how persist and login vanish data
 * carry over a rejoin, and when the action bar shows. Permissions and player data are set with
 * perm and pdc lines around the joins. Config changes go through write and vadmin reload.
 */
package net.lansarel.donutVanish;

import java.util.List;

import org.junit.jupiter.api.Test;

class JoinQuitTest extends ServerTest {

    @Test
    void seeWeightsFollowConfigAcrossReload() throws Exception {
        start(null);
        // Alice's weights are 5. Hi has both at 10, Mid only the see weight 5, and Low only the
        // message weight 5.
        List<String> out = run("perm Alice donutvanish.use", "perm Alice donutvanish.see.5", "perm Alice donutvanish.see.messages.5",
                "perm Hi donutvanish.see.10", "perm Hi donutvanish.see.messages.10", "perm Mid donutvanish.see.5",
                "perm Low donutvanish.see.messages.5", "join Alice", "join Hi", "join Mid", "join Low", "as Alice vanish",
                "sees Hi Alice", "sees Mid Alice", "sees Low Alice");
        has(out, "Hi sees Alice: yes");
        has(out, "Mid sees Alice: yes");
        // Low cannot see Alice yet still gets the staff notice, while Mid sees her but gets the
        // ordinary fake leave, so seeing and notices follow separate permissions.
        has(out, "Low sees Alice: no");
        has(out, "[Low] [DonutVanish] Alice has vanished with a fake leave message");
        has(out, "[Mid] Alice has left the game");
        // With same-weight-can-see false, Mid at 5 loses sight of Alice at 5 while Hi at 10 keeps
        // it. Setting it back to true restores Mid.
        write("plugins/DonutVanish/config.yml", "vanish-settings:\n  same-weight-can-see: false\n");
        out = run("console vadmin reload", "sees Hi Alice", "sees Mid Alice");
        has(out, "Hi sees Alice: yes");
        has(out, "Mid sees Alice: no");
        write("plugins/DonutVanish/config.yml", "vanish-settings:\n  same-weight-can-see: true\n");
        has(run("console vadmin reload", "sees Mid Alice"), "Mid sees Alice: yes");
    }

    @Test
    void joinAndQuitWithPersistAndLoginVanish() throws Exception {
        start(null);
        run("perm Alice donutvanish.use", "perm Staff donutvanish.see.10", "perm Staff donutvanish.see.messages.10",
                "join Alice", "join Staff", "join Bob", "as Alice vanish");
        // Alice quits and rejoins vanished with no broadcasts. Staff gets both notices and still
        // sees her, while Bob and the later Carol do not.
        List<String> out = run("quit Alice", "join Alice", "sees Bob Alice", "sees Staff Alice", "join Carol", "sees Carol Alice");
        lacks(out, "[broadcast] Alice left the game");
        lacks(out, "[broadcast] Alice joined the game");
        has(out, "[Staff] [DonutVanish] Alice has left while vanished");
        has(out, "[Staff] [DonutVanish] Alice has joined while vanished");
        lacks(out, "[Bob] [DonutVanish] Alice has joined while vanished");
        has(out, "Bob sees Alice: no");
        has(out, "Staff sees Alice: yes");
        has(out, "Carol sees Alice: no");
        // Clearing persist_vanish makes the rejoin visible, with a normal broadcast.
        out = run("pdc Alice donutvanish:persist_vanish false", "quit Alice", "join Alice", "sees Bob Alice");
        has(out, "[broadcast] Alice joined the game");
        has(out, "Bob sees Alice: yes");
        // login_vanish true vanishes her on join even though persist_vanish is still false.
        out = run("pdc Alice donutvanish:login_vanish true", "quit Alice", "join Alice", "sees Bob Alice");
        lacks(out, "[broadcast] Alice joined the game");
        has(out, "Bob sees Alice: no");
    }

    @Test
    void actionBarWhileVanishedAndReload() throws Exception {
        String config = "vanish-settings:\n  actionbar:\n    interval: 5\n    format: \"<gray>{name}: You are currently vanished.\"\n";
        start(config);
        String bar = "[Alice action bar] Alice: You are currently vanished.";
        run("op Alice", "join Alice", "as Alice vanish");
        // With interval 5 the bar first appears on the fifth tick, not the fourth.
        lacks(run("tick 4"), bar);
        has(run("tick 1"), bar);
        lacks(run("as Alice vanish", "tick 5"), bar);
        // vanish_status false stops the bar, and writing the action_bar player data back to true
        // restores it.
        lacks(run("as Alice vanish", "as Alice vanish settings vanish_status false", "tick 5"), bar);
        has(run("pdc Alice donutvanish:action_bar true", "tick 5"), bar);
        write("plugins/DonutVanish/config.yml", config + "    enabled: false\nmessages:\n  vanish_enabled: Poof\n");
        // After the reload disables the bar, ten ticks pass without it, and the new enabled text
        // Poof is sent without a prefix.
        List<String> out = run("console vadmin reload", "tick 10", "as Alice vanish enable");
        lacks(out, bar);
        has(out, "[Alice] Poof");
    }
}
