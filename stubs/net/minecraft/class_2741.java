// Stand-in for the game (not served by any registry; see README): the block state properties.
package net.minecraft;

public class class_2741 {
    /** Slab type: bottom, top or double. */
    public static final class_2769<String> field_12485 = new class_2769<>("type", s -> s);
    public static final class_2769<class_2350> field_12481 = new class_2769<>("facing", class_2350::method_10168);
    public static final class_2769<class_2760> field_12518 = new class_2769<>("half", class_2760::byName);
    public static final class_2769<Boolean> field_12537 = new class_2769<>("open",
            s -> s.equals("true") || s.equals("false") ? Boolean.valueOf(s) : null);

    /** The typed property of that name, else one whose values are kept as text. */
    public static class_2769<?> byName(String name) {
        for (class_2769<?> p : new class_2769<?>[] {field_12485, field_12481, field_12518, field_12537}) {
            if (p.method_11899().equals(name)) return p;
        }
        return new class_2769<>(name, s -> s);
    }
}
