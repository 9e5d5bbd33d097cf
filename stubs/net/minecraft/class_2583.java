// Stand-in for the game (not served by any registry; see README): the style of a text: colour, bold, click event.
package net.minecraft;

public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false, null);

    public final Integer color;
    public final boolean bold;
    public final class_2558 clickEvent;

    private class_2583(Integer color, boolean bold, class_2558 clickEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
    }

    public class_2583 method_10958(class_2558 event) {
        return new class_2583(color, bold, event);
    }

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb, bold, clickEvent);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, clickEvent);
    }

    class_2583 withFormatting(class_124 format) {
        return format.color == null ? method_10982(true) : method_36139(format.color);
    }
}
