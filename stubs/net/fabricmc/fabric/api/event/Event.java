// Stand-in for the mod loader's API (not served by any registry; see README): an event that the game fires to its listeners.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** In the order registered. */
    public List<T> listeners() {
        return listeners;
    }
}
