/*
 * Registers an operator-only /skills reload command that re-reads the BV Skills config files from
 * the mod's folder under the Forge config directory, rebuilds the skill registry and reports the
 * loaded skill count. Brigadier routes the literal chain skills then reload, after the permission
 * check, to reload, whose return value becomes the command's result.
 */
package net.bv.skills.command;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;

import net.bv.skills.SkillsMod;
import net.bv.skills.config.FortuneBlockConfig;
import net.bv.skills.config.SkillConfigSync;
import net.bv.skills.config.SkillEffectConfig;
import net.bv.skills.skill.SkillRegistry;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The /skills command: /skills reload re-reads the config files.
 */
public class SkillCommands {
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillCommands.class);

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("skills")
                .then(Commands.m_82127_("reload")
                        .requires(source -> source.m_6761_(Commands.f_165684_))
                        .executes(context -> reload(context.getSource()))));
    }

    private static int reload(CommandSourceStack source) {
        // Same loads, in the same order and on the same folder, as SkillsMod.setup
        Path configDir = FMLPaths.CONFIGDIR.get().resolve(SkillsMod.MOD_ID);
        FortuneBlockConfig.load(configDir);
        SkillEffectConfig.load(configDir);
        SkillRegistry.loadSkills();
        // The sync runs after loadSkills, so it works on the registry this reload has just built
        // rather than the previous one.
        SkillConfigSync.syncSkillsToConfig(configDir);

        int skillCount = SkillRegistry.getAllSkills().size();
        LOGGER.info("Reloaded BV Skills config: {} skills loaded", skillCount);
        // The §a formatting code shows the feedback message in green.
        source.m_288197_(() -> Component.m_237113_("§aBV Skills reloaded: " + skillCount + " skills loaded"), true);
        return skillCount;
    }
}
