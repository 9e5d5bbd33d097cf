// Stand-in for the game (not served by any registry; see README): a click event of a text.
package net.minecraft;

public class class_2558 {
    public enum class_2559 { field_11750 }

    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public String method_10844() {
        return value;
    }
}
