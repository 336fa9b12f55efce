// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.network.chat;

public record Style(TextColor color, Boolean bold) {
    public static final Style EMPTY = new Style(null, null);

    public Style withColor(TextColor newColor) {
        return new Style(newColor, bold);
    }

    public Style withBold(Boolean newBold) {
        return new Style(color, newBold);
    }
}
