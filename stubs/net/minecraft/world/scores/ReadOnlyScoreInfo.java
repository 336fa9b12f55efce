// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;

public interface ReadOnlyScoreInfo {
    int value();

    /** The text shown instead of the holder's name, or null. */
    Component display();

    /** The number format that replaces the objective's, or null. */
    NumberFormat numberFormat();
}
