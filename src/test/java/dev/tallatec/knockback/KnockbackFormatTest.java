/*
 * Round-trip tests of the knockback profile formats. Each profile is written to a JSON file in the
 * working directory, read through Knockback.loadFromJson, checked behaviour by behaviour, then
 * saved and parsed back with Gson to see which format the save chose. The two flat v2 formats,
 * advanced and enhanced, map their keys onto behaviours with the ids base, hitDelay and pot; the
 * v3 format lists behaviours with ids, types, priorities and value modifiers. The last test asks
 * FormatHandlerFactory which decoder it picks, and checks that a v3 profile is saved as v2 only
 * when its behaviours have exactly the v2 shape. One server is started for the whole class before
 * the first test.
 */
package dev.tallatec.knockback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackEntity;
import dev.tallatec.knockback.api.ProjectileType;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourClassic;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourEnhanced;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourHitBase;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourHitDelay;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourProjectile;
import dev.tallatec.knockback.api.format.FormatHandlerFactory;
import dev.tallatec.knockback.api.format.V3FormatHandler;
import dev.tallatec.knockback.api.format.v2.V2AdvancedFormatHandler;
import dev.tallatec.knockback.api.format.v2.V2EnhancedFormatHandler;
import dev.tallatec.knockback.api.value.ValueInfo;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;

/** Profiles in each format read through Knockback.loadFromJson() and written back through save(). */
class KnockbackFormatTest {

    /**
     * A flat v2 advanced profile of 30 keys, name and type included; vertical is a quoted string
     * while the others are bare numbers, so both forms must load.
     */
    private static final String ADVANCED = "{'name':'adv','type':'advanced','horizontal':0.35,'vertical':'0.42','wtap_hori':0.6,'wtap_vert':0.05,"
            + "'should_inherit_horizontal':false,'should_inherit_vertical':true,'inherit_hori':0.3,'inherit_vert':0.7,'ground_hori':1.1,"
            + "'ground_vert':0.9,'sprint_slowdown_hori':0.5,'sprint_stop':false,'rod_hori':0.25,'rod_vert':0.3,'bow_hori':0.45,'bow_vert':0.2,"
            + "'should_limit_y_different':true,'y_different_limit':1.5,'vertical_limit':0.38,'friction':1.8,'combo_mode':true,'combo_height':2.0,"
            + "'combo_vertical':0.15,'combo_damage_ticks':12,'hit_delay':15,'pot_fall_speed':0.07,'pot_offset':-15,'pot_throw_multiplier':0.6}";

    /**
     * Runs once for the class; none of these tests stops the server.
     */
    @BeforeAll
    static void startServer() throws IOException {
        TestServer.start();
    }

    private static Knockback load(String name, String json) throws IOException {
        Path path = Paths.get(name + ".json");
        // Writes name.json in the working directory, so tests that reuse a name such as v3 or
        // shape overwrite the earlier file; a failed load fails the test here.
        Files.write(path, json.replace('\'', '"').getBytes());
        Knockback knockback = new Knockback();
        knockback.setPath(path);
        assertTrue(knockback.loadFromJson());
        return knockback;
    }

    private static JsonObject saved(Knockback knockback) throws IOException {
        knockback.save();
        return JsonParser.parseString(new String(Files.readAllBytes(knockback.getPath()))).getAsJsonObject();
    }

