package net.bv.skills.reward;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Reward that gives items.
 */
public class ItemReward implements SkillReward {

    private final String itemId;
    private final int count;
    private final String displayName; // Optional custom names

    public ItemReward(String itemId, int count) {
        this.itemId = itemId;
        this.count = count;
        this.displayName = null;
    }

    public ItemReward(String itemId, int count, String displayName) {
        this.itemId = itemId;
        this.count = count;
        this.displayName = displayName;
    }

    @Override
    public void apply(Player player, String skillId, int level) {
        // Parse the item ID (e.g., "minecraft:diamond")
        ResourceLocation itemResourceLocation = new ResourceLocation(itemId);

        // Items use BuiltInRegistries.ITEM
        Item item = BuiltInRegistries.f_257033_.m_7745_(itemResourceLocation);

        if (item != null && item != Items.f_41852_) { // an unknown id gives air
            // Create item stack
            ItemStack stack = new ItemStack(item, count);

            // Try to add to player inventory
            boolean added = player.m_150109_().m_36054_(stack);

            // If inventory is full, drop it at the player's feet
            if (!added) {
                player.m_36176_(stack, false);
            }

            // Send notification
            player.m_5661_(
                Component.m_237113_("§6§l* Reward: §r§e" + getDescription()),
                false
            );
        }
    }

    @Override
    public RewardType getType() {
        return RewardType.ITEM;
    }

    /**
     * Priority for the shown name: the custom display name, then the registry item's name, then
     * the raw id. For example, 3 with "Gems" gives "3x Gems".
     */
    @Override
    public String getDescription() {
        if (displayName != null) {
            return count + "x " + displayName;
        }

        // Try to get the proper item name
        ResourceLocation itemResourceLocation = new ResourceLocation(itemId);
        Item item = BuiltInRegistries.f_257033_.m_7745_(itemResourceLocation);
        if (item != null) {
            String itemName = item.m_41466_().getString();
            return count + "x " + itemName;
        }

        return count + "x " + itemId;
    }

    @Override
    public boolean isPersistent() {
        return false; // One-time item distribution
    }

    public String getItemId() {
        return itemId;
    }

    public int getCount() {
        return count;
    }
}
