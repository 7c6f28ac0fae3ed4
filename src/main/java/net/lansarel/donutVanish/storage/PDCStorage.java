/*
 * Stores vanish state and settings as boolean entries in each player's persistent data container,
 * so the values live with the player's data instead of in a database. load builds one namespaced
 * key per VanishSetting, and storeSetting and getSetting look keys up in that map, so load has to
 * run first. The vanish state uses its own fixed key, which exists from construction on. There is
 * no cache, so every read goes straight to the container.
 */
package net.lansarel.donutVanish.storage;

import java.util.EnumMap;
import java.util.Map;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class PDCStorage implements StorageType {

    /**
     * Empty until load runs, and until then keys.get returns null for every setting.
     */
    private final Map<SettingsManager.VanishSetting, NamespacedKey> keys = new EnumMap<>(SettingsManager.VanishSetting.class);
    private final NamespacedKey vanishKey;
    private final DonutVanish plugin;

    public PDCStorage(DonutVanish plugin) {
        this.vanishKey = new NamespacedKey(plugin, "is_vanished");
        this.plugin = plugin;
    }

    @Override
    public void load() {
        keys.clear();
        for (SettingsManager.VanishSetting setting : SettingsManager.VanishSetting.values()) {
            keys.put(setting, new NamespacedKey(plugin, setting.key));
        }
    }

    @Override
    public void storeVanishState(Player player, boolean state) {
        if (state) {
            // Only true is written; false removes the entry, so getVanishState returns null rather
            // than false after unvanishing.
            player.getPersistentDataContainer().set(vanishKey, PersistentDataType.BOOLEAN, true);
        } else {
            player.getPersistentDataContainer().remove(vanishKey);
        }
    }

    @Override
    public Boolean getVanishState(Player player) {
        return player.getPersistentDataContainer().get(vanishKey, PersistentDataType.BOOLEAN);
    }

    @Override
    public void storeSetting(Player player, SettingsManager.VanishSetting setting, boolean value) {
        player.getPersistentDataContainer().set(keys.get(setting), PersistentDataType.BOOLEAN, value);
    }

    @Override
    public Boolean getSetting(Player player, SettingsManager.VanishSetting setting) {
        return player.getPersistentDataContainer().get(keys.get(setting), PersistentDataType.BOOLEAN);
    }

    @Override
    public void resetPlayerData(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        for (SettingsManager.VanishSetting setting : SettingsManager.VanishSetting.values()) {
            // Keys are rebuilt from setting.key here instead of being read from the map, so a
            // reset does not depend on load having run.
            NamespacedKey key = new NamespacedKey(plugin, setting.key);
            pdc.remove(key);
        }
        pdc.remove(vanishKey);
    }
}
