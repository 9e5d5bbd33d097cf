// Stand-in for the game (not served by any registry; see README): a text that can be styled and appended to.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    public final String literal;
    public final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_2583 method_10866() {
        return style;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        return method_10862(styler.apply(style));
    }

    public class_5250 method_27692(class_124 format) {
        // Here any format without a colour sets bold; in the game each format sets its own effect,
        // such as italic or underline.
        return method_10862(style.withFormatting(format));
    }

    public class_5250 method_27695(class_124... formats) {
        for (class_124 format : formats) {
            method_27692(format);
        }
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal);
        for (class_2561 sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }
}
