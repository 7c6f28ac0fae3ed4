// Host stand-in (stubs/): part of the EssentialsX API as the plug-in calls it; not the real plugin.
package net.ess3.api.events;

import net.ess3.api.IUser;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Fired before a user's AFK state changes; cancelling keeps the old state. */
public class AfkStatusChangeEvent extends Event implements Cancellable {
    private final IUser affected;

    public AfkStatusChangeEvent(IUser affected) {
        this.affected = affected;
    }

    public IUser getAffected() { return affected; }
}
