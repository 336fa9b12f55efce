/*
 * Reads one command per line from standard input, runs it against a Minecraft server built over a
 * single scoreboard, then prints every packet that each online player received, one line per
 * packet. The mod is loaded and initialised first, through its `fabric.mod.json` entrypoint. The
 * `start` command builds a fresh server each time over the same `save`, so repeated starts act
 * like restarts of one world whose scores carry over. Every other command needs a started server.
 * The command parser, sidebar printer and packet describer all write to standard output.
 */
package host;

import net.fabricmc.api.ModInitializer;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Example host, standing in for the Fabric loader and a Minecraft server: it loads the mod as the
 * loader does, then drives the stand-in server of one world from commands typed on standard input.
 */
public class ExampleHost {
    /**
     * Printed whenever a line is not a recognised command with the right number of words, or when
     * a command comes before any `start`.
     */
    private static final String USAGE = "usage: start hardcore|normal | join NAME | tick N | kill MOB | die NAME | show";

    /** The world's save: every start of the world runs over this one scoreboard. */
    private final Scoreboard save = new Scoreboard();
    /**
     * Null until the first `start`, which is why `run` checks it before any other command; each
     * later `start` replaces it.
     */
    private MinecraftServer server;

    public static void main(String[] args) throws Exception {
        // The mod is initialised before any server exists, so its hooks are in place when the
        // first `start` fires.
        loadMod();
        ExampleHost host = new ExampleHost();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            // Echoing the input keeps each command next to the output it caused in the transcript.
            System.out.println("> " + line);
            // Splitting the trimmed line on runs of whitespace means an empty line becomes a
            // single empty word, which matches no command and prints the usage text.
            host.run(line.trim().split("\\s+"));
        }
    }

    /** As the loader does: reads fabric.mod.json, creates its main entrypoint and initialises it. */
    public static ModInitializer loadMod() throws IOException, ReflectiveOperationException {
        String json;
        try (InputStream in = ExampleHost.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the first string of the `"main"` array. For example, `"main":
        // ["com.example.ExampleMod"]` yields `com.example.ExampleMod`; any further entries in the
        // array are ignored.
        Matcher main = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        if (!main.find()) {
            throw new IllegalStateException("fabric.mod.json names no main entrypoint");
        }
        // Needs a no-argument constructor that this class can access, and the class must implement
        // `ModInitializer` or the cast throws.
        ModInitializer mod = (ModInitializer) Class.forName(main.group(1)).getDeclaredConstructor().newInstance();
        mod.onInitialize();
        return mod;
    }

    private void run(String[] words) {
        // An argument exists only when the line has exactly two words, so `tick 5 more` gets a
        // null argument and is rejected.
        String argument = words.length == 2 ? words[1] : null;
        if (words[0].equals("start") && ("hardcore".equals(argument) || "normal".equals(argument))) {
            // The mode comes from the argument, but the scoreboard is always `save`, so scores
            // from earlier starts are still there.
            server = new MinecraftServer(argument.equals("hardcore"), save);
            server.start();
        } else if (server == null || !command(words[0], argument, words.length)) {
            System.out.println(USAGE);
            return;
        }
        // Printing and then clearing each player's packets after every successful command means
        // each command shows only what it caused. The early return means no packets are printed
        // for a rejected line.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            for (Packet packet : player.connection.received) {
                System.out.println("  [" + player.getScoreboardName() + "] " + describe(packet));
            }
            player.connection.received.clear();
        }
    }

    /** Runs a command on the started server; false when it is not one. */
    private boolean command(String name, String argument, int words) {
        // `show` takes no argument, so `show x` is rejected.
        if (name.equals("show") && words == 1) {
            show();
        } else if (name.equals("join") && argument != null) {
            server.getPlayerList().placeNewPlayer(argument);
        } else if (name.equals("tick") && argument != null && argument.matches("\\d{1,6}")) {
            for (int tick = Integer.parseInt(argument); tick > 0; tick--) {
                server.tickServer();
            }
        } else if (name.equals("kill") && argument != null) {
            ServerLevel level = server.overworld();
            // Any unknown name becomes a plain living entity, so `kill zombie` still makes
            // something die rather than printing the usage text.
            LivingEntity mob = switch (argument) {
                case "elder_guardian" -> new ElderGuardian(level);
                case "wither" -> new WitherBoss(level);
                case "ender_dragon" -> new EnderDragon(level);
                case "warden" -> new Warden(level);
                default -> new LivingEntity(level);
            };
            mob.die();
        } else if (name.equals("die") && argument != null) {
            // Matches the first online player with that exact scoreboard name; an unknown name
            // returns false, which prints the usage text.
            ServerPlayer player = server.getPlayerList().getPlayers().stream()
                    .filter(online -> online.getScoreboardName().equals(argument)).findFirst().orElse(null);
            if (player == null) {
                return false;
            }
            player.die();
        } else {
            return false;
        }
        return true;
    }

    /** The sidebar as a client draws it, highest score first, then who is online. */
    private void show() {
        // Reads the display slot from `save` directly rather than through the server.
        Objective sidebar = save.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) {
            System.out.println("  (no sidebar)");
        } else {
            System.out.println("  " + sidebar.getDisplayName().getString());
            // Highest value first. For example, boss counts at 0 or above print before a line
            // scored -100, which prints before one scored -200.
            save.listPlayerScores(sidebar).entrySet().stream()
                    .sorted(Comparator.comparingInt((Map.Entry<ScoreHolder, ? extends ReadOnlyScoreInfo> line) -> line.getValue().value()).reversed())
                    .forEach(line -> {
                        ReadOnlyScoreInfo score = line.getValue();
                        // A score's own format wins over the objective's; with neither, the plain
                        // integer is printed.
                        NumberFormat format = score.numberFormat() != null ? score.numberFormat() : sidebar.numberFormat();
                        String number = format != null ? format.format(score.value()).getString() : Integer.toString(score.value());
                        // Falls back to the holder's name when the score has no display text of
                        // its own.
                        String text = score.display() != null ? score.display().getString() : line.getKey().name();
                        // A format that renders to empty text, such as a blank format, leaves the
                        // line with no number after it.
                        System.out.println("  | " + text + (number.isEmpty() ? "" : "  " + number));
                    });
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            System.out.println("  player " + player.getScoreboardName() + ": " + player.gameMode());
        }
    }

    /** One line for what a player received, as a client shows it. */
    public static String describe(Packet packet) {
        if (packet instanceof ClientboundSystemChatPacket chat) {
            return "chat: " + chat.content().getString();
        } else if (packet instanceof ClientboundSetTitleTextPacket title) {
            return "title: " + title.text().getString();
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            return "subtitle: " + subtitle.text().getString();
        } else if (packet instanceof ClientboundSoundPacket sound) {
            return "sound: " + sound.sound().value().location();
        }
        // Any packet not matched above is labelled as title times and printed with its `toString`,
        // for example `ClientboundSetTitlesAnimationPacket[fadeIn=10, stay=70, fadeOut=20]`.
        return "title times: " + packet;
    }
}
