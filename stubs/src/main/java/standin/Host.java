// Host stand-in (stubs/): a console server that loads plug-ins and plays what a client or the world
// would do, one verb a line. No world simulation, no network, no rendering.
package standin;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.PacketEventsAPI;
import com.github.retrooper.packetevents.protocol.sound.Sound;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerBlockAction;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerBlockChange;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntitySoundEffect;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSoundEffect;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity;
import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;

import io.papermc.paper.event.player.AsyncChatEvent;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockReceiveGameEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * The server, its plugin manager and its schedulers. Tests drive the same object the console
 * drives: start it on a folder, then perform verbs and read what was printed.
 */
public final class Host implements Server, PluginManager, GlobalRegionScheduler, AsyncScheduler, BukkitScheduler {
    /** The stand-in plugins, enabled first; each can be left out at start. */
    public static final List<String> HOOKS = List.of("packetevents", "PlaceholderAPI", "Essentials");

    private static Host current;

    final Place world = new Place();
    private final File folder;
    private final PrintStream out;
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Person> people = new LinkedHashMap<>();
    private final List<Person> online = new CopyOnWriteArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final List<Future<?>> pending = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Ent.Mob zombie;
    /**
     * The console sender is built as a mob with every permission, so it is an entity with an id
     * and a place; Bukkit's console sender is no entity.
     */
    private final CommandSender console = new Ent.Mob(this, "console") {
        @Override public boolean hasPermission(String permission) { return true; }
    };
    private PluginDescriptionFile describing;
    private long tick;
    private int entityIds;

    private Host(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        current = this;
        zombie = new Ent.Mob(this, "zombie");
    }

