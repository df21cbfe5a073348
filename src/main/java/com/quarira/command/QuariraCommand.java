/*
 * Registers the /quarira command tree for operators and turns its three subcommands into calls on
 * RaidRegistry and on the source level's RaidManager. Results are reported through translatable
 * chat messages. start and stop return 1 on success and 0 on failure. list returns the number of
 * raids running in the source's level.
 */
package com.quarira.command;

import com.mojang.brigadier.CommandDispatcher;
import com.quarira.raid.ActiveRaid;
import com.quarira.raid.RaidDefinition;
import com.quarira.raid.RaidManager;
import com.quarira.raid.RaidRegistry;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Operator command: /quarira start &lt;raid&gt;, /quarira stop and /quarira list.
 */
public final class QuariraCommand {

    private QuariraCommand() {
    }

    /**
     * The permission check at level 2 sits on the root literal, so it guards all three
     * subcommands. start runs only when a raid id follows, because executes is attached to the
     * argument node and not to the start literal.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("quarira")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("start")
                        .then(Commands.argument("raid", ResourceLocationArgument.id())
                                .executes(context -> start(context.getSource(),
                                        ResourceLocationArgument.getId(context, "raid")))))
                .then(Commands.literal("stop")
                        .executes(context -> stop(context.getSource())))
                .then(Commands.literal("list")
                        .executes(context -> list(context.getSource()))));
    }

    /** Starts the raid where the source stands. */
    private static int start(CommandSourceStack source, ResourceLocation raidId) {
        // A null from the registry means no loaded definition has this id, so the command fails
        // with result 0 and nothing is started.
        RaidDefinition definition = RaidRegistry.get(raidId);
        if (definition == null) {
            source.sendFailure(Component.translatable("quarira.command.unknown_raid", raidId.toString()));
            return 0;
        }
        // The center is the block containing the source's exact position, which floors each axis:
        // a source at (0.5, 64.2, -0.3) starts the raid at 0, 64, -1.
        BlockPos center = BlockPos.containing(source.getPosition());
        RaidManager.get(source.getLevel()).startRaid(definition, center);
        // The true flag also sends the message to other operators. The center is printed as x, y,
        // z, which the tests read back as Started raid Siege at 0, 64, 0.
        source.sendSuccess(() -> Component.translatable("quarira.command.started",
                definition.nameComponent(), center.toShortString()), true);
        return 1;
    }

    /** Stops the raid nearest to the source, discarding its mobs. */
    private static int stop(CommandSourceStack source) {
        RaidManager manager = RaidManager.get(source.getLevel());
        // Only the source's own level is searched, so a raid in another dimension can't be stopped
        // from here. findNearest gives null when this level has no raid.
        ActiveRaid raid = manager.findNearest(source.getPosition());
        if (raid == null) {
            source.sendFailure(Component.translatable("quarira.command.no_raid"));
            return 0;
        }
        manager.stopRaid(raid);
        source.sendSuccess(() -> Component.translatable("quarira.command.stopped", raid.getRaidId().toString()), true);
        return 1;
    }

    /** The loaded definitions, then the active raids of the source's level. */
    private static int list(CommandSourceStack source) {
        // The ids are sorted as strings, which gives a stable order such as test:calm, test:siege.
        // The count in the message comes from a second call to RaidRegistry.all().
        String definitions = RaidRegistry.all().stream()
                .map(definition -> definition.id().toString())
                .sorted()
                .collect(Collectors.joining(", "));
        source.sendSuccess(() -> Component.translatable("quarira.command.list.definitions",
                RaidRegistry.all().size(), definitions), false);
        // The list is read once. Each message lambda captures its own raid, and the size of this
        // same list is returned, so a level with no raids returns 0 even though the command ran.
        List<ActiveRaid> raids = RaidManager.get(source.getLevel()).getRaids();
        source.sendSuccess(() -> Component.translatable("quarira.command.list.active", raids.size()), false);
        for (ActiveRaid raid : raids) {
            source.sendSuccess(() -> Component.translatable("quarira.command.list.raid", raid.getId().toString(),
                    raid.getRaidId().toString(), raid.getState().name(), raid.getCenter().toShortString()), false);
        }
        return raids.size();
    }
}
