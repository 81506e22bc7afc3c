/*
 * Picks the format handler for reading or writing knockback JSON. The registered handlers are
 * tried in the order they were added, first the V2 advanced handler and then the V2 enhanced one,
 * and the first that accepts the input wins. If none of them accepts it, the V3 handler is used
 * when it accepts, and an IllegalArgumentException is thrown when it does not.
 */
package dev.tallatec.knockback.api.format;

import com.google.gson.JsonObject;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.format.v2.V2AdvancedFormatHandler;
import dev.tallatec.knockback.api.format.v2.V2EnhancedFormatHandler;

import java.util.ArrayList;
import java.util.List;

public class FormatHandlerFactory {

    public static final FormatHandlerFactory INSTANCE = new FormatHandlerFactory();

    private final FormatHandler defaultFormatHandler = new V3FormatHandler();

    private final List<FormatHandler> formatHandlers = new ArrayList<>();

    public FormatHandlerFactory() {
        // Each new factory registers the two V2 handlers, and calling init again adds them a
        // second time.
        init();
    }

    public void init() {
        formatHandlers.add(V2AdvancedFormatHandler.INSTANCE);
        formatHandlers.add(V2EnhancedFormatHandler.INSTANCE);
    }

    public FormatHandler findDecoder(JsonObject jsonObject) {
        for (FormatHandler formatHandler : formatHandlers) {
            if (formatHandler.canDecode(jsonObject)) {
                return formatHandler;
            }
        }
        // The V3 handler decodes only objects that have a behaviours key, so any other object not
        // claimed by a V2 handler ends in this exception.
        if (!defaultFormatHandler.canDecode(jsonObject)) {
            throw new IllegalArgumentException("You cannot decode target json strings to knockback format! " + jsonObject);
        }

        return defaultFormatHandler;
    }

    public FormatHandler findEncoder(Knockback knockback) {
        for (FormatHandler formatHandler : formatHandlers) {
            if (formatHandler.canEncode(knockback)) {
                return formatHandler;
            }
        }
        // Any knockback not claimed by a V2 handler is therefore encoded in the V3 layout.
        if (!defaultFormatHandler.canEncode(knockback)) {
            throw new IllegalArgumentException("You cannot encode target knockback to json format!");
        }

        return defaultFormatHandler;
    }

    public FormatHandler getDefaultFormatHandler() {
        return defaultFormatHandler;
    }
}
