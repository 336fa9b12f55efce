// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.world.scores;

public record ScoreHolder(String name) {
    public static ScoreHolder forNameOnly(String name) {
        return new ScoreHolder(name);
    }
}
