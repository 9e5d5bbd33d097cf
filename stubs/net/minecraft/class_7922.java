// Stand-in for the game (not served by any registry; see README): the block registry: one block for each well-formed id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7922 {
    private final Map<class_2960, class_2248> blocks = new HashMap<>();

    /** Made on first use, the same instance after; null for a null id. */
    public synchronized class_2248 method_63535(class_2960 id) {
        return id == null ? null : blocks.computeIfAbsent(id, class_2248::new);
    }

    public class_2960 method_10221(class_2248 block) {
        return block.id();
    }

    class_2248 get(String id) {
        return method_63535(class_2960.method_12829(id));
    }
}
