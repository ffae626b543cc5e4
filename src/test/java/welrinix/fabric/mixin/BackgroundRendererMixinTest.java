/*
 * Checks that the mod's fog mixin reshapes the fog from the va_fog level. Before each test, the
 * shared client gets this test's server as its integrated server and a client world with its own
 * empty scoreboard, and VeilState is initialized on the server. frames imitates rendering:
 * method_3211 sets the game's fog, then every @Inject method of BackgroundRendererMixin runs by
 * reflection as a static method with the same arguments. assertFog reads the result back from
 * RenderSystem.
 */
package welrinix.fabric.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1132;
import net.minecraft.class_2561;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welrinix.common.VeilState;
import welrinix.fabric.WelriNixFabricClient;

class BackgroundRendererMixinTest {
    private final class_1132 server = new class_1132();
    private final class_310 client = class_310.method_1551();

    @BeforeEach
    void joinSinglePlayer() {
        client.server = server;
        client.field_1687 = new class_638(new class_269());
        VeilState.initialize(server);
    }

    private void level(int level) {
        // Needs the va_fog objective to exist already, since method_1170 returns null for a
        // missing one.
        server.method_3845().method_1180("settings", server.method_3845().method_1170("va_fog")).method_1128(level);
    }

    // As the game does with the mixin applied: the game's own fog, then each TAIL injection.
    private static void frames(int count, class_758.class_4596 fogType, float viewDistance) throws Exception {
        for (int i = 0; i < count; i++) {
            class_758.method_3211(new class_4184(), fogType, viewDistance, false, 0.0F);
            for (Method method : BackgroundRendererMixin.class.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Inject.class)) {
                    method.setAccessible(true);
                    method.invoke(null, new class_4184(), fogType, viewDistance, false, 0.0F, new CallbackInfo("method_3211", false));
                }
            }
        }
    }

    private static void assertFog(float start, float end) {
        assertEquals(start, RenderSystem.getShaderFogStart(), 1e-4);
        assertEquals(end, RenderSystem.getShaderFogEnd(), 1e-4);
    }

    @Test
    void terrainFogFollowsTheLevel() throws Exception {
        frames(1000, class_758.class_4596.field_20946, 192.0F);
        // Level 0 leaves the game's fog: 192 minus the clamped tenth 19.2 gives a start of 172.8.
        assertFog(172.8F, 192.0F);

        level(10);
        frames(1, class_758.class_4596.field_20946, 192.0F);
        // After one frame the fog is only partway toward its settled value.
        assertFog(48.6F, 162.0F);
        frames(1000, class_758.class_4596.field_20946, 192.0F);
        assertFog(2.9F, 5.0F);
        frames(1, class_758.class_4596.field_20945, 192.0F);
        // The other fog type stays at the game's 0 to 192 even at level 10.
        assertFog(0.0F, 192.0F);

        level(3);
        frames(1000, class_758.class_4596.field_20946, 192.0F);
        assertFog(13.8F, 46.0F);
    }

    @Test
    void fogNeverReachesBeyondTheViewDistance() throws Exception {
        level(1);
        frames(1000, class_758.class_4596.field_20946, 40.0F);
        // The game's start here is 40 minus 4 = 36; at level 1 the end stays at the view distance
        // of 40.
        assertFog(12.0F, 40.0F);
    }

    @Test
    void remoteClientReadsItsWorldOrTheFallback() throws Exception {
        // Without an integrated server, the fog level has to come from the client world's
        // scoreboard.
        client.server = null;
        class_269 scoreboard = client.field_1687.method_8428();
        scoreboard.method_1180("settings", scoreboard.method_1168("va_fog", class_274.field_1468, class_2561.method_43470("va_fog"), class_274.class_275.field_1472)).method_1128(10);
        frames(1000, class_758.class_4596.field_20946, 192.0F);
        assertFog(2.9F, 5.0F);

        // With a null first argument, score gives back the fallback 7.
        assertEquals(7, WelriNixFabricClient.score(null, "va_fog", 7));
    }
}
