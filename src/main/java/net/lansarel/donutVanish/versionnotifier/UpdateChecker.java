package net.lansarel.donutVanish.versionnotifier;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import net.lansarel.donutVanish.DonutVanish;

/**
 * Asks the update site for the newest published version. The site's address comes from the system
 * property donutvanish.update-api, so a test can point it at a local stand-in.
 */
public class UpdateChecker {
    private static final String API_PROPERTY = "donutvanish.update-api";
    private static final String DEFAULT_API = "https://api.modrinth.com";
    private static final Duration TIMEOUT = Duration.ofSeconds(5);

    private final DonutVanish plugin;
    /**
     * Newest version number on the site. Stays null until a check succeeds, and after a failed one.
     * Written by the async task, read on join.
     */
    public volatile String latestVersion;

    public UpdateChecker(DonutVanish plugin) {
        this.plugin = plugin;
    }

    /**
     * Starts the check on an async task and returns at once. A failure is logged as a warning.
     */
    public void checkUpdate() {
        plugin.getServer().getAsyncScheduler().runNow(plugin, task -> {
            String api = System.getProperty(API_PROPERTY, DEFAULT_API);
            if (api.endsWith("/")) api = api.substring(0, api.length() - 1);
            try (HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT).build()) {
                HttpRequest request = HttpRequest.newBuilder(URI.create(api + "/v2/project/donutvanish/version"))
                        .timeout(TIMEOUT)
                        .header("User-Agent", "DonutVanish/" + plugin.getDescription().getVersion())
                        .GET()
                        .build();
                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                if (response.statusCode() != 200) {
                    plugin.getLogger().warning("Could not check for updates: HTTP " + response.statusCode());
                    return;
                }
                // The site lists versions newest first.
                JsonArray versions = JsonParser.parseString(response.body()).getAsJsonArray();
                if (versions.isEmpty()) {
                    plugin.getLogger().warning("Could not check for updates: no versions published");
                    return;
                }
                latestVersion = versions.get(0).getAsJsonObject().get("version_number").getAsString();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                plugin.getLogger().warning("Could not check for updates: interrupted");
            } catch (Exception e) {
                plugin.getLogger().warning("Could not check for updates: " + e);
            }
        });
    }

    /**
     * True when a newer, or at least different, version than the running one was found.
     */
    public boolean isUpdateAvailable() {
        String latest = latestVersion;
        return latest != null && !latest.equals(plugin.getDescription().getVersion());
    }
}
