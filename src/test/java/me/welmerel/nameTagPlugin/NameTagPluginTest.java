/*
 * Runs the plug-in on a StandInServer through console lines and checks which tags each viewer
 * draws, as the tags line prints them. Every test starts with alice at the origin and bob three
 * blocks along +z, facing each other. The first update falls on tick 20 and the next on tick 24.
 */
package me.welmerel.nameTagPlugin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.StandInServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from plugin.yml on the stand-in server, where alice looks at bob, and reads what it prints. */
class NameTagPluginTest {

    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;
    private Path config;

    @BeforeEach
    void enable() throws Exception {
        server = new StandInServer(dir, getClass().getClassLoader(), new PrintStream(out, true, "UTF-8"));
        config = dir.toPath().resolve("plugins/CursorNameTag/config.yml");
        run("join alice world 0 64 0 0 0", "join bob world 0 64 3 180 0");
    }

    /**
     * Clears the captured output first, so the result holds only the output of these lines.
     */
    private String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) server.console(line);
        return out.toString("UTF-8").trim();
    }

    @Test
    void enableWritesConfigAndTicksFirstAt20() throws Exception {
        for (String key : "view-distance fov-angle require-line-of-sight update-interval hide-when-sneaking".split(" ")) {
            assertTrue(Files.readString(config).contains(key + ":"), key);
        }
        // Bob is already hidden before any update, so joining hides a player until the first
        // check.
        assertEquals("alice draws:", run("tick 19", "tags alice"));
        assertEquals("alice draws: bob", run("tick 1", "tags alice"));
    }

    @Test
    void tagNeedsCloseInViewSameWorldNoBlockNoSneak() throws Exception {
        // At tick 20 only bob passes: far is about 70 away, aside is 45 degrees off alice's
        // facing, nether is in another world, sneaker is sneaking, and the block at y 65, z 8 cuts
        // alice's eye line to hidden.
        run("join far world -4 64 70 0 0", "join aside world -10 64 10 0 0", "join nether nether 0 64 5 0 0",
                "join sneaker world 1 64 5 0 0", "sneak sneaker on", "join hidden world 0 64 12 0 0", "block world 0 65 8");
        assertEquals("alice draws: bob", run("tick 20", "tags alice"));
        // far, now about 30 away, and sneaker, now standing, only show at the update on tick 24.
        assertEquals("alice draws: bob", run("move far world -2 64 30 0 0", "sneak sneaker off", "tick 3", "tags alice"));
        assertEquals("alice draws: bob far sneaker", run("tick 1", "tags alice"));
    }

    @Test
    void joinerIsHiddenBothWaysUntilNextTick() throws Exception {
        run("tick 20", "join carol world 0 64 6 180 0");
        assertEquals("alice draws: bob\ncarol draws:", run("tags alice", "tags carol"));
        assertEquals("alice draws: bob carol\ncarol draws: alice bob", run("tick 4", "tags alice", "tags carol"));
    }

    @Test
    void quitRemovesTeamsAndRestoresMainBoard() throws Exception {
        Player alice = server.getOnlinePlayers().get(0);
        Player bob = server.getOnlinePlayers().get(1);
        run("tick 20", "quit alice");
        assertNull(bob.getScoreboard().getTeam("mnt_v_" + alice.getEntityId()));
        assertNull(bob.getScoreboard().getTeam("mnt_h_" + alice.getEntityId()));
        assertSame(server.getMainScoreboard(), alice.getScoreboard());
    }

    @Test
    void commandNeedsPermissionShowsVersionAndReloads() throws Exception {
        Files.writeString(config, "view-distance: 5\nrequire-line-of-sight: false\nhide-when-sneaking: false\nupdate-interval: 1\n");
        run("join carol world -2 64 10 180 0", "join dave world 3 64 3 0 0", "sneak bob on", "block world 0 65 1");
        assertEquals("bob: §cNo permission.", run("as bob cursornametag reload"));
        // The old settings still apply: bob sneaks behind a block and dave is 45 degrees off,
        // which leaves carol, about 10.2 away.
        assertEquals("alice draws: carol", run("tick 20", "tags alice"));
        assertEquals("§6cursorNameTag §7v1.0\n§7Usage: §f/cursornametag reload", run("cursornametag"));
        // The reload changes nothing until tick 24, so the running timer keeps its 4-tick period
        // despite update-interval 1. At tick 24 carol is beyond 5, and bob shows despite sneaking
        // and the block.
        assertEquals("§acursorNameTag config reloaded!\nalice draws: carol", run("cursornametag reload", "tick 3", "tags alice"));
        assertEquals("alice draws: bob", run("tick 1", "tags alice"));
    }

    @Test
    void disablePutsEveryoneBackOnMainBoard() throws Exception {
        // Bob, behind alice, is hidden. Then stop's onDisable puts alice back on the main board,
        // where bob's tag shows again.
        assertEquals("alice draws:", run("move bob world 0 64 -3 0 0", "tick 20", "tags alice"));
        server.stop();
        assertEquals("alice draws: bob", run("tags alice"));
    }
}
