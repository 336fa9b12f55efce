// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;

public class Objective {
    private final String name;
    private Component displayName;
    private NumberFormat numberFormat;

    Objective(String name, Component displayName, NumberFormat numberFormat) {
        this.name = name;
        this.displayName = displayName;
        this.numberFormat = numberFormat;
    }

    public String getName() {
        return name;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public void setDisplayName(Component newName) {
        displayName = newName;
    }

    /** The format every score's number shows in, or null for a plain number. */
    public NumberFormat numberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat format) {
        numberFormat = format;
    }
}
