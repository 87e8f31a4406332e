/*
 * Gives each online player a personal scoreboard on which every other player is put into either a
 * "visible" or a "hidden" name-tag team. This sets which tags that viewer sees. `start` registers
 * the player listener, builds boards for players already online and runs `tickAll` on a timer.
 * Each tick, `tickAll` tests every viewer–target pair against sneaking, world, distance, view cone
 * and line of sight. It moves the target between teams only when the result differs from the
 * cached one. `initViewer`, `cleanupViewer`, `addTargetToAll` and `removeTargetFromAll` keep the
 * two maps and the teams in step as players come and go.
 */
package me.welmerel.nameTagPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class NameTagManager {

    private final NameTagPlugin plugin;
    private BukkitTask task;

    // Viewer UUID -> (Target UUID -> visibility at the last tick)
    private final Map<UUID, Map<UUID, Boolean>> visibilityCache = new HashMap<>();
    // Viewer UUID -> personal scoreboard
    private final Map<UUID, Scoreboard> viewerScoreboards = new HashMap<>();

    public NameTagManager(NameTagPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this, plugin), plugin);

        for (Player p : Bukkit.getOnlinePlayers()) {
            initViewer(p);
        }

        int interval = plugin.getNameTagConfig().getUpdateInterval();
        // First run after 20 ticks, then every `interval` ticks; the period is fixed here, so a
        // config reload does not change it.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tickAll, 20L, interval);
    }

    public void stop() {
        if (task != null) task.cancel();
        for (Player p : Bukkit.getOnlinePlayers()) {
            cleanupViewer(p);
        }
        // Clearing both maps drops any entries left for viewers who are no longer online.
        visibilityCache.clear();
        viewerScoreboards.clear();
    }

    public void initViewer(Player viewer) {
        Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
        viewerScoreboards.put(viewer.getUniqueId(), sb);
        // A fresh empty cache means the first tick finds no previous value for any target and
        // applies the state for every pair.
        visibilityCache.put(viewer.getUniqueId(), new HashMap<>());
        viewer.setScoreboard(sb);

        for (Player target : Bukkit.getOnlinePlayers()) {
            if (target.equals(viewer)) continue;
            ensureTeams(sb, target);
            setVisible(sb, target, false); // Start hidden, tick will reveal relevant ones
        }
    }

    public void cleanupViewer(Player viewer) {
        try {
            // Failures while restoring the main board are swallowed so that the map entries below
            // are still removed.
            viewer.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        } catch (Exception ignored) {}
        viewerScoreboards.remove(viewer.getUniqueId());
        visibilityCache.remove(viewer.getUniqueId());
    }

    /** Adds the target, hidden, to every other viewer's board */
    public void addTargetToAll(Player target) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer.equals(target)) continue;
            Scoreboard sb = viewerScoreboards.get(viewer.getUniqueId());
            // Viewers without a board of their own are skipped.
            if (sb == null) continue;
            ensureTeams(sb, target);
            setVisible(sb, target, false); // tick will reveal
        }
    }

    /** Removes the target's teams and cached visibility from all boards */
    public void removeTargetFromAll(Player target) {
        for (Scoreboard sb : viewerScoreboards.values()) {
            removeTeams(sb, target);
        }
        for (Map<UUID, Boolean> map : visibilityCache.values()) {
            map.remove(target.getUniqueId());
        }
    }

    private void tickAll() {
        NameTagConfig cfg = plugin.getNameTagConfig();
        final double maxDist = cfg.getViewDistance();
        final double fovRad = Math.toRadians(cfg.getFovAngle());

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            Scoreboard sb = viewerScoreboards.get(viewer.getUniqueId());
            if (sb == null) continue;

            for (Player target : Bukkit.getOnlinePlayers()) {
                if (target.equals(viewer)) continue;

                boolean shouldShow = shouldShow(viewer, target, maxDist, fovRad, cfg);
                Map<UUID, Boolean> cache = visibilityCache.get(viewer.getUniqueId());
                Boolean prev = cache == null ? null : cache.get(target.getUniqueId());

                // Skips only when a cached value exists and matches; a missing value always leads
                // to an update, so a target hidden on join is revealed on the next tick if it
                // passes.
                if (prev != null && prev == shouldShow) continue;

                setVisible(sb, target, shouldShow);
                // With no cache map for this viewer, nothing is stored, so the team is set again
                // on every tick.
                if (cache != null) cache.put(target.getUniqueId(), shouldShow);
            }
        }
    }

    /**
     * Checks run cheapest first and return false at the first failure; line of sight is tested
     * last and only when enabled.
     */
    private boolean shouldShow(Player viewer, Player target, double maxDist, double fovRad, NameTagConfig cfg) {
        // Crouch hide
        if (cfg.isHideWhenSneaking() && target.isSneaking()) return false;
        // Same world
        if (!viewer.getWorld().equals(target.getWorld())) return false;
        // Distance
        Location eye = viewer.getEyeLocation();
        // The tag point is taken as 1.8 blocks above the target's feet; the distance and cone
        // tests both use this point.
        Location tagPos = target.getLocation().add(0, 1.8, 0);
        if (eye.distance(tagPos) > maxDist) return false;
        // FOV
        if (!isInFov(eye, tagPos, fovRad)) return false;
        // Line of sight
        if (cfg.isRequireLineOfSight() && !viewer.hasLineOfSight(target)) return false;
        return true;
    }

    private boolean isInFov(Location eye, Location target, double fovRad) {
        double yaw = Math.toRadians(eye.getYaw());
        double pitch = Math.toRadians(eye.getPitch());
        // Look vector from yaw and pitch: yaw 0 and pitch 0 gives (0, 0, 1), facing +Z. A positive
        // pitch looks down, hence the minus sign on ly.
        double lx = -Math.sin(yaw) * Math.cos(pitch);
        double ly = -Math.sin(pitch);
        double lz =  Math.cos(yaw) * Math.cos(pitch);

        double dx = target.getX() - eye.getX();
        double dy = target.getY() - eye.getY();
        double dz = target.getZ() - eye.getZ();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A tag point at the eye itself has no direction, so it counts as inside the cone.
        if (len == 0) return true;

        double dot = lx * (dx / len) + ly * (dy / len) + lz * (dz / len);
        // The dot product is clamped to [-1, 1] so that rounding cannot push `acos` out of range
        // and give NaN. For example, with the default 30° limit, a target 20° off-centre passes
        // (0.349 ≤ 0.524 rad) and one 40° off fails.
        return Math.acos(Math.max(-1, Math.min(1, dot))) <= fovRad;
    }

    /**
     * Team names are built from the target's entity id, so the same pair of names is used on every
     * viewer's board.
     */
    private String vId(Player t) { return "mnt_v_" + t.getEntityId(); }
    private String hId(Player t) { return "mnt_h_" + t.getEntityId(); }

    /**
     * Safe to call repeatedly: each team is created only if absent. Visible teams use
     * FOR_OTHER_TEAMS, which shows the tag to any viewer outside that team, and hidden teams use
     * NEVER.
     */
    private void ensureTeams(Scoreboard sb, Player target) {
        if (sb.getTeam(vId(target)) == null) {
            sb.registerNewTeam(vId(target))
              .setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.FOR_OTHER_TEAMS);
        }
        if (sb.getTeam(hId(target)) == null) {
            sb.registerNewTeam(hId(target))
              .setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        }
    }

    private void removeTeams(Scoreboard sb, Player target) {
        Team vt = sb.getTeam(vId(target));
        Team ht = sb.getTeam(hId(target));
        if (vt != null) vt.unregister();
        if (ht != null) ht.unregister();
    }

    /**
     * Moves the target's name from the other team into the chosen one. The chosen team is
     * recreated if it has gone missing, and nothing happens if it still cannot be found.
     */
    private void setVisible(Scoreboard sb, Player target, boolean visible) {
        Team active = sb.getTeam(visible ? vId(target) : hId(target));
        Team inactive = sb.getTeam(visible ? hId(target) : vId(target));

        if (active == null) { ensureTeams(sb, target); active = sb.getTeam(visible ? vId(target) : hId(target)); }
        if (active == null) return;

        String name = target.getName();
        if (inactive != null && inactive.hasEntry(name)) inactive.removeEntry(name);
        if (!active.hasEntry(name)) active.addEntry(name);
    }
}
