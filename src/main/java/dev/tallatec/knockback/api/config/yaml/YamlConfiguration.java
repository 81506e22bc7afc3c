/*
 * Ties a Configuration to one YAML file: each instance builds a YamlSource for its path and
 * properties and hands it out as the store, so load and save read and write that file.
 * YamlProperties carries the file-level header comments and is built through its Builder; DEFAULT
 * has none.
 */
package dev.tallatec.knockback.api.config.yaml;

import dev.tallatec.knockback.api.config.Configuration;
import dev.tallatec.knockback.api.config.ConfigurationSource;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * A configuration stored as a YAML file: its options are the subclass's fields (see {@link Configuration}), written
 * with their {@code @Comment}s above the keys.
 */
public abstract class YamlConfiguration extends Configuration<YamlConfiguration> {

    private final Path path;
    private final YamlSource source;

    /**
     * Uses DEFAULT, so the file gets no header comments.
     */
    protected YamlConfiguration(Path path) {
        this(path, YamlProperties.DEFAULT);
    }

    protected YamlConfiguration(Path path, YamlProperties properties) {
        this.path = path;
        this.source = new YamlSource(path, properties);
    }

    @Override
    protected ConfigurationSource<YamlConfiguration> getSource() {
        return this.source;
    }

    @Override
    protected YamlConfiguration getThis() {
        return this;
    }

    @Override
    public String toString() {
        // The path is what Configuration's load warnings print to name this configuration.
        return this.path.toString();
    }

    public static final class YamlProperties {

        /**
         * Shared instance built from an untouched Builder.
         */
        public static final YamlProperties DEFAULT = builder().build();

        private final List<String> prependedComments;

        private YamlProperties(Builder builder) {
            this.prependedComments = builder.prependedComments;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * @return the comment lines written at the top of the file
         */
        public List<String> getPrependedComments() {
            return this.prependedComments;
        }

        public static final class Builder {

            /**
             * Empty by default, in which case YamlSource writes neither a header nor the blank
             * line after it.
             */
            private List<String> prependedComments = Collections.emptyList();

            private Builder() {
            }

            public Builder setPrependedComments(List<String> prependedComments) {
                this.prependedComments = prependedComments;
                return this;
            }

            public YamlProperties build() {
                return new YamlProperties(this);
            }
        }
    }
}
