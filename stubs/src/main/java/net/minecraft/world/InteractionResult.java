// Stand-in for Minecraft's InteractionResult: the outcome of a use or interaction.
package net.minecraft.world;

public interface InteractionResult {
    Success SUCCESS = new Success("SUCCESS");
    Success SUCCESS_SERVER = new Success("SUCCESS_SERVER");
    Success CONSUME = new Success("CONSUME");
    Fail FAIL = new Fail();
    Pass PASS = new Pass();

    default boolean consumesAction() { return false; }

    record Success(String name) implements InteractionResult {
        @Override public boolean consumesAction() { return true; }
        @Override public String toString() { return name; }
    }
    record Fail() implements InteractionResult {
        /**
         * Fail consumes the action here; Minecraft's Fail keeps the false default.
         */
        @Override public boolean consumesAction() { return true; }
        @Override public String toString() { return "FAIL"; }
    }
    record Pass() implements InteractionResult {
        @Override public String toString() { return "PASS"; }
    }
}
