// Stand-in for the command library (not served by any registry; see README): registers command trees and runs command text through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Splits on spaces and at each node tries the literal children before the argument children.
     * A token that nothing takes, or input ending on a node without a command, is a syntax error.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<? extends ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String token : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.literal.equals(token)) {
                    next = child;
                    break;
                }
            }
            for (ArgumentBuilder<S, ?> child : children) {
                if (next == null && child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    arguments.put(argument.name, argument.type.parse(token));
                    next = child;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
            children = next.children;
        }
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
