// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * YAML values under dotted paths. Typed getters fall back to the given default on a missing or
 * wrong-typed value; set(path, null) removes the path; addDefault values are read when a path is
 * not set and written by save when copyDefaults is on.
 */
public abstract class FileConfiguration {
    final Map<String, Object> root = new LinkedHashMap<>();
    final Map<String, Object> defaults = new LinkedHashMap<>();
    final YamlConfigurationOptions options = new YamlConfigurationOptions();

    @SuppressWarnings("unchecked")
    private Object find(Map<String, Object> map, String path) {
        Object node = map;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(part);
        }
        return node;
    }

    public Object get(String path) {
        Object value = find(root, path);
        return value != null ? value : find(defaults, path);
    }

    /**
     * Looks only at set values, unlike Bukkit's isSet, which also counts defaults when
     * copyDefaults is on.
     */
    public boolean isSet(String path) { return find(root, path) != null; }
    public boolean contains(String path) { return get(path) != null; }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        // A map gives the default here, unlike Bukkit, which returns the toString() of any
        // non-null value, sections included.
        return value == null || value instanceof Map ? def : String.valueOf(value);
    }

    public String getString(String path) { return getString(path, null); }

    public void set(String path, Object value) { put(root, path, value); }
    public void addDefault(String path, Object value) { put(defaults, path, value); }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> map, String path, Object value) {
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new LinkedHashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = (Map<String, Object>) next;
        }
        if (value == null) map.remove(parts[parts.length - 1]);
        else map.put(parts[parts.length - 1], value);
    }

    @SuppressWarnings("unchecked")
    void load(File file) throws IOException {
        Object data = new Yaml().load(Files.readString(file.toPath()));
        // A top level that is not a map is ignored and leaves the configuration empty, unlike
        // Bukkit, which throws InvalidConfigurationException.
        if (data instanceof Map) root.putAll((Map<String, Object>) data);
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        if (options.copyDefaults) flatten("", defaults, out);
        flatten("", root, out);
        YamlConfiguration merged = new YamlConfiguration();
        out.forEach(merged::set);
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dump).dump(merged.root));
    }

    @SuppressWarnings("unchecked")
    private static void flatten(String prefix, Map<String, Object> map, Map<String, Object> out) {
        map.forEach((k, v) -> {
            if (v instanceof Map) flatten(prefix + k + ".", (Map<String, Object>) v, out);
            else out.put(prefix + k, v);
        });
    }
}
