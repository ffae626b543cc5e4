// Stand-in for Minecraft's ScoreboardObjective: its scores by holder.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_266 {
    final Map<String, class_267> scores = new HashMap<>();
}
