// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.core;

public class Registry<T> {
    public Holder<T> wrapAsHolder(T value) {
        return new Holder<>(value);
    }
}
