package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Bukkit's EventHandler, not the real one: marks a Listener method that takes an event. */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {}
