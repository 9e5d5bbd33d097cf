// Stand-in for the game (not served by any registry; see README): a player's inventory: 36 slots, 0-8 the hotbar.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public final class_1799[] main = new class_1799[36];
    /** The selected hotbar slot. */
    public int field_7545;

    public class_1661() {
        method_5448();
    }

    public void method_5448() {
        Arrays.fill(main, class_1799.field_8037);
    }

    public void method_5447(int slot, class_1799 stack) {
        main[slot] = stack;
    }

    public void method_5431() {
    }

    /** Merges into like stacks, then empty slots; the stack keeps what is left, false when some is. */
    public boolean method_7394(class_1799 stack) {
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < main.length && !stack.method_7960(); i++) {
                boolean like = pass == 0 && !main[i].method_7960() && main[i].method_7909() == stack.method_7909();
                if (pass == 1 && main[i].method_7960()) {
                    main[i] = new class_1799(stack.method_7909(), 0);
                    like = true;
                }
                if (like) {
                    int moved = Math.min(stack.method_7947(), stack.method_7914() - main[i].method_7947());
                    main[i].method_7939(main[i].method_7947() + moved);
                    stack.method_7934(moved);
                }
            }
        }
        return stack.method_7960();
    }
}
