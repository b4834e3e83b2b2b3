// Stand-in for Minecraft's StringTag, so that BV Skills runs without the game.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public byte m_7060_() {
        return 8;
    }
}
