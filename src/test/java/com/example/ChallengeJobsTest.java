/*
 * Checks the mod end to end through the same host path: the mod is loaded once, and each test
 * starts its own server, then drives joins, ticks, kills and deaths and inspects scores, titles
 * and received packets. Challenge state and elapsed time are read through static getters, so every
 * test starts a server before asserting anything. Passing the same `Scoreboard` to a second
 * `start` models restarting one world. Helpers read sidebar lines from `OBJECTIVE_NAME` and hidden
 * values from `DATA_OBJECTIVE_NAME` by name-only score holders.
 */
package com.example;

import com.example.scoreboard.BossScoreboardManager.ChallengeState;

import host.ExampleHost;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.numbers.BlankFormat;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Function;

import static com.example.scoreboard.BossScoreboardManager.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The jobs of shared/JOBS.md, run as the example host runs them: the mod is loaded once from
 * fabric.mod.json, and every test starts a stand-in server whose events reach the mod.
 */
class ChallengeJobsTest {
    /**
     * Everything the mod wrote to standard error while being initialised, kept for the first test
     * to check.
     */
    private static String initLog;

    @BeforeAll
    static void loadModAsTheLoaderDoes() throws Exception {
        // Standard error is swapped for an in-memory stream around the load so the initialisation
        // messages can be checked. Restoring it in `finally` keeps a failed load from leaving
        // later output redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            assertInstanceOf(ExampleMod.class, ExampleHost.loadMod());
        } finally {
            System.setErr(err);
        }
        initLog = log.toString();
    }

    /**
     * Starting fires the server-started event; handing in an existing scoreboard is how the
     * restart tests keep state between servers.
     */
    private static MinecraftServer start(boolean hardcore, Scoreboard save) {
        MinecraftServer server = new MinecraftServer(hardcore, save);
        server.start();
        return server;
    }

    /**
     * Each call is one server tick; the tests show that 20 ticks make one elapsed second while the
     * challenge is active.
     */
    private static void ticks(MinecraftServer server, int count) {
        for (int tick = 0; tick < count; tick++) {
            server.tickServer();
        }
    }

    private static void kill(MinecraftServer server, Function<ServerLevel, LivingEntity> mob) {
        mob.apply(server.overworld()).die();
    }

    private static void killAllFour(MinecraftServer server) {
        kill(server, ElderGuardian::new);
        kill(server, WitherBoss::new);
        kill(server, EnderDragon::new);
        kill(server, Warden::new);
    }

    /**
     * The mod's lines use name-only holders such as `_time_display`, so a plain name is enough to
     * find them.
     */
    private static ReadOnlyScoreInfo score(MinecraftServer server, String objective, String holder) {
        Scoreboard scoreboard = server.getScoreboard();
        return scoreboard.getPlayerScoreInfo(ScoreHolder.forNameOnly(holder), scoreboard.getObjective(objective));
    }

    private static ReadOnlyScoreInfo line(MinecraftServer server, String holder) {
        return score(server, OBJECTIVE_NAME, holder);
    }

    /**
     * Hidden values live in the data objective: `_elapsed_seconds`, and `_challenge_state`, where
     * the tests expect 1 for completed and 2 for failed.
     */
    private static int data(MinecraftServer server, String holder) {
        return score(server, DATA_OBJECTIVE_NAME, holder).value();
    }

    private static int kills(MinecraftServer server, String boss) {
        return line(server, boss).value();
    }

    private static String title(MinecraftServer server) {
        return server.getScoreboard().getObjective(OBJECTIVE_NAME).getDisplayName().getString();
    }

    /**
     * Turns packets into the same one-line text the host prints, so expected lists read like a
     * host transcript.
     */
    private static List<String> received(ServerPlayer player) {
        return player.connection.received.stream().map(ExampleHost::describe).toList();
    }

    /**
     * Only valid when the packet at that index is a system chat packet; otherwise the cast throws.
     */
    private static int chatColor(ServerPlayer player, int index) {
        return ((ClientboundSystemChatPacket) player.connection.received.get(index)).content().getStyle().color().value();
    }

    @Test
    void loadAndInitialiseRegistersTheFourHooks() {
        assertTrue(initLog.contains("Initializing Hardcore Challenge Boss Scoreboard Mod"));
        assertTrue(initLog.contains("Hardcore Challenge Boss Scoreboard Mod initialized successfully."));
        MinecraftServer server = start(true, new Scoreboard());
        // A hardcore start alone is enough to make the challenge active.
        assertEquals(ChallengeState.ACTIVE, getState());
        ServerPlayer steve = server.getPlayerList().placeNewPlayer("Steve");
        // Joining sends exactly one packet, the welcome chat message.
        assertEquals(1, steve.connection.received.size());
        ticks(server, 20);
        assertEquals(1, getElapsedSeconds());
        steve.die();
        assertEquals(ChallengeState.FAILED, getState());
    }

    @Test
    void idIsNamespacedByTheModId() {
        assertEquals("hardcore_boss_challenge:timer", ExampleMod.id("timer").toString());
    }

    @Test
    void hardcoreStartShowsTheBossSidebar() {
        MinecraftServer server = start(true, new Scoreboard());
        Scoreboard scoreboard = server.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        assertEquals(OBJECTIVE_NAME, sidebar.getName());
        assertEquals("HARDCORE", sidebar.getDisplayName().getString());
        // Eight parts, one per letter of `HARDCORE`, because the title is coloured character by
        // character.
        assertEquals(8, sidebar.getDisplayName().getSiblings().size());
        assertEquals(new StyledFormat(Style.EMPTY.withColor(TextColor.fromRgb(0xFDCB6E)).withBold(true)), sidebar.numberFormat());
        String[][] lines = {{"elder_guardian", "◈ Elder Guardian"}, {"wither", "◈ Wither"}, {"ender_dragon", "◈ Ender Dragon"}, {"warden", "◈ Warden"}};
        for (String[] expected : lines) {
            ReadOnlyScoreInfo boss = line(server, expected[0]);
            assertEquals(expected[1], boss.display().getString());
            assertEquals(0, boss.value());
        }
        ReadOnlyScoreInfo time = line(server, "_time_display");
        assertEquals("Time : 0m 00s", time.display().getString());
        // Scored -100 so it sorts below every boss count, with a blank format so no number shows
        // beside it.
        assertEquals(-100, time.value());
        assertSame(BlankFormat.INSTANCE, time.numberFormat());
        assertEquals(0, data(server, "_elapsed_seconds"));
        assertEquals(ChallengeState.ACTIVE, getState());
    }

    @Test
    void normalStartDisablesAndClearsTheSidebarButKeepsTheSave() {
        Scoreboard save = new Scoreboard();
        // Records one wither kill in the save before the world is restarted in normal mode.
        kill(start(true, save), WitherBoss::new);
        MinecraftServer server = start(false, save);
        assertEquals(ChallengeState.DISABLED, getState());
        assertNull(save.getDisplayObjective(DisplaySlot.SIDEBAR));
        // The normal start hides the sidebar but leaves the recorded kill count in place.
        assertEquals(1, kills(server, "wither"));
    }

    @Test
    void normalStartLeavesAnotherObjectiveInTheSidebar() {
        Scoreboard save = new Scoreboard();
        start(true, save);
        Objective other = save.addObjective("other", ObjectiveCriteria.DUMMY, Component.literal("Other"), ObjectiveCriteria.RenderType.INTEGER, true, null);
        // Another objective takes over the sidebar; the normal start that follows must leave it
        // alone.
        save.setDisplayObjective(DisplaySlot.SIDEBAR, other);
        start(false, save);
        assertSame(other, save.getDisplayObjective(DisplaySlot.SIDEBAR));
    }

    @Test
    void timerCountsEachTwentyTicksWhileActiveAndTitleAnimates() {
        MinecraftServer server = start(true, new Scoreboard());
        // Nineteen ticks fall one short of a second.
        ticks(server, 19);
        assertEquals(0, getElapsedSeconds());
        Component before = server.getScoreboard().getObjective(OBJECTIVE_NAME).getDisplayName();
        ticks(server, 1);
        assertEquals(1, getElapsedSeconds());
        assertEquals(1, data(server, "_elapsed_seconds"));
        assertEquals("Time : 0m 01s", line(server, "_time_display").display().getString());
        // The title component has been rebuilt while its text stays the same, so the animation
        // changes colours only.
        assertNotSame(before, server.getScoreboard().getObjective(OBJECTIVE_NAME).getDisplayName());
        assertEquals("HARDCORE", title(server));

        killAllFour(server);
        // Once the challenge is complete, 40 more ticks add no time.
        ticks(server, 40);
        assertEquals(1, getElapsedSeconds());
        assertEquals("HARDCORE [COMPLETED]", title(server));
    }

    @Test
    void bossKillsAreCountedEveryTimeAndOtherMobsNever() {
        MinecraftServer server = start(true, new Scoreboard());
        kill(server, WitherBoss::new);
        kill(server, WitherBoss::new);
        // A plain living entity stands for any mob that is not one of the four bosses.
        kill(server, LivingEntity::new);
        // Every wither death counts, repeats included, and repeats of one boss never complete the
        // challenge.
        assertEquals(2, kills(server, "wither"));
        assertEquals(0, kills(server, "elder_guardian") + kills(server, "ender_dragon") + kills(server, "warden"));
        assertEquals(ChallengeState.ACTIVE, getState());
    }

    @Test
    void killsAreNotCountedOutsideActive() {
        Scoreboard save = new Scoreboard();
        start(true, save);
        MinecraftServer normal = start(false, save);
        // The world is in normal mode here, so the challenge is disabled and the kill is not
        // counted.
        kill(normal, Warden::new);
        assertEquals(0, kills(normal, "warden"));
    }

    @Test
    void aRemovedObjectiveIsRebuiltByTheNextKill() {
        MinecraftServer server = start(true, new Scoreboard());
        Scoreboard scoreboard = server.getScoreboard();
        // With the objective gone, the next kill must rebuild it with every line, not just the one
        // being counted.
        scoreboard.removeObjective(scoreboard.getObjective(OBJECTIVE_NAME));
        kill(server, EnderDragon::new);
        assertEquals(1, kills(server, "ender_dragon"));
        assertEquals("◈ Warden", line(server, "warden").display().getString());
    }

    @Test
    void allFourBossesCompleteTheChallengeAndCelebrate() {
        MinecraftServer server = start(true, new Scoreboard());
        ServerPlayer steve = server.getPlayerList().placeNewPlayer("Steve");
        // Sixty ticks are three seconds, which is why the subtitle reads `0m 03s`.
        ticks(server, 60);
        // Drops the welcome message so only the completion packets remain.
        steve.connection.received.clear();
        killAllFour(server);
        assertEquals(ChallengeState.COMPLETED, getState());
        assertEquals(1, data(server, "_challenge_state"));
        // The order is chat, title times, title, subtitle, then sound.
        assertEquals(List.of("chat: Challenge Complete! All 4 Hardcore Bosses have been defeated!",
                "title times: ClientboundSetTitlesAnimationPacket[fadeIn=10, stay=70, fadeOut=20]",
                "title: CHALLENGE COMPLETED!", "subtitle: All Hardcore Bosses Defeated in 0m 03s!",
                "sound: minecraft:ui.toast.challenge_complete"), received(steve));
        assertEquals(0xFFAA00, chatColor(steve, 0));
    }

    @Test
    void theFirstPlayerDeathFailsTheChallengeForEveryone() {
        MinecraftServer server = start(true, new Scoreboard());
        ServerPlayer steve = server.getPlayerList().placeNewPlayer("Steve");
        ServerPlayer alex = server.getPlayerList().placeNewPlayer("Alex");
        // Clears Steve's earlier packets so only what Alex's death sends to him is left.
        steve.connection.received.clear();
        alex.die();
        assertEquals(ChallengeState.FAILED, getState());
        assertEquals(2, data(server, "_challenge_state"));
        // The failed title is a shared constant, so the same object is expected rather than an
        // equal one.
        assertSame(TITLE_FAILED, server.getScoreboard().getObjective(OBJECTIVE_NAME).getDisplayName());
        ReadOnlyScoreInfo status = line(server, "_status_display");
        assertEquals("Status: ☠ FAILED (Alex)", status.display().getString());
        // Scored -200, so the status line sorts below the time line at -100.
        assertEquals(-200, status.value());
        assertEquals(List.of("chat: ☠ Alex has died! The Hardcore Challenge has FAILED!",
                "title times: ClientboundSetTitlesAnimationPacket[fadeIn=10, stay=80, fadeOut=20]",
                "title: CHALLENGE FAILED!", "subtitle: Defeated because Alex died",
                "sound: minecraft:entity.wither.death", "sound: minecraft:entity.lightning_bolt.thunder"), received(steve));
        assertEquals(0xFF5555, chatColor(steve, 0));
        // One player's death turns every online player, not just the one who died, into a
        // spectator.
        assertEquals(GameType.SPECTATOR, steve.gameMode());
        assertEquals(GameType.SPECTATOR, alex.gameMode());
    }

    @Test
    void aDeathAfterTheObjectiveWasRemovedStillFails() {
        MinecraftServer server = start(true, new Scoreboard());
        Scoreboard scoreboard = server.getScoreboard();
        // Removing the objective must not stop a death from failing the challenge.
        scoreboard.removeObjective(scoreboard.getObjective(OBJECTIVE_NAME));
        server.getPlayerList().placeNewPlayer("Alex").die();
        ticks(server, 40);
        assertEquals(ChallengeState.FAILED, getState());
        // After failure the timer stops, so 40 ticks leave it at zero.
        assertEquals(0, getElapsedSeconds());
        assertEquals("HARDCORE [FAILED]", title(server));
    }

    @Test
    void laterDeathsAndKillsChangeNothingOnceFailed() {
        MinecraftServer server = start(true, new Scoreboard());
        ServerPlayer steve = server.getPlayerList().placeNewPlayer("Steve");
        server.getPlayerList().placeNewPlayer("Alex").die();
        steve.connection.received.clear();
        // A second death after failure sends nothing more.
        steve.die();
        // Kills after failure are not counted, and the status line keeps the name of the first
        // player to die.
        killAllFour(server);
        assertEquals(ChallengeState.FAILED, getState());
        assertEquals(0, kills(server, "warden"));
        assertEquals("Status: ☠ FAILED (Alex)", line(server, "_status_display").display().getString());
        assertTrue(steve.connection.received.isEmpty());
    }

    @Test
    void aJoiningPlayerIsToldTheChallengeState() {
        Scoreboard save = new Scoreboard();
        ServerPlayer normal = start(false, save).getPlayerList().placeNewPlayer("Steve");
        // In a normal world the joining player gets a warning in orange.
        assertTrue(received(normal).get(0).contains("NOT in Hardcore mode"));
        assertEquals(0xFFAA00, chatColor(normal, 0));

        MinecraftServer active = start(true, save);
        // The sidebar is hidden on purpose; the next join should put the mod's objective back.
        save.setDisplayObjective(DisplaySlot.SIDEBAR, null);
        ServerPlayer welcomed = active.getPlayerList().placeNewPlayer("Steve");
        assertEquals(OBJECTIVE_NAME, save.getDisplayObjective(DisplaySlot.SIDEBAR).getName());
        assertTrue(received(welcomed).get(0).contains("Hardcore Mode detected!"));
        assertEquals(0x55FFFF, chatColor(welcomed, 0));

        killAllFour(active);
        // Even after completion a join restores the sidebar, but it sends no message and leaves
        // the player in survival.
        save.setDisplayObjective(DisplaySlot.SIDEBAR, null);
        ServerPlayer afterWin = active.getPlayerList().placeNewPlayer("Alex");
        assertNotNull(save.getDisplayObjective(DisplaySlot.SIDEBAR));
        assertTrue(afterWin.connection.received.isEmpty());
        assertEquals(GameType.SURVIVAL, afterWin.gameMode());

        MinecraftServer failed = start(true, new Scoreboard());
        failed.getPlayerList().placeNewPlayer("Steve").die();
        ServerPlayer late = failed.getPlayerList().placeNewPlayer("Alex");
        // A player joining a failed world becomes a spectator and is told, in red, that the
        // challenge has failed.
        assertEquals(GameType.SPECTATOR, late.gameMode());
        assertEquals(List.of("chat: ☠ [Hardcore Challenge] This world's Hardcore Challenge has already FAILED."), received(late));
        assertEquals(0xFF5555, chatColor(late, 0));
    }

    @Test
    void restartResumesTheTimerAndRestoresFailure() {
        Scoreboard save = new Scoreboard();
        MinecraftServer first = start(true, save);
        // A hundred ticks give five seconds, which the second start must resume from the save.
        ticks(first, 100);
        first.getPlayerList().placeNewPlayer("Steve").die();
        MinecraftServer second = start(true, save);
        assertEquals(5, getElapsedSeconds());
        assertEquals(ChallengeState.FAILED, getState());
        assertEquals("HARDCORE [FAILED]", title(second));
        assertEquals("Status: ☠ FAILED (Steve)", line(second, "_status_display").display().getString());
    }

    @Test
    void restartRestoresCompletionFromItsCodeOrFromTheCounts() {
        Scoreboard save = new Scoreboard();
        killAllFour(start(true, save));
        start(true, save);
        assertEquals(ChallengeState.COMPLETED, getState());

        // Removes the stored state code, so the next start must work out completion from the four
        // kill counts and write the code back as 1.
        save.resetSinglePlayerScore(ScoreHolder.forNameOnly("_challenge_state"), save.getObjective(DATA_OBJECTIVE_NAME));
        MinecraftServer uncoded = start(true, save);
        assertEquals(ChallengeState.COMPLETED, getState());
        assertEquals(1, data(uncoded, "_challenge_state"));

        Scoreboard partial = new Scoreboard();
        kill(start(true, partial), WitherBoss::new);
        start(true, partial);
        // A single boss kill in the save leaves the restarted challenge active.
        assertEquals(ChallengeState.ACTIVE, getState());
    }

    @Test
    void formatTimeHasThreeFormsAndACap() {
        // Under an hour the format is minutes and two-digit seconds; 65 gives `1m 05s`.
        assertEquals("1m 05s", formatTime(65));
        // From one hour: 3725 is 3600 + 120 + 5, giving `1h 02m 05s`.
        assertEquals("1h 02m 05s", formatTime(3725));
        // From one day seconds are dropped: 93784 is 86400 + 7200 + 180 + 4, giving `1d 2h 3m`.
        assertEquals("1d 2h 3m", formatTime(93784));
        assertEquals("100d 1h 0m", formatTime(8643600));
        // 8643600 is 100 days plus one hour, and `Integer.MAX_VALUE` prints the same text, so
        // larger values are capped there.
        assertEquals("100d 1h 0m", formatTime(Integer.MAX_VALUE));

        Component time = buildTimeComponent(65);
        assertEquals("Time : 1m 05s", time.getString());
        // The `Time : ` label is bold green and its first child, the time value, is bold white.
        assertEquals(new Style(TextColor.fromRgb(0x2ECC71), true), time.getStyle());
        assertEquals(new Style(TextColor.fromRgb(0xFFFFFF), true), time.getSiblings().get(0).getStyle());
    }
}
