// Host stand-in (stubs/): the plugins PacketEvents, PlaceholderAPI and Essentials as far as the
// plug-in uses them; none is the real plugin.
package standin;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.PacketEventsAPI;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.ess3.api.IEssentials;
import net.ess3.api.IUser;
import net.ess3.api.events.AfkStatusChangeEvent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

final class Hooks {
    private Hooks() {}

    /** Sets the PacketEvents API on load, as the real plugin does, so that plug-ins find it when they enable. */
    static final class PacketEventsPlugin extends JavaPlugin {
        @Override
        public void onLoad() { PacketEvents.setAPI(new PacketEventsAPI()); }
    }

    /** Its expansions live in PlaceholderAPI; the host starts with none registered. */
    static final class PlaceholderPlugin extends JavaPlugin {}

    /** A user per player with the hidden flag, Essentials' own vanish and AFK. */
    static final class EssentialsPlugin extends JavaPlugin implements IEssentials {
        private final Map<UUID, User> users = new ConcurrentHashMap<>();

        @Override
        public IUser getUser(Player base) { return users.computeIfAbsent(base.getUniqueId(), k -> new User(base)); }

        /** Fires AfkStatusChangeEvent first; a cancelled change leaves the state as it was. */
        void toggleAfk(Player player) {
            User user = (User) getUser(player);
            AfkStatusChangeEvent event = new AfkStatusChangeEvent(user);
            getServer().getPluginManager().callEvent(event);
            if (!event.isCancelled()) user.afk = !user.afk;
            getLogger().info(player.getName() + " afk change " + (event.isCancelled() ? "cancelled" : "done") + ", afk=" + user.afk);
        }

        /** Essentials' own vanish hides the user as well. */
        void toggleVanish(Player player) {
            User user = (User) getUser(player);
            user.vanished = !user.vanished;
            user.hidden = user.vanished;
            show(player);
        }

        void show(Player player) {
            User user = (User) getUser(player);
            getLogger().info(player.getName() + ": hidden=" + user.hidden + " vanished=" + user.vanished + " afk=" + user.afk);
        }
    }

    static final class User implements IUser {
        private final Player base;
        boolean hidden;
        boolean vanished;
        boolean afk;

        User(Player base) { this.base = base; }

        @Override public Player getBase() { return base; }
        @Override public void setHidden(boolean hidden) { this.hidden = hidden; }
        @Override public boolean isVanished() { return vanished; }
    }
}
