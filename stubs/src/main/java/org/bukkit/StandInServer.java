package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.*;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for a Bukkit server, not the real one: one plug-in, and the console lines in README.md. */
public class StandInServer implements CommandSender {

    private final File folder;
    private final PrintStream out;
    private final JavaPlugin.Description description;
    private final JavaPlugin plugin;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> blocks = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final Scoreboard mainScoreboard = new Scoreboard();
    private long tick;

    public StandInServer(File folder, ClassLoader loader, PrintStream out) throws ReflectiveOperationException {
        Bukkit.server = this;
        this.folder = folder;
        this.out = out;
        description = new JavaPlugin.Description(new Yaml().load(loader.getResourceAsStream("plugin.yml")));
        plugin = (JavaPlugin) loader.loadClass((String) description.values().get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        URL jar = new File(args[0]).toURI().toURL();
        StandInServer server = new StandInServer(new File("."), new URLClassLoader(new URL[] {jar}), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.console(line);
        server.stop();
    }

    public void console(String line) throws ReflectiveOperationException {
        String[] a = line.trim().split("\\s+");
        Player player = players.get(a.length > 1 ? a[1] : "");
        switch (a[0]) {
            case "" -> { }
            case "join" -> {
                Player joined = new Player(a[1]);
                players.put(a[1], joined);
                joined.teleport(a[2], location(a));
                fire(new PlayerJoinEvent(joined));
            }
            case "move" -> player.teleport(a[2], location(a));
            case "sneak" -> player.setSneaking(a[2].equals("on"));
            case "quit" -> {
                fire(new PlayerQuitEvent(player));
                players.remove(a[1]);
            }
            case "block" -> blocks.add(String.join(" ", a));
            case "tick" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    tick++;
                    tasks.forEach(task -> task.tick(tick));
                }
            }
            case "tags" -> out.println(a[1] + " draws:" + players.values().stream()
                    .filter(target -> target != player && drawsTag(player, target))
                    .map(target -> " " + target.getName()).reduce("", String::concat));
            case "op" -> player.setOp(true);
            case "as" -> command(player, Arrays.copyOfRange(a, 2, a.length));
            default -> command(this, a);
        }
    }

    /**
     * Only calls onDisable. Bukkit, on disabling a plug-in, also cancels its tasks and unregisters
     * its listeners, but here later tick and join lines still reach them.
     */
    public void stop() { plugin.onDisable(); }

    private static Location location(String[] a) {
        return new Location(Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]),
                Float.parseFloat(a[6]), Float.parseFloat(a[7]));
    }

    private void command(CommandSender sender, String[] a) {
        if (description.values().get("commands") instanceof Map<?, ?> commands && commands.containsKey(a[0])) {
            // The boolean from onCommand is dropped, and no permission is checked. Bukkit tests
            // the permission that plugin.yml names for the command and sends the usage text when
            // onCommand returns false.
            plugin.onCommand(sender, new Command(a[0]), a[0], Arrays.copyOfRange(a, 1, a.length));
        } else {
            sender.sendMessage("Unknown command");
        }
    }

    /** As a client judges it from its board. */
    private static boolean drawsTag(Player viewer, Player target) {
        Team team = viewer.getScoreboard().getEntryTeam(target.getName());
        Team.OptionStatus status = team == null ? null : team.getOption(Team.Option.NAME_TAG_VISIBILITY);
        return status != Team.OptionStatus.NEVER
                && (status != Team.OptionStatus.FOR_OTHER_TEAMS || !team.hasEntry(viewer.getName()));
    }

    private void fire(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public boolean isSolid(String world, Location at) {
        return blocks.contains("block " + world + " " + (int) Math.floor(at.getX()) + " " + (int) Math.floor(at.getY())
                + " " + (int) Math.floor(at.getZ()));
    }

    /** The console, which has every permission. */
    public boolean hasPermission(String permission) { return true; }

    public void sendMessage(String message) { out.println(message); }

    public File getFolder() { return folder; }

    public JavaPlugin.Description getDescription() { return description; }

    public List<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    /**
     * The plug-in argument is ignored. Bukkit ties the listener to that plug-in and refuses one
     * that is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask timer = new BukkitTask(task, tick + delay, period);
        tasks.add(timer);
        return timer;
    }

    public Scoreboard getNewScoreboard() { return new Scoreboard(); }

    public Scoreboard getMainScoreboard() { return mainScoreboard; }
}
