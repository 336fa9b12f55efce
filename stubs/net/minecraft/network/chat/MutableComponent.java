// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** What the given style sets replaces this part's own; what it leaves unset stays. */
    public MutableComponent withStyle(Style given) {
        style = new Style(given.color() != null ? given.color() : style.color(),
                given.bold() != null ? given.bold() : style.bold());
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            withStyle(format.getColor() != null ? Style.EMPTY.withColor(TextColor.fromRgb(format.getColor()))
                    : Style.EMPTY.withBold(true));
        }
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder all = new StringBuilder(text);
        siblings.forEach(sibling -> all.append(sibling.getString()));
        return all.toString();
    }
}
