// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity {
    private final ServerLevel level;

    /** A plain living entity is an ordinary mob. */
    public LivingEntity(ServerLevel level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    /** Dies in its level; the Fabric API then fires AFTER_DEATH. */
    public void die() {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, new DamageSource());
    }
}
