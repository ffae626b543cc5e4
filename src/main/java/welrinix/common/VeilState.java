/*
 * Runs a server-side fog cycle stored as a 0–10 integer in the "settings" entry of the va_fog
 * objective. Each server tick, tick calls initialize. On a new day index it rolls whether a fog
 * event happens and plans its peak and timing. Unless a level is forced, it steps the stored value
 * one unit toward the curve for the current time. All state lives in static fields shared by the
 * tick path and the commands; the level command forces a value and stops automatic changes until
 * reset clears the plan.
 */
package welrinix.common;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Random;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.server.MinecraftServer;

public final class VeilState {
    public static final int DEFAULT_FOG = 0;

    public static final String OBJ_FOG = "va_fog";

    private static final Random RANDOM = new Random();

    /**
     * Identifies the server the static fields belong to; a different server instance wipes them in
     * initialize.
     */
    private static MinecraftServer activeServer;
    /**
     * floorDiv of any long by 24000 can never be Long.MIN_VALUE, so the first tick after this
     * value is set always rolls a new day.
     */
    private static long lastDay = Long.MIN_VALUE;
    
    private static int fogLevel = DEFAULT_FOG;
    private static int fogPeak = DEFAULT_FOG;
    private static boolean fogForced = false;
    /**
     * -1 means no event is planned; updateAutomaticFog then only eases toward DEFAULT_FOG.
     */
    private static long eventStart = -1;
    private static long rampUpTicks = 0;
    private static long holdTicks = 0;
    private static long rampDownTicks = 0;

    private VeilState() {}

    public static void initialize(MinecraftServer server) {
        // This is a reference comparison: calling again with the same server keeps the day plan,
        // while a new server instance starts with no event and no forced level.
        if (activeServer != server) {
            activeServer = server;
            lastDay = Long.MIN_VALUE;
            fogLevel = DEFAULT_FOG;
            fogPeak = DEFAULT_FOG;
            fogForced = false;
            eventStart = -1;
            rampUpTicks = 0;
            holdTicks = 0;
            rampDownTicks = 0;
        }

        // Runs on every tick, so the objective and its entry are recreated if they are removed
        // while the server runs.
        ensure(server.method_3845(), OBJ_FOG, DEFAULT_FOG);
    }

    /**
     * Creates the objective only when the lookup returns null, and seeds the "settings" entry with
     * defaultValue only when method_1183 reports it absent, so an existing value is never
     * overwritten.
     */
    private static void ensure(class_269 scoreboard, String name, int defaultValue) {
        class_266 objective = scoreboard.method_1170(name);
        if (objective == null) {
            objective = scoreboard.method_1168(
                name,
                class_274.field_1468,
                class_2561.method_43470(name),
                class_274.class_275.field_1472
            );
        }

        if (!scoreboard.method_1183("settings", objective)) {
            scoreboard.method_1180("settings", objective).method_1128(defaultValue);
        }
    }

    public static int get(class_269 scoreboard, String objectiveName, int fallback) {
        class_266 objective = scoreboard.method_1170(objectiveName);
        if (objective == null || !scoreboard.method_1183("settings", objective)) {
            return fallback;
        }

        return scoreboard.method_1180("settings", objective).method_1126();
    }

    /**
     * Does nothing when the objective is missing, so a following get returns its fallback.
     */
    private static void set(class_269 scoreboard, String objectiveName, int value) {
        class_266 objective = scoreboard.method_1170(objectiveName);
        if (objective == null) {
            return;
        }

        scoreboard.method_1180("settings", objective).method_1128(value);
    }

    public static void tick(MinecraftServer server) {
        initialize(server);

        long dayTime = server.method_30002().method_8532();
        // floorDiv keeps negative times in the right day: -1 gives day -1, not 0, and 30000 gives
        // day 1.
        long currentDay = Math.floorDiv(dayTime, 24_000L);

        if (currentDay != lastDay) {
            lastDay = currentDay;

            // While forced, lastDay still advances but no plan is rolled, so the fields keep the
            // last plan.
            if (!fogForced) {
                chooseDailyFog(dayTime);
            }
        }

        if (!fogForced) {
            updateAutomaticFog(server.method_3845(), dayTime);
        }
    }
    
    // Rolls once per day: 75% of days have no fog event, the rest get a weighted peak and random timing.
    private static void chooseDailyFog(long dayTime) {
        // nextInt(100) yields 0–99, so the values 0–74, 75 of the 100, skip the day.
        int skipChance = RANDOM.nextInt(100);

        if (skipChance < 75) {
            fogPeak = DEFAULT_FOG;
            eventStart = -1;
            rampUpTicks = 0;
            holdTicks = 0;
            rampDownTicks = 0;
            return;
        }

        fogPeak = weightedFogLevel();

        // Start of the current day: dayTime 30000 gives 24000.
        long dayStart = dayTime - Math.floorMod(dayTime, 24_000L);

        // A delay of 2400–9600 plus three phases of 1200–2400 each ends the event by tick 16800 of
        // the day at the latest, before the next day's roll replaces the plan.
        long eventDelay = 2_400L + RANDOM.nextInt(7_201);
        rampUpTicks = 1_200L + RANDOM.nextInt(1_201);
        holdTicks = 1_200L + RANDOM.nextInt(1_201);
        rampDownTicks = 1_200L + RANDOM.nextInt(1_201);

        eventStart = dayStart + eventDelay;
    }

