/*
 * Plays typed lines through the stub server and compares the lines it prints, each test first
 * writing config.yml into a temporary plugin folder. Building a Server loads and enables the
 * plugin, so the config must be in place first; later batches go through run, which clears the
 * output before playing.
 */
package com.brineno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrineNoTest {
    private static final String SHOOT = "shoot Ann 1 2 3";
    private static final String TELEPORTED = "[Ann] §aTeleported!";
    private static final String USAGE = "[Ann] §eUsage: /brineno [on|off|reload]";

    @TempDir
    Path dir;
    private Server server;

    private List<String> start(String config, String... lines) throws Exception {
        Files.writeString(Files.createDirectories(dir.resolve("plugins/BrineNo")).resolve("config.yml"), config);
        server = new Server(dir);
        return run(lines);
    }

    /**
     * Returns the live out list, so check it before the next run clears it.
     */
    private List<String> run(String... lines) throws Exception {
        server.out.clear();
        for (String line : lines) server.run(line);
        return server.out;
    }

    @Test
    void enableWritesTheBundledConfig() throws Exception {
        new Server(dir);
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")),
            Files.readString(dir.resolve("plugins/BrineNo/config.yml")));
    }

    @Test
    void commandTogglesAndTurnsOnAndOff() throws Exception {
        String on = "[Ann] §aBrineNo enabled!";
        String off = "[Ann] §cBrineNo disabled!";
        // An empty config starts Ann enabled, so the bare command turns off, then on.
        assertEquals(List.of(off, on, off, on),
            start("{}", "join Ann", "Ann /brineno", "Ann /brineno", "Ann /brineno off", "Ann /brineno on"));
    }

    @Test
    void reloadByAnOperatorAppliesTheEditedConfig() throws Exception {
        // Ann lacks the op flag, so reload only gets the usage line.
        assertEquals(List.of(USAGE), start("{}", "join Ann", "Ann /brineno reload"));
        Files.writeString(dir.resolve("plugins/BrineNo/config.yml"), "messages: {teleport: Hop}");
        // The trailing op word makes Op an operator, and the reload reads the file rewritten just
        // before.
        assertEquals(List.of("[Op] §aBrineNo configuration reloaded!"), run("join Op op", "Op /brineno reload"));
        assertTrue(run(SHOOT).contains("[Ann] Hop"));
    }

    @Test
    void commandErrors() throws Exception {
        assertEquals(List.of("[console] §cThis command can only be used by players!", USAGE, USAGE,
            "[Ann] §cYou don't have permission to use this command!"), start("{}", "console /brineno on", "join Ann",
            "Ann /brineno fly", "Ann /brineno on off", "perm Ann brineno.toggle false", "Ann /brineno"));
    }

    @Test
    void onlyPlayersWithUseTeleportAndOnlyOnByDefault() throws Exception {
        assertEquals(List.of(), start("enabled-by-default: false", "join Ann", SHOOT));
        // Ann lacked brineno.use at join and Bo lost it after; neither hit teleports.
        assertEquals(List.of(), start("{}", "perm Ann brineno.use false", "join Ann", "perm Ann brineno.use true",
            "join Bo", "perm Bo brineno.use false", SHOOT, "shoot Bo 1 2 3"));
    }

    @Test
    void arrowHitTeleportsOneBlockUpKeepingFacing() throws Exception {
        // Ann lands one block up, y 3.0, keeping the yaw and pitch set by face; particles play at
        // the join spot 0 64 0 and at the landing.
        assertEquals(List.of("particle PORTAL x30 at 0.0 64.0 0.0", "Ann teleported to 1.0 3.0 -5.5 yaw 90.0 pitch 30.0",
            "particle PORTAL x30 at 1.0 3.0 -5.5", "sound ENTITY_ENDERMAN_TELEPORT at 1.0 3.0 -5.5 for Ann",
            "Ann fall distance 0.0", TELEPORTED, "arrow removed"), start("{}", "join Ann", "face Ann 90 30", "shoot Ann 1 2 -5.5"));
    }

    @Test
    void cooldownLastsItsTicks() throws Exception {
        start("{}", "join Ann", SHOOT);
        // At 99 of 100 ticks the cooldown holds; the 100th tick runs the task that ends it, 5.0s
        // at 20 ticks a second.
        assertEquals(List.of("[Ann] §cCooldown active: §e5.0s"), run("tick 99", SHOOT));
        assertTrue(run("tick 1", SHOOT).contains(TELEPORTED));
    }

    @Test
    void eachTeleportTakesOnePearlFromTheFirstPearlStack() throws Exception {
        start("{require-ender-pearl: true, cooldown-seconds: 0}", "join Ann", "give Ann ENDER_PEARL 1", "give Ann ENDER_PEARL 2");
        // A teleport prints seven lines, so index 7 is the look line; the one-pearl stack goes
        // first, leaving x2.
        assertTrue(run(SHOOT, "look Ann").get(7).endsWith("inventory [ENDER_PEARL x2]"));
        assertTrue(run(SHOOT, "look Ann").get(7).endsWith("inventory [ENDER_PEARL x1]"));
        // The first hit uses the last pearl, so the second is refused.
        assertEquals("[Ann] §cYou need an Ender Pearl to use BrineNo!", run(SHOOT, SHOOT).get(7));
    }

    @Test
    void badEffectNamesWarnAndEffectsCanBeTurnedOff() throws Exception {
        assertTrue(start("effects: {particles: {type: X}, sound: {type: Y}}", "join Ann", SHOOT).containsAll(List.of(
            "[BrineNo] WARNING: Invalid particle type: X", "[BrineNo] WARNING: Invalid sound effect: Y", TELEPORTED)));
        // With effects off and fall damage allowed, no effect or fall distance line is printed.
        assertEquals(List.of("Ann teleported to 1.0 3.0 3.0 yaw 0.0 pitch 0.0", TELEPORTED, "arrow removed"), start(
            "{effects: {particles: {enabled: false}, sound: {enabled: false}}, allow-fall-damage: true}", "join Ann", SHOOT));
    }
}
