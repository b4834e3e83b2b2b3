/*
 * Logs at common setup whether each of six optional integration mods is loaded, using ModList
 * lookups by mod id. Nothing is returned or enforced, so a missing mod only changes the log
 * output.
 */
package net.bv.skills;

import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs which optional integration mods are installed
 */
public class StartupValidator {
    private static final Logger LOGGER = LoggerFactory.getLogger(StartupValidator.class);
    
    public static void validateDependencies() {
        LOGGER.info("========================================");
        LOGGER.info("Checking for Optional Integrations");
        LOGGER.info("========================================");
        
        // The first argument is the mod id ModList checks; the second is only the display name in
        // the log line.
        checkOptionalMod("ftblibrary", "FTB Library");
        checkOptionalMod("ftbultimine", "FTB Ultimine");
        checkOptionalMod("cloth_config", "Cloth Config");
        checkOptionalMod("tide", "Tide 2");
        checkOptionalMod("jei", "Just Enough Items");
        checkOptionalMod("emi", "EMI");
        
        LOGGER.info("========================================");
        LOGGER.info("BV Skills will work without these mods,");
        LOGGER.info("but some features require them.");
        LOGGER.info("========================================");
    }
    
    private static void checkOptionalMod(String modId, String modName) {
        if (ModList.get().isLoaded(modId)) {
            LOGGER.info("\u00e2\u0153\u201c {} is installed", modName);
        } else {
            LOGGER.info("\u00e2\u2014\u2039 {} not installed (optional)", modName);
        }
    }
    
    /**
     * Returns whether modId is loaded and logs an error when it isn't; requiredVersion appears
     * only in that message and is not compared against anything.
     */
    private static boolean checkMod(String modId, String modName, String requiredVersion) {
        if (ModList.get().isLoaded(modId)) {
            LOGGER.info("\u00e2\u0153\u201c {} is installed", modName);
            return true;
        } else {
            LOGGER.error("\u00e2\u0153\u2014 {} is NOT installed! (Required: {} or higher)", modName, requiredVersion);
            return false;
        }
    }
}
