// Stand-in for Minecraft's Prediction: whether an action is predicted on the client or done by the server only.
package net.minecraft.util;

public enum Prediction { SERVER_ONLY, CLIENT_PREDICTED }
