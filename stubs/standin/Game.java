// The stand-in for Forge's loader and the game: loads BV Skills as Forge does, plays the server (and a client), and fires the events the game fires.
package standin;

import com.mojang.authlib.GameProfile;

import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.forge.EventHandlerImplCommon;
import dev.ftb.mods.ftbultimine.FTBUltimine;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Game {
    public static final String OVERWORLD = "overworld";
    public final MinecraftServer server;
    /** The client, on Dist.CLIENT; null on a dedicated server. */
    public final Minecraft client;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, CompoundTag> playerFiles = new HashMap<>();

    /** Loads the mod with the optional mods the run names as installed, and starts the server. */
    public static Game start(Dist dist, String... installedMods) {
        try {
            return new Game(dist, installedMods);
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    private Game(Dist dist, String... installedMods) throws ReflectiveOperationException, IOException, URISyntaxException {
        // Clears what an earlier game in this JVM left on the shared buses and client.
        MinecraftForge.EVENT_BUS.clear();
        BlockEvent.BREAK.clear();
        Minecraft.stop();

        String modId = readModId();
        Set<String> loaded = new HashSet<>(Arrays.asList(installedMods));
        loaded.add(modId);
        ModList.set(loaded);

        // The optional mods load first
        if (loaded.contains("architectury")) {
            MinecraftForge.EVENT_BUS.register(EventHandlerImplCommon.class);
        }
        if (loaded.contains("ftbultimine")) {
            new FTBUltimine();
        }

        // Construct the mod on its own event bus, then its @Mod.EventBusSubscriber classes
        EventBus modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        List<Class<?>> classes = scanClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getDeclaredConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // The annotation's modid is not checked, unlike Forge, so every scanned class with
            // this dist registers.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }

        // Common setup, then the work it queued for the main thread
        List<Runnable> mainThreadWork = new ArrayList<>();
        modBus.post(new FMLCommonSetupEvent(mainThreadWork));
        mainThreadWork.forEach(Runnable::run);

        server = new MinecraftServer(0L);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        client = dist == Dist.CLIENT ? new Minecraft(480, 270) : null;
    }

    private static String readModId() throws IOException {
        try (InputStream in = Game.class.getResourceAsStream("/META-INF/mods.toml")) {
            Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) throw new IOException("mods.toml names no mod");
            return matcher.group(1);
        }
    }

    private static List<Class<?>> scanClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Paths.get(Game.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Game.class.getClassLoader()));
            }
        }
        return classes;
    }

    public ServerLevel level() {
        return server.level(OVERWORLD);
    }

    /** A player joins: their saved data is loaded, then PlayerLoggedInEvent. On a client, the first player is the local one. */
    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, level(), profile);
        if (playerFiles.containsKey(profile.getId())) {
            player.deserializeCaps(playerFiles.get(profile.getId()));
        }
        if (client != null && client.f_91074_ == null) {
            client.f_91074_ = new LocalPlayer(new Level(true, 0L), profile);
        }
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The player leaves: their data is saved. */
    public void leave(ServerPlayer player) {
        // No PlayerLoggedOutEvent is posted here, unlike the game.
        playerFiles.put(player.m_20148_(), player.serializeCaps());
        players.remove(player);
    }

    public void setBlock(BlockPos pos, Block block) {
        level().m_7731_(pos, block.m_49966_(), 3);
    }

    /** The player places a block: it is set, then EntityPlaceEvent; a canceled event takes it back. */
    public void placeBlock(ServerPlayer player, BlockPos pos, Block block) {
        BlockState before = player.m_9236_().m_8055_(pos);
        player.m_9236_().m_7731_(pos, block.m_49966_(), 3);
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent(player.m_9236_(), pos, block.m_49966_(), player))) {
            player.m_9236_().m_7731_(pos, before, 3);
        }
    }

    /** The player breaks a block; the server then runs the work queued during the break. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        boolean broken = player.gameMode.destroyBlock(pos);
        server.runAllTasks();
        return broken;
    }

    /** The speed at which the player breaks a block, after BreakSpeed. */
    public float breakSpeed(ServerPlayer player, BlockState state, float speed) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, state, speed);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }

    /** A plant column grows one block on top of pos, then CropGrowEvent.Post at the new block. */
    public BlockPos growOnTop(BlockPos pos) {
        Level level = level();
        BlockPos top = pos.m_7494_();
        BlockState grown = level.m_8055_(pos).m_60734_().m_49966_();
        level.m_7731_(top, grown, 3);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.CropGrowEvent.Post(level, top, grown));
        return top;
    }

    /** The player right-clicks a block; the server then runs the work queued during the click. */
    public void rightClickBlock(ServerPlayer player, BlockPos pos) {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos));
        server.runAllTasks();
    }

    /** The player reels in a catch: ItemFishedEvent, then the drops fly to the player. */
    public void fish(ServerPlayer player, ItemStack... caught) {
        List<ItemStack> drops = new ArrayList<>(Arrays.asList(caught));
        if (!MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(drops, player))) {
            for (ItemStack drop : drops) {
                player.m_9236_().m_7967_(new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), drop));
            }
        }
    }

    /** One server tick: each player ticks, then the server, then the queued work. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerPlayer player : List.copyOf(players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        server.runAllTasks();
    }

    /** The player dies and respawns as a new player entity: LivingDeathEvent, Clone, PlayerRespawnEvent. */
    public ServerPlayer dieAndRespawn(ServerPlayer player) {
        // A canceled LivingDeathEvent is ignored and the player still respawns; in Forge canceling
        // it keeps the player alive.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
        ServerPlayer respawned = new ServerPlayer(server, level(), player.m_36316_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player));
        players.set(players.indexOf(player), respawned);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }

    public void changeDimension(ServerPlayer player, String dimension) {
        player.setLevel(server.level(dimension));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** The player runs a chat command. */
    public int runCommand(ServerPlayer player, String command) {
        return server.m_129892_().m_230957_(player.m_20203_(), command);
    }

    /** The player holds (or lets go of) FTB Ultimine's key while looking at a block. */
    public void holdUltimineKey(ServerPlayer player, BlockPos target, boolean pressed) {
        FTBUltimine.instance.setKeyPressed(player, pressed, target);
    }

    /** The client opens its inventory screen. */
    public void openInventory() {
        client.m_91152_(new InventoryScreen(client.f_91074_));
    }

    /** The lines of text the client's open screen draws in one frame. */
    public List<String> screenText() {
        return client.render(0, 0).text();
    }

    /** A left click on the client's open screen. */
    public boolean click(int x, int y) {
        return client.f_91080_.m_6375_(x, y, 0);
    }
}
