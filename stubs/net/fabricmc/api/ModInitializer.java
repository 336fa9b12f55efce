// Stand-in for the Fabric loader's class of this name (host code, left out of the mod jar).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