    /**
     * Starts a server on the folder: the stand-in plugins but those left out, every jar in plugins/,
     * then any plug-in whose plugin.yml is on the class path (for tests).
     */
    public static Host start(File folder, PrintStream out, Set<String> without) {
        Host host = new Host(folder, out);
        Bukkit.setServer(host);
        HandlerList.unregisterAll();
        PacketEvents.setAPI(null);
        PlaceholderAPI.unregisterAll();
        host.readPlayers();
        for (String name : HOOKS) {
            if (without.stream().anyMatch(name::equalsIgnoreCase)) continue;
            host.describing = new PluginDescriptionFile(name, "stand-in", "standin.Hooks");
            host.plugins.put(name.toLowerCase(Locale.ROOT), switch (name) {
                case "packetevents" -> new Hooks.PacketEventsPlugin();
                case "PlaceholderAPI" -> new Hooks.PlaceholderPlugin();
                default -> new Hooks.EssentialsPlugin();
            });
        }
        try {
            File[] jars = host.getPluginsFolder().listFiles((dir, n) -> n.endsWith(".jar"));
            for (File jar : jars == null ? new File[0] : jars) {
                try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
                    host.load(new PluginDescriptionFile(in), new URLClassLoader(new URL[]{jar.toURI().toURL()}, Host.class.getClassLoader()));
                }
            }
            for (URL url : Collections.list(Host.class.getClassLoader().getResources("plugin.yml"))) {
                try (InputStream in = url.openStream()) {
                    host.load(new PluginDescriptionFile(in), Host.class.getClassLoader());
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            host.print("[SEVERE] Could not load plugins: " + e);
        }
        for (JavaPlugin plugin : host.plugins.values()) plugin.onLoad();
        for (JavaPlugin plugin : List.copyOf(host.plugins.values())) {
            host.print("[INFO] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
            } catch (Throwable t) {
                host.print("[SEVERE] Error occurred while enabling " + plugin.getName() + ": " + t);
                host.disablePlugin(plugin);
            }
        }
        host.awaitAsync();
        host.print("Done. Type a verb, or stop.");
        return host;
    }

    public static Host current() { return current; }

    public PluginDescriptionFile describing() { return describing; }

    public File getPluginsFolder() { return new File(folder, "plugins"); }

    private void load(PluginDescriptionFile description, ClassLoader loader) throws ReflectiveOperationException {
        describing = description;
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugins.put(description.getName().toLowerCase(Locale.ROOT), plugin);
        description.getCommands().forEach((name, entry) -> {
            @SuppressWarnings("unchecked")
            List<String> aliases = (List<String>) entry.getOrDefault("aliases", List.of());
            PluginCommand command = new PluginCommand(name, String.valueOf(entry.getOrDefault("usage", "/<command>")), plugin);
            // Only the bare name and its aliases are registered. Bukkit also registers each
            // command under the plug-in's name as a prefix, so a prefixed line answers Unknown
            // command here.
            commands.put(name.toLowerCase(Locale.ROOT), command);
            aliases.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command));
        });
    }

    public PluginCommand getPluginCommand(Plugin plugin, String name) {
        PluginCommand command = commands.get(name.toLowerCase(Locale.ROOT));
        return command != null && command.getPlugin() == plugin ? command : null;
    }

    public Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                print("[" + r.getLevel() + "] [" + name + "] " + r.getMessage() + (r.getThrown() == null ? "" : " " + r.getThrown()));
            }

            @Override public void flush() {}
            @Override public void close() {}
        });
        return logger;
    }

    public void print(String line) {
        lines.add(line);
        out.println(line);
    }

    int nextEntityId() { return ++entityIds; }

    // ----- Server -----

    @Override public PluginManager getPluginManager() { return this; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }
    @Override public GlobalRegionScheduler getGlobalRegionScheduler() { return this; }
    @Override public AsyncScheduler getAsyncScheduler() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public String getName() { return "Stand-in"; }
    @Override public String getVersion() { return "stand-in (MC: 1.21)"; }
    @Override public boolean getOnlineMode() { return false; }

    @Override
    public Player getPlayer(UUID id) {
        return online.stream().filter(p -> p.uuid.equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.stream().filter(p -> p.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** An exact name first, else the first online name that starts with it. */
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        // The first online prefix match wins, in join order; Bukkit picks the match whose name is
        // closest in length to the given text.
        return exact != null ? exact : online.stream()
                .filter(p -> p.name.toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))).findFirst().orElse(null);
    }

    // ----- Plugins and events -----

    @Override
    public Plugin getPlugin(String name) { return plugins.get(name.toLowerCase(Locale.ROOT)); }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        print("[INFO] Disabling " + plugin.getName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            print("[SEVERE] Error occurred while disabling " + plugin.getName() + ": " + t);
        }
        tasks.stream().filter(task -> task.plugin == plugin).forEach(Task::cancel);
        HandlerList.unregisterAll(plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and a method with the wrong parameters is skipped
        // silently; Bukkit also registers non-public handler methods declared in the listener
        // class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            @SuppressWarnings("unchecked")
            Class<? extends Event> type = (Class<? extends Event>) method.getParameterTypes()[0];
            HandlerList.register(new HandlerList.RegisteredListener(type, listener, handler.priority(), (l, event) -> {
                try {
                    method.invoke(l, event);
                } catch (InvocationTargetException e) {
                    throw new EventException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new EventException(e);
                }
            }, plugin, handler.ignoreCancelled()));
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
        HandlerList.register(new HandlerList.RegisteredListener(event, listener, priority, executor, plugin, false));
    }

    @Override
    public void callEvent(Event event) {
        for (HandlerList.RegisteredListener handler : HandlerList.handlersFor(event)) {
            if (handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.executor().execute(handler.listener(), event);
            } catch (Throwable t) {
                print("[SEVERE] Could not pass event " + event.getEventName() + " to " + handler.plugin().getName() + ": "
                        + (t.getCause() != null ? t.getCause() : t));
            }
        }
    }

    // ----- Schedulers -----

    private final class Task implements ScheduledTask {
        final Plugin plugin;
        final Consumer<ScheduledTask> body;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Plugin plugin, Consumer<ScheduledTask> body, long due, long period) {
            this.plugin = plugin;
            this.body = body;
            this.due = due;
            this.period = period;
        }

        @Override
        public CancelledState cancel() {
            cancelled = true;
            return tasks.remove(this) ? CancelledState.CANCELLED_BY_CALLER : CancelledState.ALREADY_EXECUTED;
        }

        void run() {
            try {
                body.accept(this);
            } catch (Throwable t) {
                print("[WARNING] Task of " + plugin.getName() + " threw " + t);
            }
        }
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        if (delayTicks < 1) throw new IllegalArgumentException("Delay ticks may not be <= 0");
        Task scheduled = new Task(plugin, task, tick + delayTicks, 0);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        if (initialDelayTicks < 1) throw new IllegalArgumentException("Initial delay ticks may not be <= 0");
        if (periodTicks < 1) throw new IllegalArgumentException("Period ticks may not be <= 0");
        Task scheduled = new Task(plugin, task, tick + initialDelayTicks, periodTicks);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        Task scheduled = new Task(plugin, task, tick, 0);
        pending.add(pool.submit(scheduled::run));
        return scheduled;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runDelayed(plugin, t -> task.run(), 1)::cancel;
    }

    /** Advances the global scheduler; repeating tasks come due again after their period. */
    public void tick(int count) {
        // Ticks pass only when this is called, as the console's tick verb does; a real server
        // advances its own clock about twenty times a second, so tasks here wait until someone
        // ticks.
        for (int i = 0; i < count; i++) {
            tick++;
            for (Task task : tasks) {
                if (task.cancelled || task.due > tick) continue;
                if (task.period > 0) task.due += task.period; else tasks.remove(task);
                task.run();
            }
        }
    }

    /** Waits for every async task; the console does so after each verb. */
    public void awaitAsync() {
        while (!pending.isEmpty()) {
            Future<?> next = pending.remove(0);
            try {
                next.get();
            } catch (Exception e) {
                print("[WARNING] Async task failed: " + e);
            }
        }
    }

    // ----- Players -----

    Person person(String name) {
        return people.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new Person(this, name));
    }

    Person online(String name) {
        Person person = (Person) getPlayerExact(name);
        if (person == null) throw new IllegalArgumentException(name + " is not online");
        return person;
    }

    /** Fires AsyncPlayerPreLoginEvent, then PlayerJoinEvent with the player online; broadcasts the join line. */
    public void join(String name) {
        Person person = person(name);
        if (person.online) throw new IllegalArgumentException(name + " is already online");
        // The pre-login event runs on the calling thread and its outcome is not read, so a player
        // who is not yet online always joins; Paper fires it off the main thread and refuses a
        // disallowed login.
        callEvent(new AsyncPlayerPreLoginEvent(person.uuid));
        person.hidden.clear();
        person.online = true;
        online.add(person);
        PlayerJoinEvent event = new PlayerJoinEvent(person, Component.text(person.name + " joined the game"));
        callEvent(event);
        if (event.joinMessage() != null) print("[broadcast] " + Ent.plain(event.joinMessage()));
    }

    public void quit(String name) {
        Person person = online(name);
        PlayerQuitEvent event = new PlayerQuitEvent(person, Component.text(person.name + " left the game"));
        callEvent(event);
        if (event.quitMessage() != null) print("[broadcast] " + Ent.plain(event.quitMessage()));
        if (person.openBlock != null) close(person);
        person.online = false;
        online.remove(person);
    }

    /** Ops, grants and persistent data survive a restart, as the server's files keep them. */
    @SuppressWarnings("unchecked")
    private void readPlayers() {
        // Players are kept in one YAML file under world/, keyed by name; a real server keeps ops
        // in ops.json and each player's data in its own file.
        File file = new File(folder, "world/players.yml");
        if (!file.exists()) return;
        try (InputStream in = Files.newInputStream(file.toPath())) {
            Map<String, Map<String, Object>> saved = new Yaml().load(in);
            saved.forEach((name, entry) -> {
                Person person = person(name);
                person.op = Boolean.TRUE.equals(entry.get("op"));
                person.permissions.putAll((Map<String, Boolean>) entry.get("permissions"));
                ((Map<String, Object>) entry.get("data")).forEach((key, value) -> {
                    String[] parts = key.split(":", 2);
                    person.data.values.put(new NamespacedKey(parts[0], parts[1]), value);
                });
            });
        } catch (IOException e) {
            print("[WARNING] Could not read players: " + e);
        }
    }

    private void savePlayers() {
        Map<String, Object> saved = new LinkedHashMap<>();
        for (Person person : people.values()) {
            Map<String, Object> data = new LinkedHashMap<>();
            person.data.values.forEach((key, value) -> data.put(key.toString(), value));
            saved.put(person.name, Map.of("op", person.op, "permissions", person.permissions, "data", data));
        }
        try {
            Files.createDirectories(new File(folder, "world").toPath());
            Files.writeString(new File(folder, "world/players.yml").toPath(), new Yaml().dump(saved));
        } catch (IOException e) {
            print("[WARNING] Could not save players: " + e);
        }
    }

    // ----- Commands -----

    /** Runs a command line; unknown commands and plug-in errors answer as the server does. */
    public void dispatch(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            print("[SEVERE] Exception executing command '" + line + "' in " + command.getPlugin().getName() + ": " + e);
        }
    }

    /**
     * Asks the command's completer (null means online player names), then fires TabCompleteEvent
     * and answers what is left.
     */
    public List<String> tabComplete(CommandSender sender, String buffer) {
        String[] parts = buffer.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) return List.of();
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        List<String> offered = command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(sender, command, parts[0], args);
        if (offered == null) {
            String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
            // Every online name is offered; Bukkit's default completion leaves out players the
            // sender cannot see.
            offered = online.stream().map(p -> p.name).filter(n -> n.toLowerCase(Locale.ROOT).startsWith(last)).toList();
        }
        TabCompleteEvent event = new TabCompleteEvent(sender, new ArrayList<>(offered));
        callEvent(event);
        return event.isCancelled() ? List.of() : event.getCompletions();
    }

    // ----- Packets -----

    /** Every packet to a player goes through the packet listeners; a cancelled one is not delivered. */
    private void send(Person receiver, PacketWrapper packet) {
        PacketSendEvent event = new PacketSendEvent(receiver, packet);
        PacketEventsAPI api = PacketEvents.getAPI();
        if (api != null) api.getEventManager().callEvent(event);
        print(packet.getPacketType().getName() + " to " + receiver.name + ": " + (event.isCancelled() ? "cancelled" : "delivered"));
    }

    private void broadcast(PacketWrapper packet) {
        for (Person person : online) send(person, packet);
    }

    /**
     * A right-click on the block, then (unless only clicking) the inventory open, then the packets
     * the game sends to everyone: the sound, and a block action per chest half or a barrel's block change.
     */
    private void open(Person person, String kind, int x, int y, int z, boolean opens) {
        Place.Spot block = switch (kind) {
            case "chest", "double_chest" -> world.chest(x, y, z, kind.equals("double_chest"));
            case "ender_chest" -> new Place.Spot(world, x, y, z, Material.ENDER_CHEST);
            case "barrel" -> new Place.Spot(world, x, y, z, Material.BARREL);
            default -> throw new IllegalArgumentException("chest, double_chest, ender_chest or barrel");
        };
        PlayerInteractEvent click = new PlayerInteractEvent(person, Action.RIGHT_CLICK_BLOCK, block);
        report("right-click by " + person.name, click);
        if (click.isCancelled() || !opens) return;
        InventoryOpenEvent open = new InventoryOpenEvent(person, block.inventory());
        report("inventory open by " + person.name, open);
        if (open.isCancelled()) return;
        person.openBlock = block;
        person.openInventory = open.getInventory();
        containerPackets(block, true);
    }

    private void close(Person person) {
        Place.Spot block = person.openBlock;
        if (block == null) throw new IllegalArgumentException(person.name + " has nothing open");
        callEvent(new InventoryCloseEvent(person, person.openInventory));
        person.openBlock = null;
        containerPackets(block, false);
    }

    private void containerPackets(Place.Spot block, boolean open) {
        int viewers = (int) online.stream().filter(p -> p.openBlock != null && p.openBlock.getLocation().equals(block.getLocation())).count();
        String name = switch (block.getType()) {
            case BARREL -> "barrel";
            case ENDER_CHEST -> "ender_chest";
            default -> "chest";
        };
        // Every online player gets these packets wherever they are, while the game sends such
        // sounds and block updates only to players near the block.
        broadcast(new WrapperPlayServerSoundEffect(Sound.minecraft("block." + name + (open ? ".open" : ".close")), block.soundPosition()));
        if (block.getType() == Material.BARREL) {
            broadcast(new WrapperPlayServerBlockChange(block.position(), "barrel[open=" + (viewers > 0) + "]"));
            return;
        }
        broadcast(new WrapperPlayServerBlockAction(block.position(), 1, viewers));
        if (block.partner()[0] != null) broadcast(new WrapperPlayServerBlockAction(block.partner()[0].position(), 1, viewers));
    }

    /** The rocket spawns attached to the player; then its spawn, its launch sound and the blast at the launch point. */
    private void firework(Person person) {
        Ent.Rocket rocket = new Ent.Rocket(this, person);
        EntitySpawnEvent spawn = new EntitySpawnEvent(rocket);
        report("firework spawn by " + person.name, spawn);
        if (spawn.isCancelled()) return;
        var at = person.getLocation();
        broadcast(new WrapperPlayServerSpawnEntity(rocket.id, "firework_rocket"));
        broadcast(new WrapperPlayServerEntitySoundEffect(Sound.minecraft("entity.firework_rocket.launch"), rocket.id));
        broadcast(new WrapperPlayServerSoundEffect(Sound.minecraft("entity.firework_rocket.blast"),
                new Vector3i((int) (at.getX() * 8), (int) (at.getY() * 8), (int) (at.getZ() * 8))));
    }

    // ----- The console -----

    private void report(String what, Event event) {
        callEvent(event);
        print(what + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
    }

    /** Fires an event with a public line; the line is broadcast unless a handler cleared it. */
    private void announce(String what, Event event, java.util.function.Supplier<Component> line) {
        callEvent(event);
        print(line.get() == null ? what + ": no message" : "[broadcast] " + Ent.plain(line.get()));
    }

    private Hooks.EssentialsPlugin essentials() {
        if (!(getPlugin("Essentials") instanceof Hooks.EssentialsPlugin ess)) throw new IllegalArgumentException("Essentials is not loaded");
        return ess;
    }

    /** Performs one console line and answers what was printed meanwhile, async work included. */
    public List<String> perform(String line) {
        int mark = lines.size();
        try {
            run(line.stripLeading());
        } catch (RuntimeException e) {
            print("error: " + e);
        }
        awaitAsync();
        return List.copyOf(lines.subList(mark, lines.size()));
    }

    private void run(String line) {
        String[] w = line.split(" ", 3);
        String rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "", "#" -> {}
            case "join" -> join(w[1]);
            case "quit" -> quit(w[1]);
            case "op" -> {
                person(w[1]).op = true;
                print("Made " + w[1] + " a server operator");
            }
            case "perm" -> {
                String[] p = rest.split(" ");
                person(w[1]).permissions.put(p[0].toLowerCase(Locale.ROOT), p.length < 2 || Boolean.parseBoolean(p[1]));
                print(w[1] + ": " + p[0] + " = " + person(w[1]).permissions.get(p[0].toLowerCase(Locale.ROOT)));
            }
            case "as" -> dispatch(online(w[1]), rest);
            case "console" -> dispatch(console, line.substring(w[0].length() + 1));
            case "tab" -> print("[" + w[1] + " tab] " + tabComplete(online(w[1]), rest));
            case "chat" -> {
                AsyncChatEvent chat = new AsyncChatEvent(online(w[1]), Component.text(rest));
                callEvent(chat);
                print(chat.isCancelled() ? "chat by " + w[1] + ": cancelled" : "[broadcast] <" + w[1] + "> " + Ent.plain(chat.message()));
            }
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "sees" -> print(w[1] + " sees " + rest + ": " + (online(w[1]).canSee(online(rest)) ? "yes" : "no"));
            case "pdc" -> {
                Person person = person(w[1]);
                if (!rest.isEmpty()) {
                    String[] p = rest.split("[: ]");
                    person.data.set(new NamespacedKey(p[0], p[1]), PersistentDataType.BOOLEAN, Boolean.parseBoolean(p[2]));
                }
                print(w[1] + " data: " + person.data.values);
            }
            case "pickup" -> report("pickup by " + w[1], new EntityPickupItemEvent(online(w[1])));
            case "xp" -> report("xp pickup by " + w[1], new PlayerPickupExperienceEvent(online(w[1])));
            case "drop" -> report("drop by " + w[1], new PlayerDropItemEvent(online(w[1])));
            case "break" -> report("block break by " + w[1], new BlockBreakEvent(online(w[1])));
            case "step" -> {
                Material material = Material.valueOf(rest.toUpperCase(Locale.ROOT));
                report("step on " + material + " by " + w[1], new PlayerInteractEvent(online(w[1]), Action.PHYSICAL, new Place.Spot(world, 0, 64, 0, material)));
            }
            case "vibrate" -> report("game event at SCULK_SENSOR by " + w[1],
                    new BlockReceiveGameEvent(online(w[1])));
            case "attack" -> {
                Entity target = rest.equalsIgnoreCase("zombie") ? zombie : online(rest);
                report("attack by " + w[1] + " on " + target.getName(), new EntityDamageByEntityEvent(online(w[1]), target));
            }
            case "hurt" -> report("attack by zombie on " + w[1], new EntityDamageByEntityEvent(zombie, online(w[1])));
            case "target" -> report("zombie targeting " + w[1], new EntityTargetEvent(online(w[1])));
            case "die" -> {
                PlayerDeathEvent death = new PlayerDeathEvent(online(w[1]), Component.text(w[1] + " died"));
                announce("death of " + w[1], death, death::deathMessage);
            }
            case "advance" -> {
                PlayerAdvancementDoneEvent done = new PlayerAdvancementDoneEvent(online(w[1]),
                        Component.text(w[1] + " has made the advancement [Stone Age]"));
                announce("advancement of " + w[1], done, done::message);
            }
            case "open", "click" -> {
                String[] p = rest.split(" ");
                open(online(w[1]), p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), w[0].equals("open"));
            }
            case "close" -> close(online(w[1]));
            case "firework" -> firework(online(w[1]));
            case "afk" -> essentials().toggleAfk(online(w[1]));
            case "essvanish" -> essentials().toggleVanish(online(w[1]));
            case "ess" -> essentials().show(online(w[1]));
            case "papi" -> {
                if (getPlugin("PlaceholderAPI") == null) throw new IllegalArgumentException("PlaceholderAPI is not loaded");
                print("[papi " + w[1] + "] " + PlaceholderAPI.setPlaceholders(online(w[1]), rest));
            }
            case "disable" -> disablePlugin(getPlugin(w[1]));
            case "stop" -> stop();
            default -> print("Unknown verb " + w[0] + ". Verbs: join quit op perm as console tab chat tick sees pdc pickup xp drop"
                    + " break step vibrate attack hurt target die advance open click close firework afk essvanish ess papi disable stop");
        }
    }

    /** Disables the plug-ins in reverse order, waits for their async work and saves the players. */
    public void stop() {
        print("Stopping the server");
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        Collections.reverse(enabled);
        enabled.forEach(this::disablePlugin);
        awaitAsync();
        pool.shutdown();
        savePlayers();
    }

    public List<String> lines() {
        synchronized (lines) {
            return List.copyOf(lines);
        }
    }
}
