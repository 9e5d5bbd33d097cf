/*
 * Saves a structure that a player built in a fixed world region as a .schem file in a config
 * folder, and keeps an in-memory set of saved build names. When the class loads, it creates the
 * folder and reads the names of the .schem files already there into that set. createCustomBuild
 * and deleteCustomBuild keep the set in step with the files they write and remove. isCustomBuild
 * and getCustomBuildStream check the set first, so a file only counts as a build once its name is
 * in the set. The int-returning methods report through chat messages and return 1 when they finish
 * and 0 on any refusal, failure or empty listing.
 */
package com.landalin;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardWriter;
import com.sk89q.worldedit.fabric.FabricAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class customBuilds {
    
    /**
     * The path is relative to the process working directory. The trailing slash matters because
     * getCustomBuildStream and deleteCustomBuild build file paths by plain string concatenation.
     */
    private static final String CUSTOM_BUILDS_FOLDER = "config/spbtrainer/custom_builds/";
    /**
     * Holds names without the .schem suffix and is shared by every caller for the life of the
     * process. HashSet gives no ordering, so listings come out unsorted.
     */
    private static final Set<String> customBuildNames = new HashSet<>();
    
    // Define the build area bounds (7x16x7 from -3,0,-3 to 3,15,3)
    private static final BlockVector3 BUILD_AREA_MIN = BlockVector3.at(-3, 0, -3);
    /**
     * Every loop treats both bounds as inclusive. For example, x runs from -3 to 3, which is 7
     * columns.
     */
    private static final BlockVector3 BUILD_AREA_MAX = BlockVector3.at(3, 15, 3);
    
    static {
        // Ensure the custom builds directory exists
        try {
            Path customBuildsPath = Paths.get(CUSTOM_BUILDS_FOLDER);
            // createDirectories does nothing if the folder already exists. If it throws, loading
            // is skipped and the set stays empty until builds are created.
            Files.createDirectories(customBuildsPath);
            
            // Load existing custom builds
            loadExistingCustomBuilds();
        } catch (IOException e) {
            System.err.println("Failed to create custom builds directory: " + e.getMessage());
        }
    }
    
    /**
     * Loads existing custom builds from the directory
     */
    private static void loadExistingCustomBuilds() {
        try {
            Path customBuildsPath = Paths.get(CUSTOM_BUILDS_FOLDER);
            if (Files.exists(customBuildsPath) && Files.isDirectory(customBuildsPath)) {
                try (java.util.stream.Stream<Path> files = Files.list(customBuildsPath)) {
                    // The suffix match is case-sensitive, so a file ending in .SCHEM is not
                    // loaded.
                    files.filter(path -> path.toString().endsWith(".schem"))
                    .forEach(path -> {
                        String fileName = path.getFileName().toString();
                        // Drops the last six characters, the length of ".schem". For example,
                        // tower.schem becomes tower.
                        String buildName = fileName.substring(0, fileName.length() - 6); // Remove .schem
                        customBuildNames.add(buildName);
                    });
                }
                System.out.println("Loaded " + customBuildNames.size() + " custom builds");
            }
        } catch (IOException e) {
            System.err.println("Failed to load existing custom builds: " + e.getMessage());
        }
    }
    
    /**
     * Creates a custom build from the blocks in the build area
     */
    public static int createCustomBuild(net.minecraft.class_2168 source, String buildName) {
        net.minecraft.class_3222 player;
        try {
            // If source.method_9207 throws, the error goes to source.method_9213 instead and
            // nothing else runs.
            player = source.method_9207();
        } catch (Exception e) {
            source.method_9213(net.minecraft.class_2561.method_43470("You must be a player to create custom builds!"));
            return 0;
        }
        
        // Validate build name
        if (buildName.isEmpty() || !buildName.matches("[a-zA-Z0-9_-]+")) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cBuild name must contain only letters, numbers, underscores, and hyphens!"), false);
            return 0;
        }
        
        // Check if build name already exists
        if (isCustomBuild(buildName) || commands.isValidBuildName(buildName)) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cBuild '" + buildName + "' already exists!"), false);
            return 0;
        }
        
        try {
            // Get the world
            net.minecraft.class_3218 world = player.method_51469();
            
            // Automatically detect the height range by scanning for non-air blocks
            int minY = 999;
            int maxY = -999;
            boolean hasNonAirBlocks = false;
            
            // Scan the build area to find the actual height range
            for (int y = BUILD_AREA_MIN.y(); y <= BUILD_AREA_MAX.y(); y++) {
                for (int x = BUILD_AREA_MIN.x(); x <= BUILD_AREA_MAX.x(); x++) {
                    for (int z = BUILD_AREA_MIN.z(); z <= BUILD_AREA_MAX.z(); z++) {
                        net.minecraft.class_2338 mcPos = new net.minecraft.class_2338(x, y, z);
                        net.minecraft.class_2680 mcBlockState = world.method_8320(mcPos);
                        
                        if (!mcBlockState.method_26215()) { // If not air
                            hasNonAirBlocks = true;
                            minY = Math.min(minY, y);
                            maxY = Math.max(maxY, y);
                        }
                    }
                }
            }
            
            if (!hasNonAirBlocks) {
                player.method_7353(net.minecraft.class_2561.method_43470("§cThe build area is empty! Build something in the area first."), false);
                // These coordinates are literal text, separate from BUILD_AREA_MIN and
                // BUILD_AREA_MAX, so they must be edited by hand if the constants change. The same
                // applies in listCustomBuilds and showBuildArea.
                player.method_7353(net.minecraft.class_2561.method_43470("§7Build area: §e(-3, 0, -3) §7to §e(3, 15, 3)"), false);
                return 0;
            }
            
            // Create the region from the detected bounds
            CuboidRegion region = new CuboidRegion(BlockVector3.at(BUILD_AREA_MIN.x(), minY, BUILD_AREA_MIN.z()), 
                                                  BlockVector3.at(BUILD_AREA_MAX.x(), maxY, BUILD_AREA_MAX.z()));
            
            // Create a clipboard from the region
            BlockArrayClipboard clipboard = new BlockArrayClipboard(region);
            // The region keeps the full x and z width and trims y to the occupied layers. With the
            // example above it spans (-3,2,-3) to (3,5,3), which is 7x4x7, and the origin is set
            // to that minimum corner.
            clipboard.setOrigin(BlockVector3.at(BUILD_AREA_MIN.x(), minY, BUILD_AREA_MIN.z()));
            
            // Copy blocks from the world to the clipboard
            int blockCount = 0;
            // This second pass copies every position in the trimmed region, air included, at its
            // world coordinates, which lie inside the region the clipboard was created from.
            for (int y = minY; y <= maxY; y++) {
                for (int x = BUILD_AREA_MIN.x(); x <= BUILD_AREA_MAX.x(); x++) {
                    for (int z = BUILD_AREA_MIN.z(); z <= BUILD_AREA_MAX.z(); z++) {
                        net.minecraft.class_2338 mcPos = new net.minecraft.class_2338(x, y, z);
                        net.minecraft.class_2680 mcBlockState = world.method_8320(mcPos);
                        
                        // Convert Minecraft BlockState to WorldEdit BlockState using FabricAdapter
                        BlockState weBlockState = FabricAdapter.adapt(mcBlockState);
                        
                        // Set the block in the clipboard at its world position
                        BlockVector3 clipboardPos = BlockVector3.at(x, y, z);
                        clipboard.setBlock(clipboardPos, weBlockState);
                        
                        // blockCount uses the WorldEdit block id rather than the first pass's
                        // method_26215 check, and it only feeds the chat summary.
                        if (!weBlockState.getBlockType().getId().equals("minecraft:air")) {
                            blockCount++;
                        }
                    }
                }
            }
            
            // Create the custom builds directory if it doesn't exist
            File customBuildsDir = new File(CUSTOM_BUILDS_FOLDER);
            // The folder is recreated here because the static initializer may have failed, or the
            // folder may have been removed since the class loaded.
            if (!customBuildsDir.exists()) {
                customBuildsDir.mkdirs();
            }
            
            // Create the schematic file
            File schematicFile = new File(customBuildsDir, buildName + ".schem");
            
            // Use the modern clipboard format API to save as schematic
            ClipboardFormat format = ClipboardFormats.findByAlias("schem");
            // Returning here leaves no file written and the name unregistered, even though the
            // area has already been read.
            if (format == null) {
                player.method_7353(net.minecraft.class_2561.method_43470("§cSchematic format 'schem' is not supported!"), false);
                return 0;
            }
            
            // FileOutputStream truncates an existing file, so a file with this name that was added
            // after class load, and so is not in the set, gets replaced. The name is only added
            // after write returns. If write throws, the outer catch reports the error and returns
            // 0.
            try (FileOutputStream fos = new FileOutputStream(schematicFile);
                 ClipboardWriter writer = format.getWriter(fos)) {
                writer.write(clipboard);
                
                // Add to our custom builds set
                customBuildNames.add(buildName);
                
                player.method_7353(net.minecraft.class_2561.method_43470("§aCustom build '" + buildName + "' created successfully!"), false);
                player.method_7353(net.minecraft.class_2561.method_43470("§7Blocks: " + blockCount + " | Height: Y" + minY + " to Y" + maxY + " (" + (maxY - minY + 1) + " layers)"), false);
                // Width is max.x - min.x + 1 = 3 - (-3) + 1 = 7, and depth works out the same way.
                // Height is the trimmed layer count.
                player.method_7353(net.minecraft.class_2561.method_43470("§7Size: " + (BUILD_AREA_MAX.x() - BUILD_AREA_MIN.x() + 1) + "x" + (maxY - minY + 1) + "x" + (BUILD_AREA_MAX.z() - BUILD_AREA_MIN.z() + 1)), false);
                player.method_7353(net.minecraft.class_2561.method_43470("§7Use §e/spb " + buildName + " §7to practice this build!"), false);
                
                return 1;
            }
            
        } catch (Exception e) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cFailed to create custom build: " + e.getMessage()), false);
            e.printStackTrace();
            return 0;
        }
    }
    
    /**
     * Checks if a build name is a custom build
     */
    public static boolean isCustomBuild(String buildName) {
        return customBuildNames.contains(buildName);
    }
    
    /**
     * Gets the schematic input stream for a custom build
     */
    public static InputStream getCustomBuildStream(String buildName) {
        // Because the set is checked first, a .schem file placed in the folder after class load is
        // not served. The caller owns the returned stream and must close it.
        if (!isCustomBuild(buildName)) {
            return null;
        }
        
        // Null is also returned when the name is registered but its file is gone. This lets
        // callers fall back elsewhere, as grindMode does with bundled resources.
        File schematicFile = new File(CUSTOM_BUILDS_FOLDER + buildName + ".schem");
        if (!schematicFile.exists()) {
            return null;
        }
        
        try {
            return new FileInputStream(schematicFile);
        } catch (Exception e) {
            System.err.println("Failed to open custom build stream for " + buildName + ": " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Deletes a custom build
     */
    public static int deleteCustomBuild(net.minecraft.class_2168 source, String buildName) {
        net.minecraft.class_3222 player;
        try {
            player = source.method_9207();
        } catch (Exception e) {
            source.method_9213(net.minecraft.class_2561.method_43470("You must be a player to delete custom builds!"));
            return 0;
        }
        
        if (!isCustomBuild(buildName)) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cCustom build '" + buildName + "' does not exist!"), false);
            return 0;
        }
        
        try {
            File schematicFile = new File(CUSTOM_BUILDS_FOLDER + buildName + ".schem");
            // The name leaves the set only if the file existed and was deleted. If the file was
            // already missing, the name stays registered and the failure message is sent.
            if (schematicFile.exists() && schematicFile.delete()) {
                customBuildNames.remove(buildName);
                player.method_7353(net.minecraft.class_2561.method_43470("§aCustom build '" + buildName + "' deleted successfully!"), false);
                return 1;
            } else {
                player.method_7353(net.minecraft.class_2561.method_43470("§cFailed to delete custom build file!"), false);
                return 0;
            }
        } catch (Exception e) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cFailed to delete custom build: " + e.getMessage()), false);
            return 0;
        }
    }
    
    /**
     * Lists all custom builds
     */
    public static int listCustomBuilds(net.minecraft.class_2168 source) {
        net.minecraft.class_3222 player;
        try {
            player = source.method_9207();
        } catch (Exception e) {
            source.method_9213(net.minecraft.class_2561.method_43470("You must be a player to list custom builds!"));
            return 0;
        }
        
        // An empty set returns 0 after sending the usage hints.
        if (customBuildNames.isEmpty()) {
            player.method_7353(net.minecraft.class_2561.method_43470("§eNo custom builds found."), false);
            player.method_7353(net.minecraft.class_2561.method_43470("§7Build something in the area §e(-3, 0, -3) §7to §e(3, 15, 3) §7then use §a/spb create <name>"), false);
            return 0;
        }
        
        player.method_7353(net.minecraft.class_2561.method_43470("§6Custom Builds (" + customBuildNames.size() + "):"), false);
        for (String buildName : customBuildNames) {
            player.method_7353(net.minecraft.class_2561.method_43470("§7- §e" + buildName), false);
        }
        
        return 1;
    }
    
    /**
     * Shows the build area information
     */
    public static int showBuildArea(net.minecraft.class_2168 source) {
        net.minecraft.class_3222 player;
        try {
            player = source.method_9207();
        } catch (Exception e) {
            source.method_9213(net.minecraft.class_2561.method_43470("You must be a player to use this command!"));
            return 0;
        }
        
        player.method_7353(net.minecraft.class_2561.method_43470("§eBuild Area Information:"), false);
        player.method_7353(net.minecraft.class_2561.method_43470("§7From: §e(-3, 0, -3) §7to §e(3, 15, 3)"), false);
        // 7x16x7 follows from the constants, 3 - (-3) + 1 = 7 and 15 - 0 + 1 = 16, but here it is
        // written as fixed text.
        player.method_7353(net.minecraft.class_2561.method_43470("§7Size: §e7x16x7 §7blocks"), false);
        player.method_7353(net.minecraft.class_2561.method_43470("§7Build your structure in this area, then use §a/spb create <name> §7to save it!"), false);
        
        return 1;
    }
}
