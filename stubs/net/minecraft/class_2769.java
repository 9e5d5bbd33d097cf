// Stand-in for the game (not served by any registry; see README): a block state property, found by its name.
package net.minecraft;

import java.util.function.Function;

public class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Function<String, T> parser;

    class_2769(String name, Function<String, T> parser) {
        this.name = name;
        this.parser = parser;
    }

    public String method_11899() {
        return name;
    }

    /** The typed value, or the text itself when this property's type does not know it. */
    public Comparable<?> parse(String value) {
        T typed = parser.apply(value);
        return typed != null ? typed : value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2769<?> p && p.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
