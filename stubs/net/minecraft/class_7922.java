// Stand-in for the game (not served by any registry; see README): the block registry: one block for each id in blocks.txt.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class class_7922 {
    private final Map<class_2960, class_2248> blocks = new HashMap<>();

    class_7922() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(class_7922.class.getResourceAsStream("blocks.txt"), StandardCharsets.UTF_8))) {
            in.lines().filter(line -> !line.startsWith("#")).flatMap(line -> Stream.of(line.split(" "))).map(class_2960::method_12829)
                    .forEach(id -> blocks.put(id, new class_2248(id)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The block of that id; air, the default, for an unknown or null id. */
    public class_2248 method_63535(class_2960 id) {
        return method_17966(id).orElse(blocks.get(class_2960.method_12829("air")));
    }

    /** The block of that id; empty for an unknown or null id. */
    public Optional<class_2248> method_17966(class_2960 id) {
        return Optional.ofNullable(blocks.get(id));
    }

    public class_2960 method_10221(class_2248 block) {
        return block.id();
    }

    class_2248 get(String id) {
        return method_63535(class_2960.method_12829(id));
    }
}
