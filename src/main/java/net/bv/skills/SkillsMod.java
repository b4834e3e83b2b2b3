/*
 * Boots the mod. The constructor hooks setup onto the mod event bus and registers this instance on
 * the Forge bus, so its @SubscribeEvent methods receive command registration, capability attach,
 * death and respawn events. setup checks the optional mods, loads configs, registers networking,
 * loads skills, syncs them to config and registers the two event handlers, then defers integration
 * init to the main thread. Death and respawn share the static deathCache: a player's skill NBT is
 * stored on death and taken back out on respawn to refill the capability and resync the client.
 */
package net.bv.skills;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.command.SkillCommands;
import net.bv.skills.config.FortuneBlockConfig;
import net.bv.skills.config.SkillConfigSync;
import net.bv.skills.config.SkillEffectConfig;
import net.bv.skills.event.PlayerEventHandler;
import net.bv.skills.event.SkillEventHandler;
import net.bv.skills.integration.TideIntegration;
import net.bv.skills.integration.UltimineIntegration;
import net.bv.skills.network.NetworkHandler;
import net.bv.skills.network.SkillSyncPacket;
import net.bv.skills.skill.SkillRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(SkillsMod.MOD_ID)
public class SkillsMod {
    public static final String MOD_ID = "bvskills";
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillsMod.class);
    /**
     * Holds each dead player's serialized skills between onPlayerDeath and onPlayerRespawn, keyed
     * by UUID; entries are only taken out by the remove on respawn.
     */
    private static final Map<UUID, CompoundTag> deathCache = new HashMap<>();

    public SkillsMod() {
        LOGGER.info("========================================");
        LOGGER.info("BV Skills Mod - Starting Initialization");
        LOGGER.info("Mod ID: {}", MOD_ID);
        LOGGER.info("========================================");
        
        // setup is hooked on the mod bus, which carries lifecycle events such as
        // FMLCommonSetupEvent; gameplay events arrive on MinecraftForge.EVENT_BUS instead.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register setup for common initialization
        modEventBus.addListener(this::setup);
        LOGGER.info("\u00e2\u0153\u201c Registered setup event listener");

        // Register events to the Forge event bus
        MinecraftForge.EVENT_BUS.register(this);
        LOGGER.info("\u00e2\u0153\u201c Registered to Forge event bus");
        
        LOGGER.info("\u00e2\u0153\u201c BV Skills Mod constructor completed successfully");
    }

    /**
     * Order matters where a later step reads earlier results: SkillConfigSync runs after
     * SkillRegistry.loadSkills, so any registry data it reads is already present.
     */
    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("========================================");
        LOGGER.info("BV Skills - Common Setup Phase");
        LOGGER.info("========================================");
        // Only logs which optional mods are present; it returns nothing, so no step below depends
        // on its outcome.
        StartupValidator.validateDependencies();
        
        // Initialize config directory
        Path configDir = FMLPaths.CONFIGDIR.get().resolve(MOD_ID);
        
        // Load configurations
        FortuneBlockConfig.load(configDir);
        SkillEffectConfig.load(configDir);
        LOGGER.info("\u00e2\u0153\u201c Fortune blocks config loaded");
        LOGGER.info("\u00e2\u0153\u201c Skill effects config loaded");
        
        // Register network handler
        NetworkHandler.register();
        LOGGER.info("\u00e2\u0153\u201c Network handler registered");
        
        // Load skills from JSON
        SkillRegistry.loadSkills();
        // The count is the size of getAllSkills after loading, so 0 here means the JSON load
        // produced no skills.
        LOGGER.info("\u00e2\u0153\u201c Loaded {} skills from JSON", 
            SkillRegistry.getAllSkills().size());
        
        // Sync skills to config file
        SkillConfigSync.syncSkillsToConfig(configDir);
        LOGGER.info("\u00e2\u0153\u201c Config sync completed");
        
        // Register event handlers
        MinecraftForge.EVENT_BUS.register(new SkillEventHandler());
        MinecraftForge.EVENT_BUS.register(new PlayerEventHandler());
        LOGGER.info("\u00e2\u0153\u201c Event handlers registered");
        
        // Initialize integrations on the main thread
        event.enqueueWork(() -> {
            // This block runs later on the main thread through enqueueWork, so these lines can log
            // after the Setup Complete banner below.
            UltimineIntegration.init();
            LOGGER.info("\u00e2\u0153\u201c Ultimine integration initialized");
            TideIntegration.init();
            LOGGER.info("\u00e2\u0153\u201c Tide integration initialized");
        });
        
        LOGGER.info("========================================");
        LOGGER.info("\u00e2\u0153\u201c BV Skills Mod - Setup Complete!");
        LOGGER.info("========================================");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Hooks the skill commands into the dispatcher each time commands are registered.
        SkillCommands.register(event.getDispatcher());
        LOGGER.info("\u00e2\u0153\u201c Skill commands registered");
    }

    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the provider, and the isPresent check keeps a second provider from
        // being attached when the entity already exposes PLAYER_SKILLS.
        if (event.getObject() instanceof Player) {
            if (!event.getObject().getCapability(SkillCapabilityProvider.PLAYER_SKILLS).isPresent()) {
                // The ResourceLocation bvskills:skills identifies this provider among the entity's
                // attached capabilities.
                event.addCapability(new ResourceLocation(MOD_ID, "skills"), new SkillCapabilityProvider());
            }
        }
    }

    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        // Only server players are cached, so client-side deaths never touch deathCache; a second
        // death before respawn overwrites the earlier snapshot for that UUID.
        if (event.getEntity() instanceof ServerPlayer player) {
            player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                // Cache skill data before death
                CompoundTag data = new CompoundTag();
                // The snapshot is a standalone tag filled by saveNBTData, so later changes to
                // skills don't alter it.
                skills.saveNBTData(data);
                deathCache.put(player.m_20148_(), data);
                LOGGER.info("Cached skill data for {} before death: XP={}", player.m_7755_().getString(), skills.getAllSkillXp());
            });
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // remove both fetches and clears the entry, so each snapshot is restored at most once;
            // a respawn with no cached death gets null and changes nothing.
            CompoundTag cachedData = deathCache.remove(player.m_20148_());
            if (cachedData != null) {
                player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                    // Restore skill data after respawn
                    skills.loadNBTData(cachedData);
                    LOGGER.info("Restored skill data for {} after respawn: XP={}", player.m_7755_().getString(), skills.getAllSkillXp());
                    
                    // Sync to client
                    NetworkHandler.sendToPlayer(new SkillSyncPacket(skills.getAllSkillXp(), skills.getAllSkillLevels(), skills.getAllEnchantmentBuffs(), skills.getAllAbilities()), player);
                });
            }
        }
    }
}
