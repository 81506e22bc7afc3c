/*
 * Implements the YAML store for YamlConfiguration. Loading parses the whole file with SnakeYAML
 * into plain maps, lists and scalars. Saving builds the text by hand instead of dumping the map at
 * once, so comments can sit above keys: writeSection walks the class's stored fields in
 * declaration order, writes their comments, and either recurses into a commented nested section or
 * dumps that one key with SnakeYAML and indents its lines. The finished text then replaces the
 * file in one write.
 */
package dev.tallatec.knockback.api.config.yaml;

import dev.tallatec.knockback.api.config.Configuration;
import dev.tallatec.knockback.api.config.ConfigurationSource;
import dev.tallatec.knockback.api.config.annotation.Comment;
import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;
import dev.tallatec.knockback.api.config.annotation.NestedComment;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/**
 * Reads a YAML file into a map and writes a configuration's map back with its comments: the prepended comments, then
 * each field's {@link Comment} above its key, and inside a {@link NestedComment} field's section the comments of the
 * element class and its fields, indented to their depth.
 */
final class YamlSource implements ConfigurationSource<YamlConfiguration> {

    /**
     * Also set as the dumper's indent, so hand-written nested sections and SnakeYAML's own nesting
     * step by the same two spaces.
     */
    private static final String INDENT = "  ";

    private final Path path;
    private final YamlConfiguration.YamlProperties properties;
    private final Yaml yaml;

    YamlSource(Path path, YamlConfiguration.YamlProperties properties) {
        this.path = path;
        this.properties = properties;
        DumperOptions options = new DumperOptions();
        // Block style writes nested maps and lists one entry per line instead of inline braces or
        // brackets.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(INDENT.length());
        options.setSplitLines(false);
        // SafeConstructor limits loading to standard YAML types, so tags in the file cannot create
        // arbitrary Java objects.
        this.yaml = new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }

    @Override
    public Map<String, Object> loadConfiguration(YamlConfiguration configuration) throws IOException {
        try (Reader reader = Files.newBufferedReader(this.path, StandardCharsets.UTF_8)) {
            Object loaded = this.yaml.load(reader);
            // An empty file parses to null, and a top-level list or scalar is no map either; all
            // of these load as an empty map, so every field keeps its default.
            if (!(loaded instanceof Map)) {
                return new LinkedHashMap<>();
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) loaded;
            return map;
        }
    }

    @Override
    public void saveConfiguration(YamlConfiguration configuration, Map<String, Object> map) throws IOException {
        StringBuilder text = new StringBuilder();
        List<String> header = this.properties.getPrependedComments();
        if (!header.isEmpty()) {
            // A blank line then separates the header from the first key.
            writeComments(text, header.toArray(new String[0]), "");
            text.append('\n');
        }
        writeSection(text, configuration, configuration.getClass(), map, "");
        // A bare file name has no parent, hence the check.
        if (this.path.getParent() != null) {
            Files.createDirectories(this.path.getParent());
        }
        // Overwrites the whole file, so keys of the old file that the map lacks are not kept.
        Files.write(this.path, text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void writeSection(StringBuilder text, YamlConfiguration configuration, Class<?> type, Map<?, ?> map, String indent) {
        // Iterates the fields rather than the map so keys come out in declaration order with their
        // comments; map entries without a matching field are not written.
        for (Field field : Configuration.storedFields(type)) {
            String key = configuration.keyOf(field);
            if (!map.containsKey(key)) {
                continue;
            }
            Object value = map.get(key);
            Comment comment = field.getAnnotation(Comment.class);
            if (comment != null) {
                writeComments(text, comment.value(), indent);
            }
            Class<?> fieldType = field.getType();
            // Only a NestedComment field whose declared type is an element class, holding a
            // non-empty section, is written by hand; an empty section falls through and dumps as
            // key: {}.
            if (field.isAnnotationPresent(NestedComment.class) && fieldType.isAnnotationPresent(ConfigurationElement.class)
                    && value instanceof Map && !((Map<?, ?>) value).isEmpty()) {
                text.append(indent).append(key).append(":\n");
                Comment typeComment = fieldType.getAnnotation(Comment.class);
                if (typeComment != null) {
                    writeComments(text, typeComment.value(), indent + INDENT);
                }
                // Nested keys are still named through the top configuration's keyOf, so its Format
                // applies inside sections too.
                writeSection(text, configuration, fieldType, (Map<?, ?>) value, indent + INDENT);
            } else {
                // Dumping a one-entry map gives e.g. speed: 0.5, or a key line followed by its
                // list items; each line gets the current indent so it sits inside the enclosing
                // section.
                for (String line : this.yaml.dump(Collections.singletonMap(key, value)).split("\n")) {
                    text.append(indent).append(line).append('\n');
                }
            }
        }
    }

    private static void writeComments(StringBuilder text, String[] lines, String indent) {
        for (String line : lines) {
            // An empty comment line becomes a bare # without a trailing space.
            text.append(indent).append(line.isEmpty() ? "#" : "# " + line).append('\n');
        }
    }
}
