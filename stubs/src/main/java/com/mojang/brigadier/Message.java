// Stand-in for brigadier's Message: a text shown to the command's user.
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}
