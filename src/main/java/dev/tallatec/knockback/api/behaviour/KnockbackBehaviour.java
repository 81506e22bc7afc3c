package dev.tallatec.knockback.api.behaviour;

import com.google.gson.JsonObject;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackBehaviourFactory;
import dev.tallatec.knockback.api.value.KnockbackValueParentAbstract;

/**
 * One part of a knockback profile, of a registered type, with its values.
 * Created through {@link dev.tallatec.knockback.api.KnockbackService#createBehaviourByName(String)}, so a
 * behaviour class needs a public no-argument constructor
 */
public abstract class KnockbackBehaviour extends KnockbackValueParentAbstract {

    private KnockbackBehaviourFactory factory;
    private Knockback parent;
    private String id;
    private boolean enabled = true;

    public String getId() {
        return id;
    }

    public Knockback getParent() {
        return parent;
    }

    /**
     * Called by {@link Knockback#addBehaviour(String, KnockbackBehaviour)}
     */
    public void setParent(Knockback parent, String id) {
        this.parent = parent;
        this.id = id;
    }

    public KnockbackBehaviourFactory getFactory() {
        return factory;
    }

    public void setFactory(KnockbackBehaviourFactory factory) {
        this.factory = factory;
    }

    public String getFactoryName() {
        return factory.getName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads "enabled" and the values from the behaviour's json object
     */
    public void loadJson(JsonObject json) {
        if (json.has("enabled")) {
            enabled = json.get("enabled").getAsBoolean();
        }
        loadValues(json);
    }

    public void saveJson(JsonObject json) {
        json.addProperty("enabled", enabled);
        saveValues(json);
    }
}
