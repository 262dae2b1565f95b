// Stand-in for Minecraft's ToastManager: the queued toasts.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    public final List<Object> toasts = new ArrayList<>();

    public void clear() { toasts.clear(); }
}
