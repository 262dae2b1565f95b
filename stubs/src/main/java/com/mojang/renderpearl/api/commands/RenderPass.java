// Stand-in for Mojang's RenderPass: records the draws issued in it; nothing is drawn.
package com.mojang.renderpearl.api.commands;

import java.util.ArrayList;
import java.util.List;

public class RenderPass {
    public final List<String> draws = new ArrayList<>();
}
