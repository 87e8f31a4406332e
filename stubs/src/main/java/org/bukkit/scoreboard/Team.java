package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Bukkit's Team, not the real one: its entries and name-tag visibility on one Scoreboard. */
public class Team {

    public enum Option { NAME_TAG_VISIBILITY }

    public enum OptionStatus { NEVER, FOR_OTHER_TEAMS }

    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new HashSet<>();
    private OptionStatus nameTagVisibility;

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public OptionStatus getOption(Option option) { return nameTagVisibility; }
    public void setOption(Option option, OptionStatus status) { nameTagVisibility = status; }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
    public void removeEntry(String entry) { entries.remove(entry); }
    /**
     * Unlike Bukkit, adding does not take the entry out of another team on the same board.
     */
    public void addEntry(String entry) { entries.add(entry); }
    public void unregister() { board.teams.remove(name); }
}
