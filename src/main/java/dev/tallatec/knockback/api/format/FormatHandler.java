package dev.tallatec.knockback.api.format;

import com.google.gson.JsonObject;

import dev.tallatec.knockback.api.Knockback;

/**
 * Handles knockback representation converting
 */
public interface FormatHandler {


    /**
     * Checks if the target knockback json object are using the format that target FormatHandler can read.
     *
     * @param input the json object
     * @return if the format of the input object can be read
     */
    boolean canDecode(JsonObject input);

    /**
     * Checks if the target knockback can be written with the format that current FormatHandler using
     *
     * @param knockback the target knockback
     * @return if the knockback can be written
     */
    boolean canEncode(Knockback knockback);

    /**
     * Decodes knockback information to target knockback instance
     *
     * @param knockback     the target knockback to write
     * @param input the json object
     * @return true if we successful to read
     */
    boolean decode(Knockback knockback, JsonObject input);

    /**
     * Writes knockback to json object with format that current FormatHandler using
     *
     * @param knockback the target knockback
     * @return format of current FormatHandler json object
     */
    JsonObject encode(Knockback knockback);
}
