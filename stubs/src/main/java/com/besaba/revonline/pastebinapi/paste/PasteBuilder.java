// Stand-in for the pastebin client library's paste builder.
package com.besaba.revonline.pastebinapi.paste;

public class PasteBuilder {

    private String title = "";
    private String raw = "";
    private String language = "text";
    private PasteVisiblity visibility = PasteVisiblity.Public;
    private PasteExpire expire = PasteExpire.TenMinutes;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setMachineFriendlyLanguage(String language) {
        this.language = language;
    }

    public void setVisiblity(PasteVisiblity visibility) {
        this.visibility = visibility;
    }

    public void setExpire(PasteExpire expire) {
        this.expire = expire;
    }

    public Paste build() {
        return new Paste(title, raw, language, visibility, expire);
    }
}
