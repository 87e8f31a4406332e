package me.welmerel.nameTagPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Gives a joining player its board and a place on the others', and takes both back on quit. */
public class PlayerListener implements Listener {

    private final NameTagManager manager;

    public PlayerListener(NameTagManager manager, NameTagPlugin plugin) {
        this.manager = manager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        manager.initViewer(event.getPlayer());
        manager.addTargetToAll(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        manager.removeTargetFromAll(event.getPlayer());
        manager.cleanupViewer(event.getPlayer());
    }
}
