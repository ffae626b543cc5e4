/*
 * Checks the fog level the mod keeps as the "settings" score in the "va_fog" objective of the
 * server scoreboard. The static block initializes the mod once and registers its commands into one
 * dispatcher that every test shares. Each test gets a new server and fires the server-started
 * event on it first. run executes a command and collects the feedback strings, and ticks advances
 * the overworld clock and fires the end-of-tick event.
 */
package welrinix.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1132;
import net.minecraft.class_2168;
import net.minecraft.class_269;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import welrinix.fabric.WelriNixFabric;

class VeilStateTest {
    private static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();

    static {
        new WelriNixFabric().onInitialize();
        CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null, null);
    }

    private final class_1132 server = new class_1132();
    private final class_269 scoreboard = server.method_3845();
    private final List<String> feedback = new ArrayList<>();

    @BeforeEach
    void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    private void run(String command, int permission) throws CommandSyntaxException {
        // Permission passes a requirement when it is at least the required level.
        DISPATCHER.execute(command, new class_2168(server, permission, text -> feedback.add(text.toString())));
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Time moves first, so the tick listeners see the new time of day.
            server.method_30002().timeOfDay++;
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    private int level() {
        // Asserted first because method_1180 would create a missing score at 0 and hide that it
        // was absent.
        assertTrue(scoreboard.method_1183("settings", scoreboard.method_1170("va_fog")));
        return scoreboard.method_1180("settings", scoreboard.method_1170("va_fog")).method_1126();
    }

    private void store(int level) {
        scoreboard.method_1180("settings", scoreboard.method_1170("va_fog")).method_1128(level);
    }

    @Test
    void serverStartCreatesTheLevelAndKeepsAStoredOne() {
        assertEquals(0, level());
        store(7);
        // A second server start keeps the stored 7 instead of resetting it.
        start();
        assertEquals(7, level());
    }

    @Test
    void statusReportsTheStoredLevel() throws CommandSyntaxException {
        store(4);
        run("immersivefog status", 2);
        assertEquals(List.of("Immersive Fog: 4/10 (automatic)"), feedback);
    }

    @Test
    void levelForcesTheFog() throws CommandSyntaxException {
        run("immersivefog level 6", 2);
        // 30,000 ticks is more than a 24,000-tick day, yet the forced 6 holds.
        ticks(30_000);
        run("immersivefog status", 2);
        assertEquals(List.of("Immersive Fog: fog 6/10 (forced)", "Immersive Fog: 6/10 (forced)"), feedback);
        assertEquals(6, level());
    }

    @Test
    void resetClearsTheLevelAndForcing() throws CommandSyntaxException {
        run("immersivefog level 6", 2);
        run("immersivefog reset", 2);
        // Index 0 holds the level command's reply.
        assertEquals("Immersive Fog: reset.", feedback.get(1));
        assertEquals(0, level());

        store(5);
        // With forcing cleared, one tick moves the stored 5 down to 4.
        ticks(1);
        assertEquals(4, level());
    }

    @Test
    void dailyFogRisesAndClearsWithinEachDay() {
        int highest = 0;
        for (int day = 0; day < 200; day++) {
            for (int tick = 0; tick < 24_000; tick++) {
                int before = level();
                ticks(1);
                assertTrue(Math.abs(level() - before) <= 1 && level() <= 10);
                highest = Math.max(highest, level());
            }
            // At the end of each 24,000-tick day the fog must be fully clear.
            assertEquals(0, level());
        }
        assertTrue(highest > 0);
    }

    @Test
    void commandsNeedOperatorsAndLevelsInRange() {
        // Permission 1 fails the requirement and levels 11 and -1 fail parsing, so execute throws
        // before any command runs.
        assertThrows(CommandSyntaxException.class, () -> run("immersivefog status", 1));
        assertThrows(CommandSyntaxException.class, () -> run("immersivefog level 11", 2));
        assertThrows(CommandSyntaxException.class, () -> run("immersivefog level -1", 2));
        assertEquals(0, level());
        assertTrue(feedback.isEmpty());
    }
}
