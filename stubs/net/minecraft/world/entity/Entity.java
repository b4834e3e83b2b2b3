// Stand-in for Minecraft's Entity (with Forge's capabilities), so that BV Skills runs without the game.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game's Entity, this one is built from a level and a UUID rather than an entity type.
 * Its m_7755_ always answers "Entity" instead of a custom name or the type's name. Its tick only
 * counts ticks and runs none of the game's other per-tick updates.
 */
public class Entity implements ICapabilityProvider, CommandSource {
    private final UUID uuid;
    private Level level;
    private double x;
    private double y;
    private double z;
    private double deltaX;
    private double deltaY;
    private double deltaZ;
    /** tickCount */
    public int f_19797_;
    private Map<ResourceLocation, ICapabilityProvider> capabilities;
    private boolean capabilitiesValid = true;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
        // Forge gathers the capabilities of a new entity from AttachCapabilitiesEvent
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = event.getCapabilities();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (capabilities == null || !capabilitiesValid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        capabilitiesValid = false;
    }

    public void reviveCaps() {
        capabilitiesValid = true;
    }

    /** The capabilities that save to NBT, by their key, as Forge writes them under "ForgeCaps". */
    @SuppressWarnings("unchecked")
    public CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) {
                tag.m_128365_(key.toString(), ((INBTSerializable<CompoundTag>) serializable).serializeNBT());
            }
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void deserializeCaps(CompoundTag tag) {
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable && tag.m_128441_(key.toString())) {
                ((INBTSerializable<CompoundTag>) serializable).deserializeNBT(tag.m_128469_(key.toString()));
            }
        });
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    /** setDeltaMovement */
    public void m_20334_(double dx, double dy, double dz) {
        this.deltaX = dx;
        this.deltaY = dy;
        this.deltaZ = dz;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_("Entity");
    }

    /** sendSystemMessage: entities ignore messages */
    @Override
    public void m_213846_(Component message) {
    }

    /** createCommandSourceStack: the entity as source, with no permissions */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, this, 0);
    }

    public void tick() {
        f_19797_++;
    }
}
