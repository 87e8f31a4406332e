package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API's entry point, not the real one: all goes to the running StandInServer. */
public final class Bukkit {

    static StandInServer server;

    private Bukkit() {}

    public static StandInServer getServer() { return server; }
    public static List<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static StandInServer getPluginManager() { return server; }
    public static StandInServer getScheduler() { return server; }
    public static StandInServer getScoreboardManager() { return server; }
}
