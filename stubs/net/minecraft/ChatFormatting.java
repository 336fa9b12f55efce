// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft;

public enum ChatFormatting {
    DARK_RED(0xAA0000), GOLD(0xFFAA00), AQUA(0x55FFFF), RED(0xFF5555), BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The RGB colour, or null for a format such as BOLD. */
    public Integer getColor() {
        return color;
    }
}
