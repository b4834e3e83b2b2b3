package net.bv.skills.integration;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.utils.value.IntValue;
import dev.ftb.mods.ftbultimine.FTBUltimine;
import dev.ftb.mods.ftbultimine.FTBUltiminePlayerData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class UltimineIntegration {
    private static final Logger LOGGER = LoggerFactory.getLogger(UltimineIntegration.class);
    private static boolean ULTIMINE_LOADED = false;
    /**
     * Breaking one of these blocks has a 50% chance of recording its position in NO_XP_BLOCKS.
     */
    private static final Set<Block> REDUCED_XP_BLOCKS = new HashSet<>();
    /**
     * Entries are removed only by shouldSkipXp. A recorded position that is never queried stays in
     * the set.
     */
    private static final Set<BlockPos> NO_XP_BLOCKS = new HashSet<>();

    // Track previously seen ultimine session for overlay cap reduction
    private static final Map<UUID, VeinMineSession> ACTIVE_SESSIONS = new HashMap<>();

    static {
        REDUCED_XP_BLOCKS.add(Blocks.f_50069_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50652_);
        REDUCED_XP_BLOCKS.add(Blocks.f_152550_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50334_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50228_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50122_);
        REDUCED_XP_BLOCKS.add(Blocks.f_152496_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50134_);
    }

    // Cached reflection fields (resolved once)
    private static Field cachedBlocksField = null;

    public static void init() {
        ULTIMINE_LOADED = ModList.get().isLoaded("ftbultimine");

        if (!ULTIMINE_LOADED) {
            LOGGER.info("FTB Ultimine not found");
            return;
        }

        LOGGER.info("FTB Ultimine detected! Setting up integration...");

        try {
            // Separate try, so a reflection failure still lets the break handler and plugin
            // register.
            try {
                Class<?> playerDataClass = Class.forName("dev.ftb.mods.ftbultimine.FTBUltiminePlayerData");
                cachedBlocksField = playerDataClass.getDeclaredField("cachedBlocks");
                cachedBlocksField.setAccessible(true);

                LOGGER.info("Successfully setup reflection for FTB Ultimine cachedBlocks");
            } catch (Exception e) {
                LOGGER.warn("Could not setup reflection for FTB Ultimine cachedBlocks - overlay cap trimming may not work", e);
            }

            BlockEvent.BREAK.register(UltimineIntegration::onBlockBreak);
            SkillsUltiminePlugin.register();
            LOGGER.info("Successfully setup FTB Ultimine integration");

        } catch (Exception e) {
            LOGGER.error("Failed to setup FTB Ultimine integration", e);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!ULTIMINE_LOADED || event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        try {
            FTBUltiminePlayerData data = FTBUltimine.instance.getOrCreatePlayerData(player);
            UUID playerId = player.m_20148_();

            // Sessions are created per player and never removed here.
            VeinMineSession session = ACTIVE_SESSIONS.computeIfAbsent(playerId, k -> new VeinMineSession());

            boolean pressed = data.isPressed();
            boolean hasCached = data.hasCachedPositions();

            if (!pressed || !hasCached) {
                // Determine whether the player was interacting with ultimine during the previous tick.
                // If so, we consider the current interaction "ended" and reset all session state
                // so that subsequent activations are treated as fresh activations.
                if (session.wasActiveLastTick) {
                    session.fullReset(); // clears blocksMinedThisActivation and message flags
                }
                // reset activity memory for the next activation
                session.wasActiveLastTick = false;
                // Also reset signature so a new cached set will be considered different
                session.lastCachedSignature = 0L;
                return;
            }

            // Player currently has ultimine engaged and has cached positions available.
            // Compute a cheap signature of the cached positions; if it changes we treat this as a new activation.
            List<BlockPos> cachedBlocks = getCachedBlocks(data);
            long signature = computeSignature(cachedBlocks);

            if (!session.wasActiveLastTick) {
                // Rising edge: player just started interacting with ultimine.
                session.fullReset();
                session.wasActiveLastTick = true;
                session.lastCachedSignature = signature;
            } else if (signature != 0L && signature != session.lastCachedSignature) {
                // Edge: cached set changed while active — treat this like a new activation (clear counters)
                session.fullReset();
                session.wasActiveLastTick = true;
                session.lastCachedSignature = signature;
            }

            // Now perform overlay trimming using the skill level/max for this player
            int ultimineLevel = getUltimineAbilityLevel(player);
            int maxBlocks = getMaxBlocksForLevel(ultimineLevel);

            // If the overlay list is larger than allowed, trim it server-side
            if (cachedBlocks != null && cachedBlocks.size() > maxBlocks && cachedBlocksField != null) {
                List<BlockPos> trimmed = new ArrayList<>(cachedBlocks.subList(0, maxBlocks));
                cachedBlocksField.set(data, trimmed);
                // update signature so we don't treat this trimmed list as a new activation immediately
                session.lastCachedSignature = computeSignature(trimmed);
            }

        } catch (Exception e) {
            LOGGER.debug("Ultimine tick integration issue", e);
        }
    }

    private static EventResult onBlockBreak(Level level, BlockPos pos, BlockState state,
                                            ServerPlayer player, @Nullable IntValue xp) {
        // Returns pass early, leaving the break unchanged, when Ultimine is absent, the level
        // check holds or there is no player.
        if (!ULTIMINE_LOADED || level.m_5776_() || player == null) return EventResult.pass();

        try {
            FTBUltiminePlayerData data = FTBUltimine.instance.getOrCreatePlayerData(player);

            // Only breaks made while ultimine is pressed with cached positions count toward the
            // session.
            if (!data.isPressed() || !data.hasCachedPositions()) {
                return EventResult.pass();
            }

            // Check ultimine skill level
            int ultimineLevel = getUltimineAbilityLevel(player);
            if (ultimineLevel <= 0) {
                VeinMineSession session = ACTIVE_SESSIONS.computeIfAbsent(player.m_20148_(), k -> new VeinMineSession());
                if (!session.hasShownNoSkillMessage) {
                    player.m_213846_(Component.m_237113_("§cYou need to unlock Ultimine first."));
                    session.hasShownNoSkillMessage = true;
                }
                // interruptFalse cancels the break. The message is shown once per session, until
                // fullReset clears the flag.
                return EventResult.interruptFalse();
            }

            VeinMineSession session = ACTIVE_SESSIONS.computeIfAbsent(player.m_20148_(), k -> new VeinMineSession());

            // If this is the first time we see the player interacting, init
            if (!session.wasActiveLastTick) {
                session.fullReset();
                session.wasActiveLastTick = true;
            }

            // Incremented before the check, so with a maximum of 18 the 19th break is refused, and
            // every later one too until a reset.
            session.blocksMinedThisActivation++;

            int maxBlocks = getMaxBlocksForLevel(ultimineLevel);
            if (session.blocksMinedThisActivation > maxBlocks) {
                if (!session.hasShownMaxBlocksMessage) {
                    player.m_213846_(Component.m_237113_("§eReached max Ultimine blocks (" + maxBlocks + ") for your current rank."));
                    session.hasShownMaxBlocksMessage = true;
                }
                return EventResult.interruptFalse();
            }

            // XP reduction logic
            Block block = state.m_60734_();
            if (REDUCED_XP_BLOCKS.contains(block)) {
                // 50% chance per break. The position is later consumed by shouldSkipXp.
                if (level.m_213780_().m_188501_() < 0.5f) {
                    NO_XP_BLOCKS.add(pos);
                }
            }

        } catch (Exception e) {
            LOGGER.error("Error in Ultimine block break handler", e);
        }

        return EventResult.pass();
    }

    private static List<BlockPos> getCachedBlocks(Object playerData) {
        if (cachedBlocksField == null) return null;
        try {
            @SuppressWarnings("unchecked")
            List<BlockPos> cachedBlocks = (List<BlockPos>) cachedBlocksField.get(playerData);
            return cachedBlocks;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lightweight signature over the cached list so we can detect when the cached set changed
     * (e.g., we changed shapes while pressed). Uses size + three sample hashes (start, middle, end).
     */
    private static long computeSignature(List<BlockPos> cachedBlocks) {
        // Null or empty gives 0, which onPlayerTick reads as "no change".
        if (cachedBlocks == null || cachedBlocks.isEmpty()) return 0L;
        long hash = 1125899906842597L;
        int size = cachedBlocks.size();
        // Only the size and three sampled positions are hashed, so lists that differ elsewhere
        // give the same signature. With size 1, the same position is sampled three times.
        hash = 31 * hash + size;
        hash = 31 * hash + cachedBlocks.get(0).m_121878_();
        hash = 31 * hash + cachedBlocks.get(size / 2).m_121878_();
        hash = 31 * hash + cachedBlocks.get(size - 1).m_121878_();
        return hash;
    }

    public static boolean shouldSkipXp(BlockPos pos) {
        // Returns true at most once per recorded position, because the check also removes it.
        return NO_XP_BLOCKS.remove(pos);
    }

    public static boolean isUltimineLoaded() {
        return ULTIMINE_LOADED;
    }

    public static int getUltimineAbilityLevel(ServerPlayer player) {
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(cap -> cap.getAbilityLevel("ultimine"))
                .orElse(0);
    }

    /**
     * Levels 1 to 4 give 18 plus 9 per extra level, and 5 or more gives 64. Zero or negative
     * levels give 0, so every ultimine break is refused.
     */
    public static int getMaxBlocksForLevel(int level) {
        return switch (level) {
            case 1 -> 18;
            case 2 -> 27;
            case 3 -> 36;
            case 4 -> 45;
            default -> level >= 5 ? 64 : 0;
        };
    }

    private static class VeinMineSession {
        int blocksMinedThisActivation = 0;
        boolean hasShownNoSkillMessage = false;
        boolean hasShownMaxBlocksMessage = false;
        // tracks whether the player had ultimine interaction on the previous server tick
        boolean wasActiveLastTick = false;
        // last known signature of the cached positions list
        long lastCachedSignature = 0L;

        // Fully reset session state. Used when the player ends ultimine interaction or when cached set changes.
        void fullReset() {
            // Leaves wasActiveLastTick and lastCachedSignature alone, so callers must set those
            // themselves.
            blocksMinedThisActivation = 0;
            hasShownNoSkillMessage = false;
            hasShownMaxBlocksMessage = false;
        }
    }
}
