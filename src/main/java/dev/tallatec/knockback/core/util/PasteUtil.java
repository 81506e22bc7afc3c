package dev.tallatec.knockback.core.util;

import com.besaba.revonline.pastebinapi.Pastebin;
import com.besaba.revonline.pastebinapi.impl.factory.PastebinFactory;
import com.besaba.revonline.pastebinapi.paste.PasteBuilder;
import com.besaba.revonline.pastebinapi.paste.PasteExpire;
import com.besaba.revonline.pastebinapi.paste.PasteVisiblity;
import com.besaba.revonline.pastebinapi.response.Response;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackConfig;

public final class PasteUtil {

    private static final PastebinFactory FACTORY = new PastebinFactory();
    private static Pastebin PASTEBIN;

    public static Response<String> create(Knockback knockback) {
        if (PASTEBIN == null) {
            PASTEBIN = FACTORY.createPastebin(KnockbackConfig.get().getPastebinDevKey());
        }

        PasteBuilder paste = FACTORY.createPaste();
        paste.setTitle(knockback.getName() + "'s config JSON");
        paste.setRaw(knockback.toJsonObject().toString());
        paste.setMachineFriendlyLanguage("json");
        paste.setVisiblity(PasteVisiblity.Public);
        paste.setExpire(PasteExpire.TenMinutes);

        return PASTEBIN.post(paste.build());
    }

    private PasteUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
