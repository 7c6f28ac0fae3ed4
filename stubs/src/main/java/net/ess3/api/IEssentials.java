// Host stand-in (stubs/): part of the EssentialsX API as the plug-in calls it; not the real plugin.
package net.ess3.api;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface IEssentials extends Plugin {
    IUser getUser(Player base);
}
