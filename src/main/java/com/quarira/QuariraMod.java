package com.quarira;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The mod's entry point: registers the server config; the event handlers register themselves
 * through {@code @EventBusSubscriber}.
 */
@Mod(QuariraMod.MODID)
public final class QuariraMod {

    public static final String MODID = "quarira";

    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public QuariraMod(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }
}
