// Stand-in for the pastebin client library's visibilities, by their API code.
package com.besaba.revonline.pastebinapi.paste;

public enum PasteVisiblity {
    Public(0);

    private final int code;

    PasteVisiblity(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