    private static void updateAutomaticFog(class_269 scoreboard, long dayTime) {
        if (fogPeak <= DEFAULT_FOG || eventStart < 0) {
            moveToward(scoreboard, DEFAULT_FOG);
            return;
        }

        long elapsed = dayTime - eventStart;
        long totalDuration = rampUpTicks + holdTicks + rampDownTicks;

        // Before the start and after the end the target is DEFAULT_FOG, and moveToward fades the
        // value out one step per tick.
        if (elapsed < 0) {
            moveToward(scoreboard, DEFAULT_FOG);
            return;
        }

        if (elapsed >= totalDuration) {
            moveToward(scoreboard, DEFAULT_FOG);
            return;
        }

        double desired;

        // Example: rampUpTicks 2000, elapsed 500, peak 6: progress 0.25, smoothStep 0.15625,
        // desired 0.9375, rounded to 1.
        if (elapsed < rampUpTicks) {
            double progress = (double) elapsed / rampUpTicks;
            desired = smoothStep(progress) * fogPeak;
        } else if (elapsed < rampUpTicks + holdTicks) {
            desired = fogPeak;
        } else {
            // This mirrors the ramp-up, with progress 0 giving the peak and 1 giving 0.
            // rampDownTicks is at least 1200 whenever eventStart is set, so the division is never
            // by zero.
            long downTime = elapsed - rampUpTicks - holdTicks;
            double progress = (double) downTime / rampDownTicks;
            desired = (1.0 - smoothStep(progress)) * fogPeak;
        }

        moveToward(scoreboard, (int) Math.round(desired));
    }

    /**
     * Clamps to 0..1, then applies 3x² − 2x³, which is 0 and 1 at the ends with zero slope there.
     */
    private static double smoothStep(double x) {
        x = Math.max(0.0, Math.min(1.0, x));
        return x * x * (3.0 - 2.0 * x);
    }

    // Steps the stored fog level by at most one per call toward the clamped target.
    private static void moveToward(class_269 scoreboard, int desiredFog) {
        // Because tick calls this once per tick, a move from 0 to 10 takes at least ten ticks.
        desiredFog = Math.max(0, Math.min(10, desiredFog));

        int current = get(scoreboard, OBJ_FOG, DEFAULT_FOG);

        if (current < desiredFog) {
            set(scoreboard, OBJ_FOG, current + 1);
        } else if (current > desiredFog) {
            set(scoreboard, OBJ_FOG, current - 1);
        }

        fogLevel = get(scoreboard, OBJ_FOG, DEFAULT_FOG);
    }

    /**
     * The weights sum to 98, and index i maps to level i+1. A roll of 0–29 gives level 1 (30/98),
     * 96 gives level 9, and 97 gives level 10.
     */
    private static int weightedFogLevel() {
        int[] weights = {
            30,
            22,
            16,
            11,
            7,
            5,
            3,
            2,
            1,
            1
        };

        int totalWeight = 0;

        for (int weight : weights) {
            totalWeight += weight;
        }

        int roll = RANDOM.nextInt(totalWeight);

        for (int index = 0; index < weights.length; index++) {
            roll -= weights[index];

            if (roll < 0) {
                return index + 1;
            }
        }

        return 10;
    }

    /**
     * Registers /immersivefog with status, level and reset, all behind the source's method_9259(2)
     * check.
     */
    public static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("immersivefog")
                .requires(source -> source.method_9259(2))

                .then(class_2170.method_9247("status").executes(ctx -> {
                    class_269 scoreboard = ctx.getSource().method_9211().method_3845();
                    // Reports the stored value, which can lag the planned curve by several steps
                    // during a ramp.
                    int fog = get(scoreboard, OBJ_FOG, DEFAULT_FOG);

                    ctx.getSource().method_9226(
                        () -> class_2561.method_43470(
                            "Immersive Fog: "
                                + fog
                                + "/10"
                                + (fogForced ? " (forced)" : " (automatic)")
                        ),
                        false
                    );

                    return 1;
                }))

                .then(levelCommand("level", OBJ_FOG, "Fog", 0, 10))

                .then(class_2170.method_9247("reset").executes(ctx -> {
                    MinecraftServer server = ctx.getSource().method_9211();
                    class_269 scoreboard = server.method_3845();

                    set(scoreboard, OBJ_FOG, DEFAULT_FOG);

                    // Clearing the plan and setting lastDay to Long.MIN_VALUE makes the next tick
                    // roll a fresh day in automatic mode.
                    fogLevel = DEFAULT_FOG;
                    fogPeak = DEFAULT_FOG;
                    fogForced = false;
                    eventStart = -1;
                    rampUpTicks = 0;
                    holdTicks = 0;
                    rampDownTicks = 0;
                    lastDay = Long.MIN_VALUE;

                    ctx.getSource().method_9226(
                        () -> class_2561.method_43470("Immersive Fog: reset."),
                        false
                    );

                    return 1;
                }))
        );
    }

    /**
     * Builds "name <level>", where Brigadier rejects integers outside min..max before executes
     * runs. The value goes to the given objective and sets fogForced, which stops both the daily
     * roll and the stepping in tick.
     */
    private static LiteralArgumentBuilder<class_2168> levelCommand(
        String name,
        String objective,
        String label,
        int min,
        int max
    ) {
        return class_2170.method_9247(name)
            .then(
                class_2170.method_9244(
                        "level",
                        IntegerArgumentType.integer(min, max)
                    )
                    .executes(ctx -> {
                        int value = IntegerArgumentType.getInteger(ctx, "level");
                        MinecraftServer server = ctx.getSource().method_9211();

                        set(server.method_3845(), objective, value);

                        fogLevel = value;
                        fogForced = true;

                        ctx.getSource().method_9226(
                            () -> class_2561.method_43470(
                                "Immersive Fog: "
                                    + label.toLowerCase()
                                    + " "
                                    + value
                                    + "/10 (forced)"
                            ),
                            false
                        );

                        return 1;
                    })
            );
    }
}
