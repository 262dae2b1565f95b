// Stand-in for Minecraft's Options: the client settings the code reads and sets.
package net.minecraft.client;

import net.minecraft.client.tutorial.TutorialSteps;

public class Options {
    public boolean pauseOnLostFocus = true;
    /**
     * Starts at NONE, whereas Minecraft's options start the tutorial at its movement step.
     */
    public TutorialSteps tutorialStep = TutorialSteps.NONE;
    public final KeyMapping keyUp = new KeyMapping("key.forward");
    public final KeyMapping keyShift = new KeyMapping("key.sneak");
    public final KeyMapping keyUse = new KeyMapping("key.use");
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>(CloudStatus.FANCY);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> fov() { return fov; }

    public OptionInstance<CloudStatus> cloudStatus() { return cloudStatus; }

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
}
