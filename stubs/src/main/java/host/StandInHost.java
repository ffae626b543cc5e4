// Stand-in for the game and Fabric Loader: loads the mod jar, starts it and drives a single-player game from standard input.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1132;
import net.minecraft.class_2168;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class StandInHost {
    private static final List<Method> FOG_HOOKS = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        String path = args.length > 0 ? args[0] : "target/immersivefog-1.0.0.jar";
        JarFile jar = new JarFile(path);
        ClassLoader mods = new URLClassLoader(new URL[] {new File(path).toURI().toURL()}, StandInHost.class.getClassLoader());

        JsonObject mod = read(jar, "fabric.mod.json");
        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) mods.loadClass(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) mods.loadClass(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }

        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        // Fabric API passes a real registry access and environment; both are null here.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);

        class_1132 server = new class_1132();
        class_310.method_1551().server = server;
        class_310.method_1551().field_1687 = new class_638(new class_269());
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = read(jar, config.getAsString());
            for (JsonElement name : mixins.getAsJsonArray("client")) {
                for (Method method : mods.loadClass(mixins.get("package").getAsString() + "." + name.getAsString()).getDeclaredMethods()) {
                    Inject inject = method.getAnnotation(Inject.class);
                    // Only TAIL injections into method_3211 are kept, and they are called by
                    // reflection after it returns, where Mixin weaves every injection into the
                    // target's bytecode.
                    if (inject != null && Arrays.asList(inject.method()).contains("method_3211") && inject.at()[0].value().equals("TAIL")) {
                        method.setAccessible(true);
                        FOG_HOOKS.add(method);
                    }
                }
            }
        }

        class_2168 player = new class_2168(server, args.length > 1 ? Integer.parseInt(args[1]) : 4, System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            try {
                if (line.startsWith("/")) {
                    dispatcher.execute(line.substring(1), player);
                    continue;
                }
                int level = fogLevel(server.method_3845());
                for (long ticks = Long.parseLong(line.trim()); ticks > 0; ticks--) {
                    server.method_30002().timeOfDay++;
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                    applyFog(class_758.class_4596.field_20945);
                    applyFog(class_758.class_4596.field_20946);
                    int now = fogLevel(server.method_3845());
                    if (level != now) {
                        level = now;
                        System.out.println("time " + server.method_30002().method_8532() + ": fog level " + level);
                    }
                }
                System.out.println("time " + server.method_30002().method_8532() + ", fog level " + level
                    + ", terrain fog " + RenderSystem.getShaderFogStart() + ".." + RenderSystem.getShaderFogEnd());
            } catch (Exception e) {
                System.out.println("Not run: " + line + " (" + e.getMessage() + ")");
            }
        }
    }

    private static JsonObject read(JarFile jar, String name) throws Exception {
        return JsonParser.parseReader(new InputStreamReader(jar.getInputStream(jar.getEntry(name)))).getAsJsonObject();
    }

    // Renders one frame's fog of this type as the game would with the mixins applied.
    private static void applyFog(class_758.class_4596 fogType) throws Exception {
        // A fresh camera and a fixed view distance of 192 are passed, where the game passes its
        // current camera and render distance.
        class_758.method_3211(new class_4184(), fogType, 192.0F, false, 0.0F);
        for (Method hook : FOG_HOOKS) {
            hook.invoke(null, new class_4184(), fogType, 192.0F, false, 0.0F, new CallbackInfo("method_3211", false));
        }
    }

    private static int fogLevel(class_269 scoreboard) {
        class_266 objective = scoreboard.method_1170("va_fog");
        return objective != null && scoreboard.method_1183("settings", objective) ? scoreboard.method_1180("settings", objective).method_1126() : 0;
    }
}
