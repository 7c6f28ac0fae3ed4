package net.lansarel.donutVanish;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the host stand-in on a temporary folder with the plug-in from the class path, and drives
 * it with the console's verbs.
 */
public abstract class ServerTest {
    @TempDir
    protected Path dir;
    protected Host host;

    /** Writes config.yml (null: none, so the default is saved) and starts without the named stand-ins. */
    protected void start(String config, String... without) throws IOException {
        if (config != null) write("plugins/DonutVanish/config.yml", config);
        host = Host.start(dir.toFile(), new PrintStream(OutputStream.nullOutputStream()), Set.of(without));
    }

    protected void write(String file, String text) throws IOException {
        Path path = dir.resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }

    /** Performs the lines in order and answers what they printed. */
    protected List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(host.perform(line));
        return out;
    }

    protected static void has(List<String> out, String line) {
        assertTrue(out.contains(line), () -> "missing \"" + line + "\" in " + out);
    }

    protected static void lacks(List<String> out, String line) {
        assertFalse(out.contains(line), () -> "unexpected \"" + line + "\" in " + out);
    }

    @AfterEach
    void stop() {
        if (host != null) host.perform("stop");
    }
}
