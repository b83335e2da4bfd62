// Stand-in for NeoForge's ModConfigSpec: integer values with ranges, read from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<IntValue> values;

    private ModConfigSpec(List<IntValue> values) {
        this.values = values;
    }

    /**
     * Reads the file, writing it with the defaults when missing. A number out of range is clamped
     * into it, anything else that is not a number gets the default, and corrections are saved.
     */
    public void load(Path file) {
        // NeoForge's ModConfigSpec has no load(Path); its config tracker opens the file and
        // corrects it.
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            boolean save = !Files.exists(file);
            config.load();
            for (IntValue value : values) {
                Object raw = config.get(value.path);
                int corrected = raw instanceof Number n ? (int) Math.max(value.min, Math.min(value.max, n.longValue())) : value.defaultValue;
                if (!(raw instanceof Number n) || n.longValue() != corrected) {
                    config.set(value.path, corrected);
                    save = true;
                }
                if (value.comment != null) {
                    config.setComment(value.path, " " + value.comment);
                }
                value.value = corrected;
            }
            if (save) {
                config.save();
            }
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<IntValue> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            // An empty path throws IndexOutOfBoundsException here, where NeoForge rejects popping
            // more levels than were pushed with an IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        /**
         * Only one comment line is kept, where NeoForge also takes several lines as varargs.
         */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            IntValue value = new IntValue(valuePath, comment, defaultValue, min, max);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class IntValue implements Supplier<Integer> {
        private final List<String> path;
        private final String comment;
        private final int defaultValue;
        private final int min;
        private final int max;
        private Integer value;

        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        @Override
        public Integer get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return value;
        }
    }
}
