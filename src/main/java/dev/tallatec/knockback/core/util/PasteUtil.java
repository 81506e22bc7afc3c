/*
 * Uploads a knockback profile's JSON to Pastebin as a public paste that expires after ten minutes.
 * create does the upload on the calling thread and returns the response. createAsync moves that
 * upload to a pool thread, formats a coloured success or error line, and hands the line back to
 * the main thread through TickClock.
 */
package dev.tallatec.knockback.core.util;

import com.besaba.revonline.pastebinapi.Pastebin;
import com.besaba.revonline.pastebinapi.impl.factory.PastebinFactory;
import com.besaba.revonline.pastebinapi.paste.PasteBuilder;
import com.besaba.revonline.pastebinapi.paste.PasteExpire;
import com.besaba.revonline.pastebinapi.paste.PasteVisiblity;
import com.besaba.revonline.pastebinapi.response.Response;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackConfig;
import dev.tallatec.knockback.api.clock.TickClock;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.bukkit.ChatColor;

public final class PasteUtil {

    private static final PastebinFactory FACTORY = new PastebinFactory();
    /**
     * Built on the first call to create from the dev key in KnockbackConfig and then reused, so a
     * key changed later is not picked up.
     */
    private static Pastebin PASTEBIN;

    public static Response<String> create(Knockback knockback) {
        if (PASTEBIN == null) {
            PASTEBIN = FACTORY.createPastebin(KnockbackConfig.get().getPastebinDevKey());
        }

        PasteBuilder paste = FACTORY.createPaste();
        paste.setTitle(knockback.getName() + "'s config JSON");
        // The paste body is the profile's JSON object rendered as a string and marked with the
        // "json" language.
        paste.setRaw(knockback.toJsonObject().toString());
        paste.setMachineFriendlyLanguage("json");
        paste.setVisiblity(PasteVisiblity.Public);
        paste.setExpire(PasteExpire.TenMinutes);

        return PASTEBIN.post(paste.build());
    }

    /**
     * Uploads the profile off the main thread, then tells the outcome on the main thread: the link, or why it failed
     */
    public static void createAsync(Knockback knockback, Consumer<String> outcome) {
        // Runs in CompletableFuture's default async pool; if create throws, the future completes
        // exceptionally and outcome is never called.
        CompletableFuture.runAsync(() -> {
            Response<String> response = create(knockback);
            String text = response.hasError() ? ChatColor.RED + "Paste failed: " + response.getError()
                    : ChatColor.GREEN + "Pasted " + knockback.getName() + ": " + response.get();
            // The consumer is called on the main thread with the finished message, not on the pool
            // thread.
            TickClock.get().postToMainThread(() -> outcome.accept(text));
        });
    }

    /**
     * Throws even when the constructor is reached through reflection.
     */
    private PasteUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
