package net.bv.skills;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;

import standin.Game;

/**
 * Starts the stand-in game on an empty config folder, or on the skill files a test writes there first.
 */
public final class TestGame {
    public static final Path CONFIG = Paths.get("config", "bvskills");

    private TestGame() {}

    public static void clearConfig() throws IOException {
        if (Files.exists(CONFIG)) {
            try (Stream<Path> files = Files.walk(CONFIG)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        Files.createDirectories(CONFIG);
    }

    public static Game fresh(Dist dist, String... installedMods) throws IOException {
        clearConfig();
        return Game.start(dist, installedMods);
    }
}
