// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.core;

public record Holder<T>(T value) {
}
