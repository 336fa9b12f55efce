package com.example;

import com.example.scoreboard.BossScoreboardManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hardcore Challenge Boss Scoreboard Mod
 * Main mod entry point.
 */
public class ExampleMod implements ModInitializer {
    /**
     * Serves as both the logger name and the namespace for id(), so changing it moves every
     * identifier built through id().
     */
    public static final String MOD_ID = "hardcore_boss_challenge";

    // Logger for the mod
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Each hook below only forwards to BossScoreboardManager, which keeps all challenge state
        // in static fields.
        LOGGER.info("Initializing Hardcore Challenge Boss Scoreboard Mod (Minecraft 26.2)...");

        // Register world/server lifecycle events
        ServerLifecycleEvents.SERVER_STARTED.register(BossScoreboardManager::onServerStarted);

        // Register server tick to handle timer and dynamic titles
        ServerTickEvents.END_SERVER_TICK.register(BossScoreboardManager::onServerTick);

        // Register entity death events for kill tracking & shared death detection
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // AFTER_DEATH fires for every living entity, players included. The damage source is
            // dropped because only the entity's type decides what happens.
            BossScoreboardManager.onEntityDeath(entity);
        });

        // Register player login events to keep them updated about challenge state
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The server is passed along so the manager can recheck hardcore mode and reattach the
            // sidebar for the joining player.
            BossScoreboardManager.onPlayerJoin(handler.getPlayer(), server);
        });

        LOGGER.info("Hardcore Challenge Boss Scoreboard Mod initialized successfully.");
    }

    /**
     * Helper for resource identifiers.
     */
    public static Identifier id(String path) {
        // For example, id("timer") gives hardcore_boss_challenge:timer.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
