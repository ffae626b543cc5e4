// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import net.minecraft.class_2995;
import net.minecraft.class_3218;

public abstract class MinecraftServer {
    private final class_2995 scoreboard = new class_2995();
    /**
     * Created eagerly, whereas Minecraft creates its worlds only when the server loads them.
     */
    private final class_3218 overworld = new class_3218(scoreboard);

    public class_2995 method_3845() {
        return scoreboard;
    }

    public class_3218 method_30002() {
        return overworld;
    }
}
