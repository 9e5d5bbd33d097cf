// Stand-in for the command library (not served by any registry; see README): the type of a command argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** The value of one space-free token. */
    T parse(String token) throws CommandSyntaxException;
}
