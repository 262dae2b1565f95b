// Stand-in for Minecraft's Tutorial: the current tutorial step.
package net.minecraft.client.tutorial;

public class Tutorial {
    private TutorialSteps step = TutorialSteps.NONE;

    public TutorialSteps getStep() { return step; }

    public void setStep(TutorialSteps step) { this.step = step; }
}
