package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/** Stand-in for Bukkit's Player, not the real one; op is its only permission. */
public class Player implements CommandSender {

    private static int lastEntityId;

    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final int entityId = ++lastEntityId;
    private String world;
    private Location location;
    private boolean sneaking;
    private boolean op;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    public Player(String name) { this.name = name; }

    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    public int getEntityId() { return entityId; }
    public String getWorld() { return world; }
    public Location getLocation() { return location.clone(); }
    /**
     * The eyes stay 1.62 above the feet even while sneaking, whereas Bukkit lowers the eye height
     * for a sneaking player.
     */
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public void setOp(boolean op) { this.op = op; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    /**
     * Op grants every permission and nothing else does, whereas Bukkit also applies each
     * permission's default, so some hold for non-ops.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(String message) { Bukkit.getServer().sendMessage(name + ": " + message); }

    public void teleport(String world, Location location) {
        this.world = world;
        this.location = location;
    }

    /** False when a solid block lies on the straight line between the two eyes. */
    public boolean hasLineOfSight(Player other) {
        Location at = getEyeLocation();
        Location to = other.getEyeLocation();
        int steps = (int) (at.distance(to) * 16) + 1;
        double dx = (to.getX() - at.getX()) / steps, dy = (to.getY() - at.getY()) / steps, dz = (to.getZ() - at.getZ()) / steps;
        for (int i = 0; i <= steps; i++, at.add(dx, dy, dz)) {
            if (Bukkit.getServer().isSolid(world, at)) return false;
        }
        return true;
    }
}
