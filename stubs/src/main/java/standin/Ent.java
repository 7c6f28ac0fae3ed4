// Host stand-in (stubs/): the entities of the console server (players, a zombie, a firework); not a game.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/** What every entity has: an id, a place, metadata and persistent data. Messages to it are printed. */
abstract class Ent implements Entity {
    final Host host;
    final String name;
    final UUID uuid;
    final int id;
    final Data data = new Data();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private boolean invulnerable;

    Ent(Host host, String name, UUID uuid) {
        this.host = host;
        this.name = name;
        this.uuid = uuid;
        this.id = host.nextEntityId();
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public int getEntityId() { return id; }
    /**
     * Every entity reports the same fixed spot in the host's world, unlike Bukkit, where each
     * entity has its own position.
     */
    @Override public Location getLocation() { return new Location(host.world, 0.5, 64, 0.5); }
    @Override public World getWorld() { return host.world; }
    @Override public void setInvulnerable(boolean flag) { invulnerable = flag; }
    @Override public boolean isInvulnerable() { return invulnerable; }
    @Override public boolean hasPermission(String permission) { return false; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }
    @Override public void sendMessage(String message) { host.print("[" + name + "] " + message); }
    @Override public void sendMessage(Component message) { sendMessage(plain(message)); }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override
    public void removeMetadata(String key, Plugin owner) {
        List<MetadataValue> values = metadata.get(key);
        if (values != null) values.removeIf(v -> v.getOwningPlugin() == owner);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** A persistent data container: values by key, read back only with the type they were stored as. */
    static final class Data implements PersistentDataContainer {
        final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

        @Override
        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            return type.getComplexType().isInstance(values.get(key));
        }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            Object value = values.get(key);
            if (value != null && !type.getComplexType().isInstance(value))
                throw new IllegalArgumentException("The found tag is not of type " + type.getComplexType().getSimpleName());
            return type.getComplexType().cast(value);
        }

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, value); }

        @Override
        public void remove(NamespacedKey key) { values.remove(key); }
    }

    static class Mob extends Ent implements LivingEntity {
        Mob(Host host, String name) { super(host, name, UUID.randomUUID()); }
    }

    static final class Rocket extends Ent implements Firework {
        private final LivingEntity attachedTo;

        Rocket(Host host, LivingEntity attachedTo) {
            super(host, "firework", UUID.randomUUID());
            this.attachedTo = attachedTo;
        }

        @Override public LivingEntity getAttachedTo() { return attachedTo; }
    }
}
