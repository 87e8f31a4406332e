package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's JavaPlugin, not the real one: plugin.yml, the data folder's config.yml and a log. */
public abstract class JavaPlugin {

    private final Description description = Bukkit.getServer().getDescription();
    private final File configFile = new File(Bukkit.getServer().getFolder(), "plugins/" + description.getName() + "/config.yml");
    private final Logger logger = Logger.getLogger(description.getName());
    private Config config;

    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public Logger getLogger() { return logger; }
    public Description getDescription() { return description; }

    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Config getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        try {
            config = new Config(new Yaml().load(Files.readString(configFile.toPath())));
        } catch (IOException e) {
            config = new Config(null);
        }
    }

    public record Description(Map<String, Object> values) {
        public String getName() { return (String) values.get("name"); }
        public String getVersion() { return String.valueOf(values.get("version")); }
    }

    /**
     * Keys are looked up whole, so a dotted path such as a.b never reaches a nested section, which
     * Bukkit's configuration would follow.
     */
    public record Config(Map<String, Object> values) {
        public Config { values = values == null ? Map.of() : values; }
        public double getDouble(String path, double def) { return values.get(path) instanceof Number n ? n.doubleValue() : def; }
        public int getInt(String path, int def) { return values.get(path) instanceof Number n ? n.intValue() : def; }
        public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }
    }
}
