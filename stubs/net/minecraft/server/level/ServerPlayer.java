// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;

import java.util.Random;

/**
 * Position stays at x 0, y 64, z 0 with nothing to move it, and messages only join the
 * connection's list, unlike a real player.
 */
public class ServerPlayer extends LivingEntity {
    /** The player's connection: what is sent on it reaches this player. */
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final String name;
    private final Random random = new Random();
    private GameType gameMode = GameType.SURVIVAL;
    private double x;
    private double y = 64;
    private double z;

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public void setGameMode(GameType newMode) {
        gameMode = newMode;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Random getRandom() {
        return random;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        connection.send(new ClientboundSystemChatPacket(message, overlay));
    }
}
