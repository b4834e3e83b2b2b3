// Stand-in for Minecraft's Holder, so that BV Skills runs without the game.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** is */
    boolean m_203656_(TagKey<T> tag);

    record Reference<T>(Registry<T> registry, T value) implements Holder<T> {
        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return registry.isInTag(tag, value);
        }
    }
}
