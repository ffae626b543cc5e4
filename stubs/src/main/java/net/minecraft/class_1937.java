// Stand-in for Minecraft's World.
package net.minecraft;

public class class_1937 {
    public long timeOfDay;
    private final class_269 scoreboard;

    protected class_1937(class_269 scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * Reads a settable field, whereas Minecraft reads time of day from the world's properties.
     */
    public long method_8532() {
        return timeOfDay;
    }

    public class_269 method_8428() {
        return scoreboard;
    }
}
