// Stand-in for the pastebin client library's expiry times, by their API code.
package com.besaba.revonline.pastebinapi.paste;

public enum PasteExpire {
    TenMinutes("10M");

    private final String code;

    PasteExpire(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
