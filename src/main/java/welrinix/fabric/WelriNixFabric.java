/*
 * Wires the fog state into the Fabric server: commands are registered on each command-registration
 * event, the state is initialized when a server starts, and it advances at the end of every server
 * tick.
 */
package welrinix.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import welrinix.common.VeilState;

public class WelriNixFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> VeilState.registerCommands(dispatcher));
        ServerLifecycleEvents.SERVER_STARTED.register(VeilState::initialize);
        ServerTickEvents.END_SERVER_TICK.register(VeilState::tick);
    }
}
