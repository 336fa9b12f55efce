// Stand-in for the Fabric API's class of this name (host code, left out of the mod jar).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
