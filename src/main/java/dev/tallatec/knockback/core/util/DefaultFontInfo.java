package dev.tallatec.knockback.core.util;

/**
 * The widths of the characters of the game's default font, in pixels, without the pixel between two characters
 */
public enum DefaultFontInfo {
    ONE(1, "!,.:;'|il"),
    TWO(2, "`"),
    SPACE(3, " "),
    THREE(3, "\"I[]"),
    FOUR(4, "()<>{}fkt"),
    SIX(6, "@"),
    /**
     * The other ASCII characters
     */
    FIVE(5, ""),
    /**
     * Characters outside ASCII
     */
    DEFAULT(4, "");

    private final int length;
    private final String characters;

    DefaultFontInfo(int length, String characters) {
        this.length = length;
        this.characters = characters;
    }

    public int getLength() {
        return length;
    }

    public int getBoldLength() {
        return this == SPACE ? length : length + 1;
    }

    public static DefaultFontInfo getDefaultFontInfo(char c) {
        for (DefaultFontInfo info : values()) {
            if (info.characters.indexOf(c) >= 0) {
                return info;
            }
        }
        return c > ' ' && c < 127 ? FIVE : DEFAULT;
    }
}
