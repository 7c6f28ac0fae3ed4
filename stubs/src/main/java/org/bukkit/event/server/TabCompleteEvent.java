// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.event.server;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class TabCompleteEvent extends Event implements Cancellable {
    private final CommandSender sender;
    private List<String> completions;

    public TabCompleteEvent(CommandSender sender, List<String> completions) {
        this.sender = sender;
        this.completions = completions;
    }

    public CommandSender getSender() { return sender; }
    public List<String> getCompletions() { return completions; }
    public void setCompletions(List<String> completions) { this.completions = completions; }
}