    @Test
    void v2AdvancedLoadsAndIsSavedAsAdvanced() throws IOException {
        Knockback knockback = load("adv", ADVANCED);
        assertEquals("adv", knockback.getName());
        KnockbackBehaviourClassic base = (KnockbackBehaviourClassic) knockback.getBehaviour("base");
        assertEquals(0.35F, base.getHorizontal().getValue(Number.class).floatValue());
        assertEquals(0.42F, base.getVertical().getValue(Number.class).floatValue());
        assertEquals(false, base.getShouldInheritHorizontal().getValue(Boolean.class));
        assertEquals(1.5F, base.getYDifferentLimit().getValue(Number.class).floatValue());
        assertEquals(12F, base.getComboDamageTicks().getValue(Number.class).floatValue());
        KnockbackBehaviourHitDelay hitDelay = (KnockbackBehaviourHitDelay) knockback.getBehaviour("hitDelay");
        assertEquals(15, hitDelay.getHitDelay().getValue(Integer.class));
        // hit_delay 15 is not the vanilla 20, so the hitDelay behaviour is on.
        assertTrue(hitDelay.isEnabled());
        KnockbackBehaviourProjectile pot = (KnockbackBehaviourProjectile) knockback.getBehaviour("pot");
        // The pot_ keys become a projectile behaviour with id pot and type POTION, and pot_offset
        // -15 becomes its offset.
        assertEquals(ProjectileType.POTION, pot.getType().getValue(ProjectileType.class));
        assertEquals(-15F, pot.getOffset().getValue(Number.class).floatValue());

        // Changed before saving, so the check below shows that save writes the current value, 2.5,
        // not the loaded 1.8.
        base.getFriction().set(2.5F);
        JsonObject json = saved(knockback);
        assertEquals("advanced", json.get("type").getAsString());
        assertEquals("2.5", json.get("friction").getAsString());
        // getAsString also accepts JSON numbers and booleans, so these checks pin the text of each
        // value, not its JSON type.
        assertEquals("0.42", json.get("vertical").getAsString());
        assertEquals("true", json.get("combo_mode").getAsString());
        assertEquals("15", json.get("hit_delay").getAsString());
        // 30 keys, as many as ADVANCED has: the save neither drops nor adds any.
        assertEquals(30, json.size());
    }

    @Test
    void v2EnhancedLoadsAndIsSavedAsEnhanced() throws IOException {
        // stop_sprint is the quoted 'false' and still reads as Boolean false; potion_off_set is
        // the enhanced key that becomes the pot offset.
        Knockback knockback = load("enh", "{'name':'enh','type':'enhanced','horizontal':0.3,'vertical':0.36,'air_horizontal':0.32,'air_vertical':0.31,"
                + "'horizontal_limit':0.9,'vertical_limit':0.39,'friction':2.2,'slowdown':0.55,'stop_sprint':'false','hit_delay':20,"
                + "'potion_fall_speed':0.04,'potion_off_set':-18,'potion_throw_multiplier':0.45}");
        KnockbackBehaviourEnhanced base = (KnockbackBehaviourEnhanced) knockback.getBehaviour("base");
        assertEquals(0.32F, base.getAirHorizontal().getValue(Number.class).floatValue());
        assertEquals(0.55F, base.getSprintingSlowdown().getValue(Number.class).floatValue());
        assertEquals(false, base.getStopSprinting().getValue(Boolean.class));
        // hit delay 20 is vanilla: the behaviour is off
        assertFalse(knockback.getBehaviour("hitDelay").isEnabled());
        assertEquals(-18F, ((KnockbackBehaviourProjectile) knockback.getBehaviour("pot")).getOffset().getValue(Number.class).floatValue());

        JsonObject json = saved(knockback);
        assertEquals("enhanced", json.get("type").getAsString());
        assertEquals("0.36", json.get("vertical").getAsString());
        assertEquals("0.45", json.get("potion_throw_multiplier").getAsString());
        assertEquals(15, json.size());
    }

