// Stand-in for the pastebin client library (pastebin-java-api), which no registry serves: the members the project calls.
package com.besaba.revonline.pastebinapi;

import com.besaba.revonline.pastebinapi.paste.Paste;
import com.besaba.revonline.pastebinapi.response.Response;

public interface Pastebin {

    /**
     * Posts the paste
     *
     * @return the paste's address, or the error the API answered
     */
    Response<String> post(Paste paste);
}
