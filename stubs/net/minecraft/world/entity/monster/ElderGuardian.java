// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class ElderGuardian extends LivingEntity {
    public ElderGuardian(ServerLevel level) {
        super(level);
    }
}
