// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.world.entity.boss.wither;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class WitherBoss extends LivingEntity {
    public WitherBoss(ServerLevel level) {
        super(level);
    }
}
