// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;

public class ScoreAccess implements ReadOnlyScoreInfo {
    private int value;
    private Component display;
    private NumberFormat numberFormat;

    public void set(int newValue) {
        value = newValue;
    }

    /** Adds one and gives the new value. */
    public int increment() {
        return ++value;
    }

    public void display(Component text) {
        display = text;
    }

    public void numberFormatOverride(NumberFormat format) {
        numberFormat = format;
    }

    @Override
    public int value() {
        return value;
    }

    @Override
    public Component display() {
        return display;
    }

    @Override
    public NumberFormat numberFormat() {
        return numberFormat;
    }
}
