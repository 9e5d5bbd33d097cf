// Stand-in for the game (not served by any registry; see README): an id, namespace:path.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Null when malformed; the namespace is minecraft when absent. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (namespace.isEmpty() || path.isEmpty() || !namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            return null;
        }
        return new class_2960(namespace, path);
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
