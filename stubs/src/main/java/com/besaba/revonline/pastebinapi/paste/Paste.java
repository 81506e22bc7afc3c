// Stand-in for the pastebin client library's paste: what is posted.
package com.besaba.revonline.pastebinapi.paste;

public class Paste {

    private final String title;
    private final String raw;
    private final String language;
    private final PasteVisiblity visibility;
    private final PasteExpire expire;

    Paste(String title, String raw, String language, PasteVisiblity visibility, PasteExpire expire) {
        this.title = title;
        this.raw = raw;
        this.language = language;
        this.visibility = visibility;
        this.expire = expire;
    }

    public String getTitle() {
        return title;
    }

    public String getRaw() {
        return raw;
    }

    public String getLanguage() {
        return language;
    }

    public PasteVisiblity getVisibility() {
        return visibility;
    }

    public PasteExpire getExpire() {
        return expire;
    }
}
