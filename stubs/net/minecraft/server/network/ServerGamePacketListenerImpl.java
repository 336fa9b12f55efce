// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {
    /** Every packet sent to the player, in order, for the client side to read. */
    public final List<Packet> received = new ArrayList<>();
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void send(Packet packet) {
        received.add(packet);
    }
}
