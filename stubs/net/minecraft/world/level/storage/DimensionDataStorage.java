// Stand-in for Minecraft's DimensionDataStorage, so that BV Skills runs without the game: saved data kept as NBT by name.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files;

    /** files: the saved data of the dimension, by name, as on disk */
    public DimensionDataStorage(Map<String, CompoundTag> files) {
        this.files = files;
    }

    /** computeIfAbsent: loads the saved data by name, or makes a new one */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> files.containsKey(key)
                ? load.apply(files.get(key).m_128469_("data"))
                : factory.get());
    }

    /** save: writes the dirty data back to the files */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                // No DataVersion entry is written, unlike Minecraft, which stores one beside data.
                CompoundTag file = new CompoundTag();
                file.m_128365_("data", data.m_7176_(new CompoundTag()));
                files.put(name, file);
                data.setDirty(false);
            }
        });
    }
}
