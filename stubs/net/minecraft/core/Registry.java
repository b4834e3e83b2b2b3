// Stand-in for Minecraft's Registry (a defaulted one), so that BV Skills runs without the game.
package net.minecraft.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();
    private final Map<ResourceLocation, Set<T>> tags = new HashMap<>();

    public Registry(String name, String defaultId) {
        this.key = new ResourceKey<>(new ResourceLocation(name));
        this.defaultKey = new ResourceLocation(defaultId);
    }

    public <V extends T> V register(String id, V value) {
        ResourceLocation location = new ResourceLocation(id);
        // Here a second value under an id replaces the first; Minecraft's registry rejects
        // duplicate keys.
        byId.put(location, value);
        byValue.put(value, location);
        return value;
    }

    /** Puts the values in the tag '#id' of this registry. */
    @SafeVarargs
    public final void bindTag(String id, T... values) {
        tags.computeIfAbsent(new ResourceLocation(id), k -> new HashSet<>()).addAll(Set.of(values));
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        return tag.registry().equals(key) && tags.getOrDefault(tag.location(), Set.of()).contains(value);
    }

    /** key */
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    /** get: the default value for an unknown id */
    public T m_7745_(@Nullable ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null ? value : byId.get(defaultKey);
    }

    /** getKey: the default key for an unknown value */
    public ResourceLocation m_7981_(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }
}