    @Test
    void v3LoadsWithPriorityAliasesAndModifiersAndIsSavedAsV3() throws IOException {
        Knockback knockback = load("v3", "{'name':'v3','behaviours':["
                + "{'id':'hits','type':'velocities'},"
                + "{'id':'kb','type':'classic','priority':5,'enabled':false,'friction':1.5,"
                + "'vertical':{'value':0.4,'modifiers':[{'id':'p','type':'ping','pingRange':'100..200','multiplierRange':'1.0..2.0'}]}},"
                + "{'id':'delay','type':'hitDelay','priority':9,'hitDelay':8}]}");
        assertEquals("v3", knockback.getName());
        // Behaviours are ordered by priority, highest first: delay at 9, kb at 5, then hits, which
        // sets none, reversing the listed order.
        assertEquals("delay kb hits", String.join(" ", knockback.getBehaviours().stream().map(b -> b.getId()).toArray(String[]::new)));
        // Type 'velocities' loads as KnockbackBehaviourHitBase, and the save below writes it back
        // as hitBase.
        assertTrue(knockback.getBehaviour("hits") instanceof KnockbackBehaviourHitBase);
        KnockbackBehaviourClassic kb = (KnockbackBehaviourClassic) knockback.getBehaviour("kb");
        assertFalse(kb.isEnabled());
        assertEquals(1.5, kb.getFriction().getValue(Number.class).doubleValue());
        assertEquals(0.4, kb.getHorizontal().getValue(Number.class).doubleValue(), "a key left out keeps its default");
        // 0.6 is 0.4 × 1.5, the multiplier halfway through 1.0..2.0 for a ping halfway through
        // 100..200; at ping 300, outside the range, the plain 0.4 comes back.
        assertEquals(0.6, kb.getVertical().value(new ValueInfo(ping(150), null)).doubleValue(), 1e-9);
        assertEquals(0.4, kb.getVertical().value(new ValueInfo(ping(300), null)).doubleValue(), 1e-9);
        assertEquals(8, ((KnockbackBehaviourHitDelay) knockback.getBehaviour("delay")).getHitDelay().getValue(Integer.class));

        JsonObject json = saved(knockback);
        assertFalse(json.has("type"));
        // Saved in priority order, so index 2 is hits and index 1 is kb.
        JsonObject hits = json.getAsJsonArray("behaviours").get(2).getAsJsonObject();
        assertEquals("hitBase", hits.get("type").getAsString());
        JsonObject vertical = json.getAsJsonArray("behaviours").get(1).getAsJsonObject().getAsJsonObject("vertical");
        assertEquals("ping", vertical.getAsJsonArray("modifiers").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("1.0..2.0", vertical.getAsJsonArray("modifiers").get(0).getAsJsonObject().get("multiplierRange").getAsString());

        // Loading the saved JSON again gives the same 0.6, so the modifier's ranges survive the
        // round trip.
        Knockback again = load("v3", json.toString());
        assertEquals(0.6, ((KnockbackBehaviourClassic) again.getBehaviour("kb")).getVertical().value(new ValueInfo(ping(150), null)).doubleValue(), 1e-9);
    }

    /** An entity of that ping (the ping modifier asks for nothing else). */
    private static KnockbackEntity ping(int ping) {
        // Every interface method returns the ping, boxed as an Integer, whatever its name; a call
        // to a method whose return type cannot take an Integer fails.
        return (KnockbackEntity) Proxy.newProxyInstance(KnockbackEntity.class.getClassLoader(), new Class<?>[]{KnockbackEntity.class}, (proxy, method, args) -> ping);
    }

    @Test
    void formatIsChosenByTypeKeyAndByProfileShape() throws IOException {
        FormatHandlerFactory factory = FormatHandlerFactory.INSTANCE;
        // type 'advanced' is enough for the advanced decoder, even without a behaviours array.
        assertTrue(factory.findDecoder(json("{'type':'advanced'}")) instanceof V2AdvancedFormatHandler);
        assertTrue(factory.findDecoder(json("{'type':'enhanced','behaviours':[]}")) instanceof V2EnhancedFormatHandler);
        // An unknown type with a behaviours array goes to v3; with neither a known type nor
        // behaviours, the factory throws IllegalArgumentException.
        assertTrue(factory.findDecoder(json("{'type':'other','behaviours':[]}")) instanceof V3FormatHandler);
        assertThrows(IllegalArgumentException.class, () -> factory.findDecoder(json("{'name':'x'}")));

        // The exact v2 shape: base, hitDelay, and a pot projectile; the two format arguments set
        // the base type and the projectile type.
        String v2Shape = "{'id':'base','type':'%s'},{'id':'hitDelay','type':'hitDelay'},{'id':'pot','type':'projectile','projectileType':'%s'}";
        // A classic base with POTION saves as advanced and an enhanced base as enhanced; PEARL, a
        // hitBase base or an extra fifth behaviour keeps the v3 behaviours list.
        assertEquals("advanced", saved(load("shape", "{'name':'s','behaviours':[" + String.format(v2Shape, "classic", "POTION") + "]}")).get("type").getAsString());
        assertEquals("enhanced", saved(load("shape", "{'name':'s','behaviours':[" + String.format(v2Shape, "enhanced", "POTION") + "]}")).get("type").getAsString());
        assertTrue(saved(load("shape", "{'name':'s','behaviours':[" + String.format(v2Shape, "classic", "PEARL") + "]}")).has("behaviours"));
        assertTrue(saved(load("shape", "{'name':'s','behaviours':[" + String.format(v2Shape, "hitBase", "POTION") + "]}")).has("behaviours"));
        assertTrue(saved(load("shape", "{'name':'s','behaviours':[" + String.format(v2Shape, "classic", "POTION") + ",{'id':'x','type':'vanilla'}]}")).has("behaviours"));
    }

    private static JsonObject json(String json) {
        // Turns single quotes into double ones, as load does, so the JSON in these tests needs no
        // escapes.
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
    }
}
