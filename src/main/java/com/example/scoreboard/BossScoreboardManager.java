/*
 * Tracks a hardcore-world challenge: defeat four boss types without any player dying. The server's
 * vanilla scoreboard serves both as the visible sidebar and as storage that survives restarts.
 * Server start resets the in-memory fields and, for hardcore worlds, calls initScoreboard, which
 * builds the sidebar, reloads elapsed seconds and the saved state from a second objective, and may
 * detect completion at once. Ticks advance the timer once a second and animate the title, while
 * death events either count a boss kill or fail the challenge for everyone. The static state field
 * gates the handlers: DISABLED makes ticks and deaths do nothing and makes joins only send a
 * notice.
 */
package com.example.scoreboard;

import com.example.util.ColorUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.numbers.BlankFormat;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the scoreboard tracking, dynamic title updates, boss kill counters,
 * play timer tracking, and victory celebration/failure states.
 */
public class BossScoreboardManager {
    /**
     * Sidebar objective that holds the boss kill counts plus the time and status lines;
     * onServerTick rewrites its display name every second tick.
     */
    public static final String OBJECTIVE_NAME = "hardcore_boss";
    /**
     * Hidden storage objective: it keeps the elapsed seconds and a state code (1 completed, 2
     * failed) so initScoreboard can restore them after a restart.
     */
    public static final String DATA_OBJECTIVE_NAME = "hardcore_data";
    public static final Logger LOGGER = LoggerFactory.getLogger("BossScoreboard");
    /**
     * Colours are 0xRRGGBB values passed to TextColor.fromRgb or ColorUtils; changing them affects
     * only appearance.
     */
    public static final int COLOR_ELDER_GUARDIAN = 0x55EFC4;
    public static final int COLOR_WITHER = 0xA29BFE;
    public static final int COLOR_ENDER_DRAGON = 0xFD79A8;
    public static final int COLOR_WARDEN = 0x00CEC9;
    /**
     * Shared by the default number format of the kill counts and by the victory subtitle.
     */
    public static final int COLOR_NUMBERS = 0xFDCB6E;
    public static final int COLOR_VICTORY_GOLD = 0xF1C40F;
    public static final int COLOR_VICTORY_GREEN = 0x2ECC71;
    public static final int COLOR_FAILED = 0xC0392B;
    public static final int COLOR_TIME_LABEL = 0x2ECC71;
    public static final int COLOR_TIME_VALUE = 0xFFFFFF;

    /**
     * Only ACTIVE lets time run and boss kills count; COMPLETED and FAILED freeze the timer but
     * still keep the title updated.
     */
    public enum ChallengeState { DISABLED, ACTIVE, COMPLETED, FAILED }

    // Fixed unique ScoreHolders for each boss
    public static final ScoreHolder ELDER_GUARDIAN_HOLDER = ScoreHolder.forNameOnly("elder_guardian");
    /**
     * Boss holders are name-only, so each kill count is one server-wide score shared by all
     * players rather than a per-player score.
     */
    public static final ScoreHolder WITHER_HOLDER = ScoreHolder.forNameOnly("wither");
    public static final ScoreHolder ENDER_DRAGON_HOLDER = ScoreHolder.forNameOnly("ender_dragon");
    public static final ScoreHolder WARDEN_HOLDER = ScoreHolder.forNameOnly("warden");
    /**
     * Its number is hidden by a blank format and serves only to place the time line; the visible
     * text is a display component replaced each second.
     */
    public static final ScoreHolder TIME_HOLDER = ScoreHolder.forNameOnly("_time_display");
    /**
     * Lives on the data objective, not the sidebar; the tick handler writes it each second so
     * initScoreboard can resume the timer from it.
     */
    public static final ScoreHolder TIME_DATA_HOLDER = ScoreHolder.forNameOnly("_elapsed_seconds");
    /**
     * Also on the data objective; 2 restores FAILED, 1 restores COMPLETED, any other value or no
     * score restores ACTIVE.
     */
    public static final ScoreHolder STATE_HOLDER = ScoreHolder.forNameOnly("_challenge_state");
    /**
     * Sidebar line added only on failure, scored -200 so it sorts beneath the time line at -100.
     */
    public static final ScoreHolder STATUS_HOLDER = ScoreHolder.forNameOnly("_status_display");

