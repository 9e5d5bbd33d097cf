// Stand-in for the command library (not served by any registry; see README): a command that does not parse, or a source that can't run it.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
