// Stand-in for Minecraft's Scoreboard.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_266> objectives = new HashMap<>();

    public class_266 method_1170(String name) {
        return objectives.get(name);
    }

    /**
     * A duplicate name replaces the objective here; the game throws IllegalArgumentException.
     */
    public class_266 method_1168(String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType) {
        class_266 objective = new class_266();
        objectives.put(name, objective);
        return objective;
    }

    public boolean method_1183(String holder, class_266 objective) {
        return objective.scores.containsKey(holder);
    }

    public class_267 method_1180(String holder, class_266 objective) {
        return objective.scores.computeIfAbsent(holder, key -> new class_267());
    }
}