    // Pre-built components
    public static final Component TITLE_FAILED = Component.literal("HARDCORE [FAILED]")
            .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(COLOR_FAILED)).withBold(true));

    /**
     * Session state shared by all handlers; onServerStarted resets it, and initScoreboard may then
     * overwrite it with the persisted code.
     */
    private static ChallengeState state = ChallengeState.DISABLED;
    /**
     * Name of the player whose death failed the challenge, used in the status line and messages;
     * null until a failure happens in this session.
     */
    private static String failedPlayerName = null;
    /**
     * In-memory copy of the persisted TIME_DATA_HOLDER score; the tick handler increments it and
     * writes it back.
     */
    private static int elapsedSeconds = 0;

    /**
     * Helper to format elapsed seconds into a human readable string (capped at 100d 1h 0m).
     */
    public static String formatTime(int totalSecs) {
        // Cap example: 8643600 seconds is 100 days with 3600 left, which prints "100d 1h 0m"; any
        // larger input prints the same text.
        int maxSeconds = 8643600; // 100 days and 1 hour
        if (totalSecs > maxSeconds) {
            totalSecs = maxSeconds;
        }

        // Integer division and remainders split the total, e.g. 3725 gives 0 days, 1 hour with 125
        // left, then 2 minutes and 5 seconds.
        int days = totalSecs / 86400;
        int remAfterDays = totalSecs % 86400;
        int hours = remAfterDays / 3600;
        int remAfterHours = remAfterDays % 3600;
        int minutes = remAfterHours / 60;
        int seconds = remAfterHours % 60;

        // Picks the coarsest layout: 90061 prints "1d 1h 1m" with seconds dropped, 3725 prints "1h
        // 02m 05s", and 65 prints "1m 05s".
        if (days >= 1) {
            return String.format("%dd %dh %dm", days, hours, minutes);
        } else if (hours >= 1) {
            return String.format("%dh %02dm %02ds", hours, minutes, seconds);
        } else {
            return String.format("%dm %02ds", minutes, seconds);
        }
    }

    /**
     * Helper to build dynamic TIME component.
     */
    public static Component buildTimeComponent(int totalSecs) {
        // Bold label and bold value in separate colours, used as the display text of the sidebar
        // time line.
        String formatted = formatTime(totalSecs);
        return Component.literal("Time : ").withStyle(Style.EMPTY.withColor(TextColor.fromRgb(COLOR_TIME_LABEL)).withBold(true))
                .append(Component.literal(formatted).withStyle(Style.EMPTY.withColor(TextColor.fromRgb(COLOR_TIME_VALUE)).withBold(true)));
    }

    /**
     * These static fields outlive a single server run in the same JVM, so they are cleared before
     * the hardcore check to stop a previous world's timer or failed player from carrying over.
     */
    public static void onServerStarted(MinecraftServer server) {
        failedPlayerName = null;
        elapsedSeconds = 0;

        if (!server.isHardcore()) {
            state = ChallengeState.DISABLED;
            LOGGER.info("[Hardcore Challenge] Non-hardcore world detected. Mod is DISABLED for this session.");
            // Clear sidebar of boss scoreboards if not hardcore
            Scoreboard scoreboard = server.getScoreboard();
            Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
            // Clears the slot only when it shows this mod's objective, so a sidebar set by a
            // command or other code stays untouched.
            if (objective != null && scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR) == objective) {
                scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, null);
            }
            return;
        }

        LOGGER.info("[Hardcore Challenge] Hardcore world confirmed. Initializing challenge tracking (1.21.1)...");
        // ACTIVE is set before initScoreboard, which may replace it with FAILED or COMPLETED from
        // the persisted state code.
        state = ChallengeState.ACTIVE;

        // Initialize the vanilla scoreboard with our setup and starting timer
        initScoreboard(server);
    }

    public static void onServerTick(MinecraftServer server) {
        if (state == ChallengeState.DISABLED) {
            return;
        }

        Scoreboard scoreboard = server.getScoreboard();
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
        // With no sidebar objective there is nothing to update; a boss kill or player death
        // rebuilds it through initScoreboard.
        if (objective == null) {
            return;
        }

        // Get or create the persistent background data objective
        Objective dataObjective = getOrCreateDataObjective(scoreboard);

        // Handle playtime ticker (increment once every 20 ticks)
        if (server.getTickCount() % 20 == 0 && state == ChallengeState.ACTIVE) {
            // A tick count divisible by 20 is one second at the normal 20 ticks per second; only
            // ACTIVE advances, so the shown time freezes on completion or failure.
            elapsedSeconds++;

            // Save elapsed seconds to background data objective
            ScoreAccess timeDataAccess = scoreboard.getOrCreatePlayerScore(TIME_DATA_HOLDER, dataObjective);
            // Written to the data objective so initScoreboard can resume the timer from this value
            // after a restart.
            timeDataAccess.set(elapsedSeconds);

            updateTimeDisplay(scoreboard, objective);
        }

        // Dynamic color title updates (for header)
        if (server.getTickCount() % 2 == 0) {
            // Wall-clock milliseconds set the animation phase passed to ColorUtils, refreshed
            // every second tick.
            long time = System.currentTimeMillis();
            if (state == ChallengeState.ACTIVE) {
                Component animatedTitle = ColorUtils.getAnimatedRainbowText("HARDCORE", time, 1.5f, true);
                objective.setDisplayName(animatedTitle);
            } else if (state == ChallengeState.COMPLETED) {
                // Gold to Green transitions (Dynamic celebration)
                Component animatedTitle = ColorUtils.getAnimatedGradientText("HARDCORE [COMPLETED]", COLOR_VICTORY_GOLD, COLOR_VICTORY_GREEN, time, 1.2f, true);
                objective.setDisplayName(animatedTitle);
            } else if (state == ChallengeState.FAILED) {
                // The failed title does not animate but is reapplied on the same schedule,
                // restoring it if the display name is changed.
                objective.setDisplayName(TITLE_FAILED);
            }
        }
    }

    /**
     * Blank number format hides the score, and -100 sorts the time line under the boss lines,
     * whose counts start at 0.
     */
    private static void updateTimeDisplay(Scoreboard scoreboard, Objective objective) {
        ScoreAccess timeAccess = scoreboard.getOrCreatePlayerScore(TIME_HOLDER, objective);
        timeAccess.display(buildTimeComponent(elapsedSeconds));
        timeAccess.numberFormatOverride(BlankFormat.INSTANCE);
        timeAccess.set(-100);
    }

    /**
     * Created on first use and never put in a display slot by this class, so the stored values
     * stay off-screen.
     */
    private static Objective getOrCreateDataObjective(Scoreboard scoreboard) {
        Objective dataObjective = scoreboard.getObjective(DATA_OBJECTIVE_NAME);
        if (dataObjective == null) {
            dataObjective = scoreboard.addObjective(
                DATA_OBJECTIVE_NAME,
                ObjectiveCriteria.DUMMY,
                Component.literal("Hardcore Data"),
                ObjectiveCriteria.RenderType.INTEGER,
                true,
                null
            );
        }
        return dataObjective;
    }

    public static void onPlayerJoin(ServerPlayer player, MinecraftServer server) {
        // Both DISABLED and non-hardcore servers only get the notice; the sidebar is not touched.
        if (state == ChallengeState.DISABLED || !server.isHardcore()) {
            Component disabledNotice = Component.literal("⚠ [Hardcore Challenge] This world is NOT in Hardcore mode. Mod challenge and Shared Death mechanics are currently DISABLED.")
                    .withStyle(ChatFormatting.GOLD);
            player.sendSystemMessage(disabledNotice);
            return;
        }

        Scoreboard scoreboard = server.getScoreboard();
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
        if (objective != null) {
            // Reasserts the sidebar on every enabled join, including COMPLETED, which gets no
            // message.
            scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, objective);
        }

        if (state == ChallengeState.ACTIVE) {
            Component welcomeMsg = Component.literal("⚔ [Hardcore Challenge] Hardcore Mode detected! Defeat all 4 bosses without anyone dying!")
                    .withStyle(ChatFormatting.AQUA);
            player.sendSystemMessage(welcomeMsg);
        } else if (state == ChallengeState.FAILED) {
            // Late joiners to a failed world are put into spectator, matching what happened to
            // players online at the moment of failure.
            player.setGameMode(GameType.SPECTATOR);
            Component failedNotice = Component.literal("☠ [Hardcore Challenge] This world's Hardcore Challenge has already FAILED.")
                .withStyle(ChatFormatting.RED);
            player.sendSystemMessage(failedNotice);
        }
    }

    /**
     * Trigger hook: Handled death of any living entity.
     */
    public static void onEntityDeath(LivingEntity entity) {
        if (state == ChallengeState.DISABLED) return;

        if (entity.level() instanceof ServerLevel serverLevel) {
            MinecraftServer server = serverLevel.getServer();
            // Checks hardcore again at event time in addition to the cached state.
            if (server == null || !server.isHardcore()) return;

            // 1. Hardcore death rule: Player death -> Shared Death
            if (entity instanceof ServerPlayer deadPlayer) {
                // Player deaths are routed before the ACTIVE check; handlePlayerDeath ignores them
                // unless ACTIVE, so deaths after completion or failure change nothing.
                handlePlayerDeath(deadPlayer, server);
                return;
            }

            // 2. Boss tracking (only if Challenge is ACTIVE)
            if (state != ChallengeState.ACTIVE) {
                return;
            }

            ScoreHolder targetHolder = null;
            String bossName = null;

            // Only these four entity classes count; any other death leaves targetHolder null and
            // ends here.
            if (entity instanceof ElderGuardian) {
                targetHolder = ELDER_GUARDIAN_HOLDER;
                bossName = "Elder Guardian";
            } else if (entity instanceof WitherBoss) {
                targetHolder = WITHER_HOLDER;
                bossName = "Wither";
            } else if (entity instanceof EnderDragon) {
                targetHolder = ENDER_DRAGON_HOLDER;
                bossName = "Ender Dragon";
            } else if (entity instanceof Warden) {
                targetHolder = WARDEN_HOLDER;
                bossName = "Warden";
            }

            if (targetHolder != null) {
                Scoreboard scoreboard = server.getScoreboard();
                Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
                if (objective == null) {
                    // Rebuilds a removed sidebar; initScoreboard reloads the saved time and state
                    // and keeps existing scores before this kill is added.
                    objective = initScoreboard(server);
                }

                // Increment kill count for this boss
                ScoreAccess scoreAccess = scoreboard.getOrCreatePlayerScore(targetHolder, objective);
                // increment returns the new value, e.g. a second Wither kill turns 1 into 2; for
                // completion only reaching at least 1 matters.
                int newCount = scoreAccess.increment();

                // checkChallengeCompletion runs after every counted kill, so the first kill that
                // gives all four bosses a nonzero count starts the celebration at once.
                LOGGER.info("Boss defeated: {}! Global count is now: {}", bossName, newCount);

                // Check if challenge is complete
                checkChallengeCompletion(server);
            }
        }
    }

    private static void handlePlayerDeath(ServerPlayer deadPlayer, MinecraftServer server) {
        // Makes failure happen once: the first death while ACTIVE switches to FAILED, so later
        // deaths return here.
        if (state != ChallengeState.ACTIVE || !server.isHardcore()) {
            return;
        }

        // Mark as failed!
        state = ChallengeState.FAILED;
        failedPlayerName = deadPlayer.getScoreboardName();

        Scoreboard scoreboard = server.getScoreboard();
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
        // Order matters: the FAILED code is only persisted below, after this rebuild, so the
        // rebuild still reads the older saved state.
        if (objective == null) {
            objective = initScoreboard(server);
            // initScoreboard restores the state saved before this death, so FAILED is set again.
            state = ChallengeState.FAILED;
        }
        Objective dataObjective = getOrCreateDataObjective(scoreboard);

        // Save state to persistence background data
        ScoreAccess stateAccess = scoreboard.getOrCreatePlayerScore(STATE_HOLDER, dataObjective);
        // Code 2 makes initScoreboard restore FAILED on later server starts, so the world stays
        // failed after a restart.
        stateAccess.set(2);

        // Set Failed Title on Sidebar
        objective.setDisplayName(TITLE_FAILED);

        // Append FAILED Status Line to the sidebar
        ScoreAccess statusAccess = scoreboard.getOrCreatePlayerScore(STATUS_HOLDER, objective);
        statusAccess.display(Component.literal("Status: ☠ FAILED (" + failedPlayerName + ")")
                .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(COLOR_FAILED)).withBold(true)));
        statusAccess.numberFormatOverride(BlankFormat.INSTANCE);
        statusAccess.set(-200); // Sort status line below all other sidebar lines

        LOGGER.warn("Player {} died! The Hardcore Challenge has FAILED!", failedPlayerName);

        // Send chat broadcast to everyone
        Component broadcastMsg = Component.literal("☠ " + failedPlayerName + " has died! The Hardcore Challenge has FAILED!")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
        // The false flag sends it as a chat line rather than an action-bar overlay.
        server.getPlayerList().broadcastSystemMessage(broadcastMsg, false);

        // Send Minecraft Vanilla Title & Subtitle failure animation
        Component title = Component.literal("CHALLENGE FAILED!").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        Component subtitle = Component.literal("Defeated because " + failedPlayerName + " died").withStyle(ChatFormatting.RED);

        // Create animation and text packets
        ClientboundSetTitlesAnimationPacket animPacket =
                new ClientboundSetTitlesAnimationPacket(10, 80, 20); // 0.5s fade in, 4s stay, 1s fade out
        // These title packets are built once and sent to every player; the animation packet is
        // sent first so its timings apply to the new title.
        ClientboundSetTitleTextPacket titlePacket =
                new ClientboundSetTitleTextPacket(title);
        ClientboundSetSubtitleTextPacket subtitlePacket =
                new ClientboundSetSubtitleTextPacket(subtitle);

        // Prepare Wither Death Sound and Thunder Sound holders
        Holder<SoundEvent> witherSound = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.WITHER_DEATH);
        // wrapAsHolder turns the registered sound events into the holders that
        // ClientboundSoundPacket takes.
        Holder<SoundEvent> thunderSound = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.LIGHTNING_BOLT_THUNDER);

        // Every online player, not only the one who died, is switched to spectator and gets both
        // sounds at their own position, each packet with a fresh seed from that player's random
        // source.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Force all players into spectator mode
            player.setGameMode(GameType.SPECTATOR);

            // Send title packets
            player.connection.send(animPacket);
            player.connection.send(titlePacket);
            player.connection.send(subtitlePacket);

            // Send sound packets (Wither Death / Thunder)
            ClientboundSoundPacket witherPacket = new ClientboundSoundPacket(
                    witherSound,
                    SoundSource.MASTER,
                    player.getX(), player.getY(), player.getZ(),
                    1.0f, 0.8f, // Volume 1.0, Pitch 0.8
                    player.getRandom().nextLong()
            );
            player.connection.send(witherPacket);

            ClientboundSoundPacket thunderPacket = new ClientboundSoundPacket(
                    thunderSound,
                    SoundSource.MASTER,
                    player.getX(), player.getY(), player.getZ(),
                    0.8f, 1.0f, // Volume 0.8, Pitch 1.0
                    player.getRandom().nextLong()
            );
            player.connection.send(thunderPacket);
        }
    }

    /**
     * Initializes the objective on the scoreboard and resets counters.
     */
    public static Objective initScoreboard(MinecraftServer server) {
        // Works whether or not the objective exists: existing kill scores are kept, and display
        // texts, formats, timer and state are reapplied.
        Scoreboard scoreboard = server.getScoreboard();

        // Try finding existing objective
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);

        // A frame at time zero, used only if the objective must be created; the tick handler
        // replaces it on later ticks.
        Component initialTitle = ColorUtils.getAnimatedRainbowText("HARDCORE", 0L, 1.5f, true);

        // Create new objective if it doesn't exist
        if (objective == null) {
            // Dummy criteria means the game never changes these scores by itself; they change only
            // through calls such as the ones in this class.
            objective = scoreboard.addObjective(
                OBJECTIVE_NAME,
                ObjectiveCriteria.DUMMY,
                initialTitle,
                ObjectiveCriteria.RenderType.INTEGER,
                true,
                null
            );
        }

        // Get or create data objective
        Objective dataObjective = getOrCreateDataObjective(scoreboard);

        // Clear old state (do NOT clear data objective because it stores our state persistence!)
        scoreboard.resetSinglePlayerScore(TIME_DATA_HOLDER, objective);
        // These resets act on the sidebar objective; the persisted values on the data objective
        // are left as they are.
        scoreboard.resetSinglePlayerScore(STATE_HOLDER, objective);

        // Set default bold kill count formatting for all new score displays
        objective.setNumberFormat(new StyledFormat(Style.EMPTY.withColor(TextColor.fromRgb(COLOR_NUMBERS)).withBold(true)));

        // Restore timer from background ScoreHolder elapsed seconds
        ReadOnlyScoreInfo timeInfo = scoreboard.getPlayerScoreInfo(TIME_DATA_HOLDER, dataObjective);
        // No stored time means a new challenge: the timer starts at 0 and 0 is written so the data
        // objective holds the value from the start.
        if (timeInfo != null) {
            elapsedSeconds = timeInfo.value();
        } else {
            elapsedSeconds = 0;
            ScoreAccess timeDataAccess = scoreboard.getOrCreatePlayerScore(TIME_DATA_HOLDER, dataObjective);
            timeDataAccess.set(0);
        }

        // Initialize boss score lines
        initBossLine(scoreboard, objective, ELDER_GUARDIAN_HOLDER, "Elder Guardian", COLOR_ELDER_GUARDIAN);
        initBossLine(scoreboard, objective, WITHER_HOLDER, "Wither", COLOR_WITHER);
        initBossLine(scoreboard, objective, ENDER_DRAGON_HOLDER, "Ender Dragon", COLOR_ENDER_DRAGON);
        initBossLine(scoreboard, objective, WARDEN_HOLDER, "Warden", COLOR_WARDEN);

        // Display the time
        updateTimeDisplay(scoreboard, objective);

        // Apply saved challenge state if it exists
        ReadOnlyScoreInfo stateInfo = scoreboard.getPlayerScoreInfo(STATE_HOLDER, dataObjective);
        // Decodes the persisted code; 2 also sets the failed title at once instead of waiting for
        // the next even tick.
        if (stateInfo != null) {
            int stateVal = stateInfo.value();
            if (stateVal == 2) {
                state = ChallengeState.FAILED;
                objective.setDisplayName(TITLE_FAILED);
            } else if (stateVal == 1) {
                state = ChallengeState.COMPLETED;
            } else {
                state = ChallengeState.ACTIVE;
            }
        } else {
            state = ChallengeState.ACTIVE;
        }

        // Set objective to display in the sidebar
        scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, objective);

        // Check if challenge is already complete from previous session
        if (state == ChallengeState.ACTIVE) {
            // Covers a world where every boss score is already at least 1 but the saved code is
            // not 1; the completion code and celebration then come during setup.
            checkChallengeCompletion(server);
        }

        // Returned so callers that found no objective can keep working with the rebuilt one.
        return objective;
    }

    /**
     * Re-renders the boss label (marker, name, colour) on every call without changing a recorded
     * kill count.
     */
    private static void initBossLine(Scoreboard scoreboard, Objective objective, ScoreHolder holder, String bossName, int hexColor) {
        ScoreAccess access = scoreboard.getOrCreatePlayerScore(holder, objective);

        // Set personalized display component preserving kills
        Component lineDisplay = ColorUtils.formatBossLine("◈", bossName, hexColor, true);
        access.display(lineDisplay);

        // Ensure score is 0 if it didn't exist
        ReadOnlyScoreInfo info = scoreboard.getPlayerScoreInfo(holder, objective);
        // Writes 0 only when no score info exists, so kills recorded earlier are never zeroed
        // here.
        if (info == null) {
            access.set(0);
        }
    }

    /**
     * Helper to fetch current score value for a holder.
     */
    private static int getScoreValue(Scoreboard scoreboard, Objective objective, ScoreHolder holder) {
        ReadOnlyScoreInfo info = scoreboard.getPlayerScoreInfo(holder, objective);
        // A missing score counts as 0 kills, so a boss never killed blocks completion.
        return info != null ? info.value() : 0;
    }

    /**
     * Checks kill counts for all 4 bosses and triggers completion celebration if all are >= 1.
     */
    public static void checkChallengeCompletion(MinecraftServer server) {
        // Makes the celebration fire at most once: state becomes COMPLETED before
        // triggerVictoryCelebration runs.
        if (state != ChallengeState.ACTIVE) {
            return; // Already completed, failed, or disabled
        }

        Scoreboard scoreboard = server.getScoreboard();
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
        if (objective == null) return;

        int elderGuardianKills = getScoreValue(scoreboard, objective, ELDER_GUARDIAN_HOLDER);
        int witherKills = getScoreValue(scoreboard, objective, WITHER_HOLDER);
        int enderDragonKills = getScoreValue(scoreboard, objective, ENDER_DRAGON_HOLDER);
        int wardenKills = getScoreValue(scoreboard, objective, WARDEN_HOLDER);

        // Check if all 4 bosses have been defeated at least once
        boolean allDefeated = (elderGuardianKills >= 1) &&
                              (witherKills >= 1) &&
                              (enderDragonKills >= 1) &&
                              (wardenKills >= 1);

        // Example: counts 3, 1, 1, 0 do not complete because the Warden is still 0; extra kills of
        // one boss never make up for another.
        if (allDefeated) {
            state = ChallengeState.COMPLETED;

            // Save completed state
            Objective dataObjective = getOrCreateDataObjective(scoreboard);
            ScoreAccess stateAccess = scoreboard.getOrCreatePlayerScore(STATE_HOLDER, dataObjective);
            // Code 1 makes later restarts restore COMPLETED, and initScoreboard then skips the
            // completion check, so the celebration does not repeat.
            stateAccess.set(1);

            triggerVictoryCelebration(server);
        }
    }

    /**
     * Custom Celebration Logic (Title + Sound + Congratulation Chat).
     */
    private static void triggerVictoryCelebration(MinecraftServer server) {
        LOGGER.info("Hardcore Challenge completed! Triggering victory celebration...");

        // 1. Congratulation Broadcast
        Component broadcastMessage = Component.literal("Challenge Complete! All 4 Hardcore Bosses have been defeated!")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Sent as a chat line to everyone online.
        server.getPlayerList().broadcastSystemMessage(broadcastMessage, false);

        // 2. Play sound, title and animations for all players
        Component title = Component.literal("CHALLENGE COMPLETED!")
                .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(COLOR_VICTORY_GREEN)).withBold(true));
        // Uses the timer as it stood when the last boss died, e.g. 3725 seconds gives "All
        // Hardcore Bosses Defeated in 1h 02m 05s!".
        Component subtitle = Component.literal("All Hardcore Bosses Defeated in " + formatTime(elapsedSeconds) + "!")
                .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(COLOR_NUMBERS)));

        // Create animation and text packets
        ClientboundSetTitlesAnimationPacket animPacket =
                new ClientboundSetTitlesAnimationPacket(10, 70, 20); // 0.5s fade in, 3.5s stay, 1s fade out
        ClientboundSetTitleTextPacket titlePacket =
                new ClientboundSetTitleTextPacket(title);
        ClientboundSetSubtitleTextPacket subtitlePacket =
                new ClientboundSetSubtitleTextPacket(subtitle);

        // Prepare Challenge Complete Sound Holder
        Holder<SoundEvent> soundHolder = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE);

        // Each player gets the shared title packets plus a sound played at their own position.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Send title packets
            player.connection.send(animPacket);
            player.connection.send(titlePacket);
            player.connection.send(subtitlePacket);

            // Send sound packet (Challenge Complete / Fanfare)
            ClientboundSoundPacket soundPacket = new ClientboundSoundPacket(
                    soundHolder,
                    SoundSource.MASTER,
                    player.getX(), player.getY(), player.getZ(),
                    1.0f, 1.0f, // Volume 1.0, Pitch 1.0
                    player.getRandom().nextLong()
            );
            player.connection.send(soundPacket);
        }
    }

    /**
     * Read-only access to the session state and timer for other code.
     */
    public static ChallengeState getState() {
        return state;
    }

    public static int getElapsedSeconds() {
        return elapsedSeconds;
    }
}
