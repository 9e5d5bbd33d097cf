// Stand-in for the game (not served by any registry; see README): a world: block states by position (unset = air) and the items lying in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_1937 implements class_1936 {
    public final boolean field_9236;
    final Map<class_2338, class_2680> blocks = new HashMap<>();
    final List<class_1542> entities = new ArrayList<>();
    final MinecraftServer server;

    public class_1937(MinecraftServer server, boolean isClient) {
        this.server = server;
        this.field_9236 = isClient;
    }

    public boolean method_8608() {
        return field_9236;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    @Override
    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (state.method_26215()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        // Always true, with no neighbour updates; the game gives false when nothing changes or the
        // position is outside the world.
        return true;
    }

    public boolean method_8649(class_1542 entity) {
        return entities.add(entity);
    }

    public <T> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1542 entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.x, entity.y, entity.z) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
