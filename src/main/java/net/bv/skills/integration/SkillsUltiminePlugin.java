package net.bv.skills.integration;

import dev.ftb.mods.ftbultimine.integration.FTBUltiminePlugin;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class SkillsUltiminePlugin implements FTBUltiminePlugin {

    /** Called only where FTB Ultimine is installed, so that UltimineIntegration links without it. */
    static void register() {
        FTBUltiminePlugin.register(new SkillsUltiminePlugin());
    }

    @Override
    public boolean canUltimine(Player player) {
        int ultimineLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
            .map(cap -> cap.getAbilityLevel("ultimine"))
            .orElse(0);

        // A player without the capability counts as level 0 and is refused too. The message is
        // sent on every refused check.
        if (ultimineLevel <= 0) {
            // Block ultimine and send a chat message
            player.m_213846_(Component.m_237113_("§cYou have not unlocked Ultimine yet."));
            return false;
        }

        return true;
    }

}
