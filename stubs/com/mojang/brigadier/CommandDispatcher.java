// Stand-in for Brigadier's CommandDispatcher (the real library cannot be had here).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        while (true) {
            ArgumentBuilder<S, ?> matched = null;
            // This stub takes the first child in list order that parses and ends at a space or at
            // the end of the input, with no backtracking. Real Brigadier parses every relevant
            // child and keeps the best result.
            for (ArgumentBuilder<S, ?> child : candidates) {
                int start = reader.getCursor();
                if (child.getRequirement().test(source) && child.parse(reader, arguments)
                        && (!reader.canRead() || reader.peek() == ' ')) {
                    matched = child;
                    break;
                }
                reader.setCursor(start);
            }
            if (matched == null) {
                throw reader.error("Unknown or incomplete command");
            }
            node = matched;
            if (!reader.canRead()) {
                break;
            }
            reader.skip();
            candidates = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw reader.error("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
