/*
 * Injects at the tail of class_758.method_3211 so that, for one fog mode, the shader fog start and
 * end are overridden from the va_fog score. The rendered level is smoothed across calls in a
 * static field. It is then mapped to a far distance by interpolating a table, and to a near
 * distance as a fraction of far.
 */
package welrinix.fabric.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welrinix.fabric.WelriNixFabricClient;

@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public class BackgroundRendererMixin {

    /**
     * Kept across calls so the easing continues from frame to frame; it starts at 0 so fog fades
     * in.
     */
    private static float immersive$currentFog = 0.0F;

    @Inject(method = "method_3211", at = @At("TAIL"), remap = false)
    private static void immersive$applyFog(class_4184 camera, class_758.class_4596 fogMode, float viewDistance, boolean thickFog, float tickDelta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        class_638 level = client.field_1687;
        if (level == null) {
            return;
        }

        // Other fog modes keep the values the target method already set.
        if (fogMode != class_758.class_4596.field_20946) {
            return;
        }

        int target = WelriNixFabricClient.score(level, "va_fog", 0);
        target = Math.max(0, Math.min(10, target));

        // Eases the rendered fog toward the scoreboard value instead of jumping.
        float followSpeed = 0.025F;
        immersive$currentFog += (target - immersive$currentFog) * followSpeed;

        // Without this snap, the 2.5% approach never lands exactly; a gap of 10 shrinks below
        // 0.005 after roughly 300 calls.
        if (Math.abs(target - immersive$currentFog) < 0.005F) {
            immersive$currentFog = target;
        }

        // Near zero the values set by the target method are left untouched.
        if (immersive$currentFog <= 0.01F) {
            return;
        }

        // The indexes match fog levels, and index 0 is the current view distance.
        float[] farDistances = {
            viewDistance,
            72.0F,
            58.0F,
            46.0F,
            36.0F,
            28.0F,
            21.0F,
            15.0F,
            11.0F,
            8.0F,
            5.0F
        };

        // Example: 2.4 gives lower 2 (58) and upper 3 (46) with blend 0.4, so far is 53.2. Both
        // entries are capped by viewDistance, and upper stops at 10 to stay in range.
        int lower = (int) Math.floor(immersive$currentFog);
        int upper = Math.min(10, lower + 1);
        float blend = immersive$currentFog - lower;

        float lowerFar = Math.min(viewDistance, farDistances[lower]);
        float upperFar = Math.min(viewDistance, farDistances[upper]);
        float far = lowerFar + (upperFar - lowerFar) * blend;

        // From level 8 upward, near moves closer to far; for example, far 53.2 at level 2.4 gives
        // near 15.96.
        float nearMultiplier = immersive$currentFog >= 8.0F ? 0.58F : 0.30F;
        float near = Math.max(0.0F, far * nearMultiplier);

        RenderSystem.setShaderFogStart(near);
        RenderSystem.setShaderFogEnd(far);
    }
}
