/*
 * Starts with the default config, which logs PDC storage, and checks that Bob is told Alice left
 * when she vanishes and can no longer see her.
 */
package net.lansarel.donutVanish;

import java.util.List;

import org.junit.jupiter.api.Test;

class VanishJobTest extends ServerTest {

    @Test
    void vanishHidesFromPlayersBelowWeight() throws Exception {
        start(null);
        has(host.lines(), "[INFO] [DonutVanish] PDC storage has been initialized");
        List<String> out = run("join Alice", "op Alice", "join Bob", "as Alice vanish", "sees Bob Alice");
        has(out, "[Bob] Alice has left the game");
        has(out, "Bob sees Alice: no");
    }
}
