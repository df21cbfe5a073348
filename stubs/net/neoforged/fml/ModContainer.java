// Stand-in for NeoForge's ModContainer: the mod's id and its configs (the real loader cannot be had here).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final List<ModConfigSpec> serverConfigs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() { return modId; }
    public List<ModConfigSpec> getServerConfigs() { return serverConfigs; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        serverConfigs.add(spec);
    }
}
