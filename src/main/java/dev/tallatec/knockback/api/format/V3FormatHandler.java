/*
 * Reads and writes knockback profiles in a JSON layout of a name plus a behaviours array, where
 * each entry carries an id, a factory type name and the behaviour's own fields. Decoding rebuilds
 * the knockback's behaviour list from scratch through the knockback service and then orders it by
 * an optional priority. Encoding walks the knockback's behaviours in list order and lets each one
 * add its own fields.
 */
package dev.tallatec.knockback.api.format;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles knockback v3 JSON format
 */
public class V3FormatHandler implements FormatHandler {

    @Override
    public boolean canDecode(JsonObject jsonObject) {
        return jsonObject.has("behaviours");
    }

    @Override
    public boolean canEncode(Knockback knockback) {
        return true;
    }

    @Override
    public boolean decode(Knockback knockback, JsonObject json) {
        // Clearing first makes decode replace, rather than merge with, any behaviours the
        // knockback already had.
        knockback.getBehaviours_internal().clear();

        // The name key is required: if it is missing, get returns null and calling getAsString on
        // it throws.
        knockback.setName(json.get("name").getAsString());

        if (json.has("behaviours")) {
            JsonArray behavioursSection = json.get("behaviours").getAsJsonArray();
            // The map is created lazily, so profiles without any priority keep their file order
            // and skip the sort.
            Map<KnockbackBehaviour, Integer> priorityMap = null;
            for (JsonElement element : behavioursSection) {
                JsonObject section = element.getAsJsonObject();
                String id = section.get("id").getAsString();
                String behaviourType = section.get("type").getAsString();
                if (behaviourType == null) {
                    continue;
                }
                KnockbackBehaviour behaviour = KnockbackService.get().createBehaviourByName(behaviourType);
                if (behaviour == null) {
                    throw new IllegalArgumentException("The behaviour with name '" + behaviourType + "' does not exists");
                }
                if (section.has("priority")) {
                    if (priorityMap == null) {
                        priorityMap = new HashMap<>();
                    }
                    priorityMap.put(behaviour, section.get("priority").getAsInt());
                }

                knockback.addBehaviour(id, behaviour);

                behaviour.loadJson(section);
            }

            // Higher priority first
            if (priorityMap != null) {
                Map<KnockbackBehaviour, Integer> finalPriorityMap = priorityMap;
                // Sorts in descending order, and behaviours without a priority count as 0; for
                // example, priorities 5, none and -1 end up ordered 5, 0, -1.
                knockback.getBehaviours_internal().sort((a, b) ->
                        Integer.compare(
                                finalPriorityMap.getOrDefault(b, 0),
                                finalPriorityMap.getOrDefault(a, 0)
                        )
                );
            }
        }

        // Returns true on every path that does not throw.
        return true;
    }

    @Override
    public JsonObject encode(Knockback knockback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", knockback.getName());
        JsonArray jsonArray = new JsonArray();
        for (KnockbackBehaviour behaviour : knockback.getBehaviours()) {
            JsonObject behaviourObject = new JsonObject();
            behaviourObject.addProperty("id", behaviour.getId());
            // The type is written as the factory name, which decode later passes back to
            // createBehaviourByName.
            behaviourObject.addProperty("type", behaviour.getFactoryName());

            behaviour.saveJson(behaviourObject);

            jsonArray.add(behaviourObject);
        }
        jsonObject.add("behaviours", jsonArray);
        return jsonObject;

    }

}
