/*
 * Lets client-side code read an integer from the "settings" entry of a named objective, with a
 * fallback when the objective or entry is absent. The client initializer itself registers nothing.
 */
package welrinix.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

@Environment(EnvType.CLIENT)
public class WelriNixFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() { }

    // Prefers the integrated server's scoreboard, falling back to the client level's copy.
    public static int score(class_1937 level, String objective, int fallback) {
        class_310 client = class_310.method_1551();

        MinecraftServer server = client.method_1576();
        if (server != null) {
            return readScore(server.method_3845(), objective, fallback);
        }

        if (level == null) {
            return fallback;
        }

        return readScore(level.method_8428(), objective, fallback);
    }

    /**
     * Uses the same rules as VeilState.get: a missing objective or a missing entry returns the
     * fallback instead of failing.
     */
    private static int readScore(class_269 scoreboard, String objectiveName, int fallback) {
        class_266 objective = scoreboard.method_1170(objectiveName);
        if (objective == null || !scoreboard.method_1183("settings", objective)) {
            return fallback;
        }

        return scoreboard.method_1180("settings", objective).method_1126();
    }
}
