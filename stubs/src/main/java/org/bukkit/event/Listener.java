package org.bukkit.event;

/** Stand-in for Bukkit's Listener, not the real one: a class whose @EventHandler methods the server calls. */
public interface Listener {}
