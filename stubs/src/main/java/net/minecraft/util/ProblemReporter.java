// Stand-in for Minecraft's ProblemReporter: collects problems found while reading or writing data; DISCARDING drops them.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
        @Override public ProblemReporter forChild(String name) { return this; }
        @Override public void report(String problem) {}
    };
    ProblemReporter forChild(String name);
    void report(String problem);
}
