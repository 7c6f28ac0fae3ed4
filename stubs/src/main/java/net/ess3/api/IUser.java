// Host stand-in (stubs/): part of the EssentialsX API as the plug-in calls it; not the real plugin.
package net.ess3.api;

import org.bukkit.entity.Player;

public interface IUser {
    Player getBase();
    void setHidden(boolean hidden);
    boolean isVanished();
}
