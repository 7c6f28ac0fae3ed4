// Host stand-in (stubs/): the start of the console server. One verb a line on standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Set;

/** Usage: java -jar host-standin-1.0-server.jar [--without packetevents,PlaceholderAPI,Essentials] [FOLDER] */
public final class Console {
    private Console() {}

    public static void main(String[] args) throws Exception {
        Set<String> without = Set.of();
        File folder = new File(".");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--without")) without = Set.of(args[++i].split(","));
            else folder = new File(args[i]);
        }
        Host host = Host.start(folder, System.out, without);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        boolean stopped = false;
        while (!stopped && (line = in.readLine()) != null) {
            host.perform(line);
            stopped = line.strip().equals("stop");
        }
        if (!stopped) host.perform("stop");
        System.exit(0);
    }
}
