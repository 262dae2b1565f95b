// Stand-in for brigadier's built-in exceptions: the errors the reader, the argument types and the dispatcher raise.
package com.mojang.brigadier.exceptions;

/**
 * Errors are static fields here; brigadier reaches them through
 * CommandSyntaxException.BUILT_IN_EXCEPTIONS methods.
 */
public final class BuiltInExceptions {
    private BuiltInExceptions() {}

    /**
     * This and INTEGER_TOO_HIGH take only the limit; brigadier's also take the value found.
     */
    public static final DynamicCommandExceptionType INTEGER_TOO_LOW = new DynamicCommandExceptionType(v -> () -> "Integer must not be less than " + v);
    public static final DynamicCommandExceptionType INTEGER_TOO_HIGH = new DynamicCommandExceptionType(v -> () -> "Integer must not be more than " + v);
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = new SimpleCommandExceptionType(() -> "Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_INT = new DynamicCommandExceptionType(v -> () -> "Invalid integer '" + v + "'");
    public static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = new SimpleCommandExceptionType(() -> "Expected quote to start a string");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = new SimpleCommandExceptionType(() -> "Unclosed quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_ESCAPE = new DynamicCommandExceptionType(v -> () -> "Invalid escape sequence '" + v + "' in quoted string");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(() -> "Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR = new SimpleCommandExceptionType(() -> "Expected whitespace to end one argument, but found trailing data");
}
