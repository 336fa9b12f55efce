// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final boolean hardcore;
    private final Scoreboard scoreboard;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld = new ServerLevel(this);
    private int tickCount;

    /** A server for a world: its hardcore flag and its saved scoreboard, which outlives the server. */
    public MinecraftServer(boolean hardcore, Scoreboard scoreboard) {
        this.hardcore = hardcore;
        this.scoreboard = scoreboard;
    }

    /** Starts the server; the Fabric API then fires SERVER_STARTED. */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One server tick; the Fabric API fires END_SERVER_TICK at its end. */
    public void tickServer() {
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public boolean isHardcore() {
        return hardcore;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }
}
