// Stand-in for brigadier's CommandContextBuilder: the source, matched nodes, argument values and command gathered while parsing.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private Command<S> command;
    private CommandContextBuilder<S> child;

    public CommandContextBuilder(S source) { this.source = source; }

    public S getSource() { return source; }

    public List<ParsedCommandNode<S>> getNodes() { return nodes; }

    public CommandContextBuilder<S> getChild() { return child; }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        nodes.add(new ParsedCommandNode<>(node));
        // Also sets the command, which Brigadier leaves to a separate withCommand call from the
        // dispatcher.
        command = node.getCommand();
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.nodes.addAll(nodes);
        copy.arguments.putAll(arguments);
        copy.command = command;
        copy.child = child;
        return copy;
    }

    /**
     * input is ignored here; Brigadier's context also keeps it.
     */
    public CommandContext<S> build(String input) { return new CommandContext<>(source, Map.copyOf(arguments), command); }
}
