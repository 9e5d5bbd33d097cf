// Stand-in for the game (not served by any registry; see README): a world that fluids flow in.
package net.minecraft;

public interface class_1936 {
    class_2680 method_8320(class_2338 pos);

    boolean method_8501(class_2338 pos, class_2680 state);
}
