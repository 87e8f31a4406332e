/*
 * Holds the name-tag settings read from the plugin's config file, with a default for each key that
 * is missing. The constructor loads them at once, and `reload` copies the current config values
 * into the fields again, so callers must reload the plugin config first for file edits to show up.
 */
package me.welmerel.nameTagPlugin;

public class NameTagConfig {

    private final NameTagPlugin plugin;

    /**
     * Largest distance in blocks between a viewer's eye and a target's tag point at which the tag
     * can still show.
     */
    private double viewDistance;
    /**
     * Half-angle of the view cone in degrees; the manager converts it to radians and compares it
     * with the angle off the look direction.
     */
    private double fovAngle;
    private boolean requireLineOfSight;
    /**
     * Period in server ticks of the visibility timer, which reads it only when it starts.
     */
    private int updateInterval;
    private boolean hideWhenSneaking;

    public NameTagConfig(NameTagPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        viewDistance = plugin.getConfig().getDouble("view-distance", 64.0);
        fovAngle = plugin.getConfig().getDouble("fov-angle", 30.0);
        requireLineOfSight = plugin.getConfig().getBoolean("require-line-of-sight", true);
        updateInterval = plugin.getConfig().getInt("update-interval", 4);
        hideWhenSneaking = plugin.getConfig().getBoolean("hide-when-sneaking", true);
    }

    public double getViewDistance() { return viewDistance; }
    public double getFovAngle() { return fovAngle; }
    public boolean isRequireLineOfSight() { return requireLineOfSight; }
    public int getUpdateInterval() { return updateInterval; }
    public boolean isHideWhenSneaking() { return hideWhenSneaking; }
}
