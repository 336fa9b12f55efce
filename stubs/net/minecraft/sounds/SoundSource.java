// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER
}
