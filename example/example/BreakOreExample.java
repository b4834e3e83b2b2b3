// The example: loads BV Skills on the stand-in game, lets one player join and break one ore block, and prints what the mod did.
package example;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;

import standin.Game;

/**
 * Only the lines below come from the mod, so everything printed traces back to the single break.
 */
public class BreakOreExample {
    public static void main(String[] args) {
        Game game = Game.start(Dist.DEDICATED_SERVER);
        ServerPlayer steve = game.join("Steve");

        BlockPos pos = new BlockPos(0, 12, 0);
        // ResourceLocation splits the id at its colon into namespace minecraft and path
        // diamond_ore before the registry lookup.
        game.setBlock(pos, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft:diamond_ore")));
        game.breakBlock(steve, pos);

        System.out.println();
        System.out.println("Steve broke minecraft:diamond_ore");
        steve.actionBar().forEach(line -> System.out.println("Action bar: " + line.getString()));
        steve.chat().forEach(line -> System.out.println("Chat: " + line.getString()));
        // ifPresent runs only when the skills capability is attached, so a player without it
        // prints no XP line at all.
        steve.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills ->
                System.out.println("Mining XP: " + skills.getXp("mining") + ", level " + skills.getLevel("mining")));
    }
}
