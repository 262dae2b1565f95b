// Stand-in for brigadier's CommandExceptionType: marks the kind of a command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {}
