package net.lansarel.donutVanish.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import net.lansarel.donutVanish.DonutVanish;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyFormat;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sends configured and literal messages. Texts may mix legacy colour codes (&amp;e) and MiniMessage
 * tags; both end up in one component.
 */
public class MessageManager {

    /**
     * Legacy codes with either the ampersand or the section sign, since PlaceholderAPI output often
     * carries the latter.
     */
    private static final Pattern LEGACY_CODE = Pattern.compile("[&\u00a7]([0-9a-fk-orA-FK-OR])");

    private final DonutVanish plugin;

    /**
     * Configured texts by key. Filled on first use and emptied by invalidateCache. Chat events run
     * off the main thread, hence the concurrent map.
     */
    private final Map<ConfigManager.Key, String> cache = new ConcurrentHashMap<>();

    public MessageManager(DonutVanish plugin) {
        this.plugin = plugin;
    }

    /**
     * Sends the text configured under the key.
     *
     * @param key     Message key
     * @param subject Player whose name and placeholders fill the text, or null
     * @param to      Receiver
     */
    public void sendMessage(ConfigManager.Key key, Player subject, CommandSender to) {
        sendMessage(text(key), subject, to);
    }

    /**
     * Sends a literal text. %prefix% is replaced first, then {name} and PlaceholderAPI placeholders
     * when a subject is given.
     *
     * @param message Text with legacy codes and MiniMessage tags
     * @param subject Player whose name and placeholders fill the text, or null
     * @param to      Receiver
     */
    public void sendMessage(String message, Player subject, CommandSender to) {
        String text = message.replace("%prefix%", text(ConfigManager.Key.MSG_PREFIX));
        if (subject != null) {
            text = text.replace("{name}", subject.getName());
            if (plugin.papi)
                text = PlaceholderAPI.setPlaceholders(subject, text);
        }
        Component component = MiniMessage.miniMessage().deserialize(legacyToMiniMessage(text));
        to.sendMessage(component);
    }

    /**
     * Empties the cache so the next message reads the reloaded config.
     */
    public void invalidateCache() {
        cache.clear();
    }

    private String text(ConfigManager.Key key) {
        return cache.computeIfAbsent(key, k -> plugin.getConfigManager().getString(k));
    }

    /**
     * Replaces each legacy code with the matching MiniMessage tag, e.g. &amp;e with &lt;yellow&gt;
     * and &amp;l with &lt;bold&gt;. Other text, MiniMessage tags included, is left as it is.
     */
    private static String legacyToMiniMessage(String text) {
        Matcher matcher = LEGACY_CODE.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            LegacyFormat format = LegacyComponentSerializer.parseChar(Character.toLowerCase(matcher.group(1).charAt(0)));
            String tag = "";
            if (format != null) {
                TextColor color = format.color();
                TextDecoration decoration = format.decoration();
                // Named tags, so the component carries the same NamedTextColor as a legacy parse.
                if (color instanceof NamedTextColor named) tag = "<" + NamedTextColor.NAMES.key(named) + ">";
                else if (color != null) tag = "<" + color.asHexString() + ">";
                else if (decoration != null) tag = "<" + TextDecoration.NAMES.key(decoration) + ">";
                else if (format.reset()) tag = "<reset>";
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(tag));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
