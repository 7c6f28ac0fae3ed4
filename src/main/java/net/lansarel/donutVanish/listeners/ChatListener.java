/*
 * Controls chat from vanished players whose DISABLE_CHAT setting is on. It runs at the lowest
 * priority, so later listeners see the changed or cancelled event. Such a player can only chat by
 * starting the message with the configured prefix. Any other message is cancelled and the player
 * is sent the cannot-send message. When the remove-prefix option is on, the prefix is cut off
 * before the message goes out.
 */
package net.lansarel.donutVanish.listeners;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.ConfigManager;
import net.lansarel.donutVanish.managers.MessageManager;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class ChatListener implements Listener {

    private final PlayerManager playerManager;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final SettingsManager settingsManager;

    public ChatListener(DonutVanish plugin, MessageManager messageManager) {
        this.playerManager     = plugin.getPlayerManager();
        this.configManager     = plugin.getConfigManager();
        this.settingsManager   = plugin.getSettingsManager();
        this.messageManager    = messageManager;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncChatEvent e) {

        Player p = e.getPlayer();

        if (!playerManager.isVanished(p)) return;

        if (!settingsManager.getSetting(p, SettingsManager.VanishSetting.DISABLE_CHAT)) return;

        String prefix = configManager.getString(ConfigManager.Key.CHAT_PREFIX);
        // The message is flattened to plain text, so any formatting is lost if the message is
        // rebuilt below.
        String message = PlainTextComponentSerializer.plainText().serialize(e.message());

        // If the configured prefix is blank, every message is blocked. With prefix "!", the text
        // "!hi" passes and "hi" is cancelled.
        if (prefix.isBlank() || !message.startsWith(prefix)) {
            e.setCancelled(true);
            messageManager.sendMessage(ConfigManager.Key.MSG_CANNOT_SEND_MSG, p, p);
            return;
        }

        if (!configManager.getBoolean(ConfigManager.Key.CHAT_REMOVE_PREFIX)) return;

        // Removes prefix.length() characters from the front, so "!hi" with prefix "!" goes out as
        // "hi".
        e.message(Component.text(message.substring(prefix.length())));
    }
}
