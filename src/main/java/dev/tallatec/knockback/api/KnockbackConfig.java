package dev.tallatec.knockback.api;

import dev.tallatec.knockback.api.config.annotation.Comment;
import dev.tallatec.knockback.api.config.yaml.YamlConfiguration;

import java.nio.file.Path;

/**
 * The knockback settings file
 */
public class KnockbackConfig extends YamlConfiguration {

    private static KnockbackConfig instance;

    @Comment("The profile of players who have no profile of their own (vanilla: the built-in one)")
    private String globalKnockback = "vanilla";

    @Comment("The /knockback editor: V2 (text commands) or V3 (chat menus)")
    private EditorType editorType = EditorType.V3;

    @Comment("The pastebin.com developer key that profiles are pasted with")
    private String pastebinDevKey = "";

    public KnockbackConfig(Path path) {
        super(path);
    }

    public static KnockbackConfig get() {
        return instance;
    }

    /**
     * Reads the file, writing it with the defaults where it or a key is missing, and makes it the one {@link #get()} gives
     */
    public static void load(Path path) {
        instance = new KnockbackConfig(path);
        instance.loadAndSave();
    }

    /**
     * Gets the name of the profile that players without their own profile get
     */
    public String getGlobalKnockback() {
        return globalKnockback;
    }

    public void setGlobalKnockback(String globalKnockback) {
        this.globalKnockback = globalKnockback;
    }

    public EditorType getEditorType() {
        return editorType;
    }

    public String getPastebinDevKey() {
        return pastebinDevKey;
    }

    public enum EditorType {
        /**
         * The text editor of TallatecSpigot2
         */
        V2,
        /**
         * The chat menus
         */
        V3
    }
}
