// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class BlankFormat implements NumberFormat {
    public static final BlankFormat INSTANCE = new BlankFormat();

    @Override
    public MutableComponent format(int number) {
        return Component.literal("");
    }
}
