// Stand-in for Minecraft's BackgroundRenderer: the game's own fog.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_758 {
    /**
     * Ignores thickFog and submersion, which the game's fog uses.
     */
    public static void method_3211(class_4184 camera, class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta) {
        if (fogType == class_4596.field_20945) {
            RenderSystem.setShaderFogStart(0.0F);
        } else {
            RenderSystem.setShaderFogStart(viewDistance - Math.max(4.0F, Math.min(64.0F, viewDistance / 10.0F)));
        }
        RenderSystem.setShaderFogEnd(viewDistance);
    }

    public enum class_4596 { field_20945, field_20946 }
}
