/*
 * Checks the EssentialsX and PlaceholderAPI integrations through the test host. The Essentials
 * tests read Bob's hidden, vanished and afk flags as Essentials reports them. The PlaceholderAPI
 * tests fill a configured vanish_enabled message whose own and foreign placeholders show which
 * expansions are active.
 */
package net.lansarel.donutVanish;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

class HooksTest extends ServerTest {
    private static final String ESS = "[INFO] [Essentials] Bob";
    /**
     * Mixing the plugin's own placeholder with an unknown one shows both whether PlaceholderAPI
     * ran and that unknown placeholders stay as typed.
     */
    private static final String MESSAGE = "messages:\n  vanish_enabled: \"{name} is %donutvanish_isvanished% %x_y%\"\n";

    @Test
    void essentialsMirrorsVanishAndCancelsAfk() throws Exception {
        start(null);
        List<String> out = run("join Bob", "op Bob", "as Bob vanish", "ess Bob", "afk Bob");
        // While Bob is vanished, Essentials marks him hidden and his afk change is cancelled.
        has(out, ESS + ": hidden=true vanished=false afk=false");
        has(out, ESS + " afk change cancelled, afk=false");
        out = run("as Bob vanish", "ess Bob", "afk Bob");
        has(out, ESS + ": hidden=false vanished=false afk=false");
        has(out, ESS + " afk change done, afk=true");
        // essvanish sets Essentials' own vanished flag. After two toggles it is still true, and
        // the afk state from before has survived.
        run("essvanish Bob");
        has(run("as Bob vanish", "as Bob vanish", "ess Bob"), ESS + ": hidden=true vanished=true afk=true");
    }

    @Test
    void essentialsHookCanBeTurnedOff() throws Exception {
        start("hooks:\n  essentialsx:\n    enabled: false\n");
        List<String> out = run("join Bob", "op Bob", "as Bob vanish", "ess Bob", "afk Bob");
        has(out, ESS + ": hidden=false vanished=false afk=false");
        has(out, ESS + " afk change done, afk=true");
    }

    @Test
    void expansionAnswersAndFillsMessages() throws Exception {
        start(MESSAGE);
        // For a visible player isvanished answers no, while the unknown donutvanish placeholder
        // and the foreign one stay as typed.
        has(run("join Bob", "op Bob", "papi Bob %donutvanish_isvanished% %donutvanish_x% %x_y%"),
                "[papi Bob] no %donutvanish_x% %x_y%");
        List<String> out = run("as Bob vanish", "papi Bob %donutvanish_isvanished%");
        has(out, "[Bob] Bob is yes %x_y%");
        has(out, "[papi Bob] yes");
    }

    @Test
    void runsWithoutTheStandIns() throws Exception {
        // The extra names keep Essentials and PlaceholderAPI out, so the hook logs their absence
        // and placeholders stay unfilled.
        start(MESSAGE, "Essentials", "PlaceholderAPI");
        has(host.lines(), "[INFO] [DonutVanish] EssentialsX not found");
        has(run("join Bob", "op Bob", "as Bob vanish"), "[Bob] Bob is %donutvanish_isvanished% %x_y%");
        assertFalse(PlaceholderAPI.isRegistered("donutvanish"));
    }
}
