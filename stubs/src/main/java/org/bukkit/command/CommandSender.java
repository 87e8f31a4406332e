package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender, not the real one: a player or the console. */
public interface CommandSender {

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
