package org.bukkit.scheduler;

/** Stand-in for Bukkit's BukkitTask, not the real one: a repeating task that the StandInServer runs when due. */
public class BukkitTask {

    private final Runnable task;
    private final long period;
    private long next;
    private boolean cancelled;

    public BukkitTask(Runnable task, long next, long period) {
        this.task = task;
        this.next = next;
        this.period = period;
    }

    public void cancel() { cancelled = true; }

    public void tick(long now) {
        if (cancelled || now != next) return;
        next += period;
        task.run();
    }
}
