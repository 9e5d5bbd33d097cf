// Stand-in for the game (not served by any registry; see README): a key binding.
package net.minecraft;

public class class_304 {
    final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
    }

    /** True once per press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    void press() {
        timesPressed++;
    }
}
