/*
 * Plugin entry point: it writes the default config, creates the settings and the name-tag manager,
 * and starts the manager. When the plugin is disabled, it stops the manager. The admin command
 * either reloads settings or prints the version and usage.
 */
package me.welmerel.nameTagPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class NameTagPlugin extends JavaPlugin {

    private static NameTagPlugin instance;
    private NameTagManager nameTagManager;
    private NameTagConfig nameTagConfig;

    @Override
    public void onEnable() {
        instance = this;
        // Must come before `NameTagConfig`, whose constructor reads the config at once.
        saveDefaultConfig();

        nameTagConfig = new NameTagConfig(this);
        nameTagManager = new NameTagManager(this);
        // The settings object is created first because `start` reads the update interval from it.
        nameTagManager.start();

        getLogger().info("CursorNameTag enabled!");
    }

    @Override
    public void onDisable() {
        if (nameTagManager != null) nameTagManager.stop();
        getLogger().info("CursorNameTag disabled.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("cursornametag")) {
            if (!sender.hasPermission("cursornametag.admin")) {
                sender.sendMessage("§cNo permission.");
                return true;
            }
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                // Rereads the file; the next line then copies the new values into the settings
                // object used by each tick.
                reloadConfig();
                nameTagConfig.reload();
                sender.sendMessage("§acursorNameTag config reloaded!");
            } else {
                sender.sendMessage("§6cursorNameTag §7v" + getDescription().getVersion());
                sender.sendMessage("§7Usage: §f/cursornametag reload");
            }
            // Returning true for this command, including the no-permission case, tells the
            // platform it was handled; other command names return false.
            return true;
        }
        return false;
    }

    public static NameTagPlugin getInstance() { return instance; }
    public NameTagManager getNameTagManager() { return nameTagManager; }
    public NameTagConfig getNameTagConfig() { return nameTagConfig; }
}
