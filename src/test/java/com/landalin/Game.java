package com.landalin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.Launcher;

/**
 * Starts the game with the mod through the loader's start, plays the lines as the player types
 * them, and returns what was printed. Ticks run at once; "!wait n" runs n of them.
 */
final class Game {
    static String play(String... lines) {
        return play(new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    static String play(BufferedReader input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Launcher.run(input, new PrintStream(out, true, StandardCharsets.UTF_8), true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Fails, showing the whole output, unless each part was printed. */
    static void assertShown(String out, String... parts) {
        for (String part : parts) {
            if (!out.contains(part)) throw new AssertionError("Not shown: " + part + "\n--- output ---\n" + out);
        }
    }

    /** Fails, showing the whole output, if any part was printed. */
    static void assertNotShown(String out, String... parts) {
        for (String part : parts) {
            if (out.contains(part)) throw new AssertionError("Shown: " + part + "\n--- output ---\n" + out);
        }
    }

    /** Removes what earlier games wrote: the config file and the custom builds. */
    static void clean() {
        try (Stream<Path> files = Files.exists(Path.of("config")) ? Files.walk(Path.of("config")) : Stream.empty()) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
