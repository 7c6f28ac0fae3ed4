// Host stand-in (stubs/): a player of the console server; what it is sent is printed.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;

/**
 * Offline-mode UUID from the name. Explicit grants decide a permission; without one, an operator
 * holds it. Hidden players are kept per viewer and forgotten when the viewer joins anew.
 */
final class Person extends Ent implements Player {
    boolean op;
    boolean online;
    final Map<String, Boolean> permissions = new LinkedHashMap<>();
    final Set<UUID> hidden = new HashSet<>();
    Place.Spot openBlock;
    Inventory openInventory;

    Person(Host host, String name) {
        super(host, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public boolean hasPermission(String permission) { return permissions.getOrDefault(permission.toLowerCase(), op); }
    @Override public void hidePlayer(Plugin plugin, Player player) { hidden.add(player.getUniqueId()); }
    @Override public void showPlayer(Plugin plugin, Player player) { hidden.remove(player.getUniqueId()); }
    @Override public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }
    @Override public void sendActionBar(Component message) { host.print("[" + name + " action bar] " + plain(message)); }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return permissions.entrySet().stream()
                .map(e -> new PermissionAttachmentInfo(e.getKey(), e.getValue())).collect(Collectors.toSet());
    }
}
