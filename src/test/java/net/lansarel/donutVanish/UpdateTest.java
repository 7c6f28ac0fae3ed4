/*
 * Checks the update notice. A local HTTP site serves a version list, and the
 * donutvanish.update-api system property points the plug-in at it. The host then ticks to show who
 * is told.
 */
package net.lansarel.donutVanish;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.UpdateSite;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UpdateTest extends ServerTest {
    private static final String API = "donutvanish.update-api";
    private HttpServer site;
    private String before;

    /** Serves the versions (newest first) and starts the server against them. */
    private void serve(String... versions) throws Exception {
        site = UpdateSite.start(0, List.of(versions));
        // Port 0 lets the system pick a free port, read back here. The old value is kept so
        // restore can put it back, since properties outlive the test.
        before = System.setProperty(API, "http://localhost:" + site.getAddress().getPort());
        start(null);
        assertEquals(List.of(), host.lines().stream().filter(l -> l.contains("Could not check for updates")).toList());
    }

    @AfterEach
    void restore() {
        if (site != null) site.stop(0);
        if (before == null) System.clearProperty(API); else System.setProperty(API, before);
    }

    @Test
    void newerVersionIsToldToAdminsOnly() throws Exception {
        serve("1.0.6", "1.0.5");
        run("perm Alice donutvanish.admin", "join Alice", "join Bob");
        // Nothing is sent before tick 20. At tick 20 only Alice, holding the admin permission,
        // gets the notice, framed by two empty lines.
        assertEquals(List.of(), run("tick 19"));
        assertEquals(List.of("[Alice] ", "[Alice] A new version of DonutVanish is available! (1.0.5 -> 1.0.6)"
                + " Click here to view the latest version!", "[Alice] "), run("tick 1"));
    }

    @Test
    void noNoticeWhenVersionsMatch() throws Exception {
        serve("1.0.5", "1.0.4");
        run("op Alice", "join Alice");
        assertEquals(List.of(), run("tick 20"));
    }
}
