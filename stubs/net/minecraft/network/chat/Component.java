// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    Style getStyle();

    List<Component> getSiblings();

    /** The whole text: this part's own, then each appended part's. */
    String getString();
}
