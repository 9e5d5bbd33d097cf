// Stand-in for the game (not served by any registry; see README): an item.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final String id;
    private final int maxCount;

    class_1792(String id, int maxCount) {
        this.id = id;
        this.maxCount = maxCount;
    }

    int maxCount() {
        return maxCount;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public class_2561 method_63680() {
        return class_2561.method_43470(id.substring(id.indexOf(':') + 1));
    }

    @Override
    public String toString() {
        return id;
    }
}
