// Stand-in for NeoForge's ModConfigSpec: values read from a TOML file with night-config (the real loader cannot be had here).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public void load(Path file) {
        if (!Files.exists(file)) {
            values.forEach(value -> value.read(null));
            return;
        }
        try (FileConfig config = FileConfig.of(file)) {
            config.load();
            values.forEach(value -> value.read(config.get(value.path)));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The comment text is dropped here, while NeoForge writes it above the entry in the TOML
         * file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public ConfigValue<Boolean> define(String path, boolean defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, raw -> raw instanceof Boolean b ? b : null));
        }

        public ConfigValue<Integer> defineInRange(String path, int defaultValue, int min, int max) {
            return add(new ConfigValue<>(path, defaultValue,
                    raw -> raw instanceof Integer i && i >= min && i <= max ? i : null));
        }

        public ConfigValue<Double> defineInRange(String path, double defaultValue, double min, double max) {
            return add(new ConfigValue<>(path, defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                      Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path, defaultValue, raw -> {
                if (!(raw instanceof List<?> list) || !list.stream().allMatch(elementValidator)) {
                    return null;
                }
                @SuppressWarnings("unchecked")
                List<? extends T> checked = (List<? extends T>) List.copyOf(list);
                return checked;
            }));
        }

        private <T> ConfigValue<T> add(ConfigValue<T> value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(String path, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        private void read(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            // A missing or invalid value falls back to the default only in memory; NeoForge also
            // corrects the file on disk.
            value = read != null ? read : defaultValue;
        }

        @Override
        public T get() {
            // Gives the default before any load, where NeoForge throws if the config is not loaded
            // yet.
            return value;
        }
    }
}
