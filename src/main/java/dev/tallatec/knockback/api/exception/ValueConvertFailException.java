package dev.tallatec.knockback.api.exception;

/**
 * Thrown when the value cannot be converted to target type
 */
public class ValueConvertFailException extends IllegalArgumentException  {
    public ValueConvertFailException(String message) {
        super(message);
    }
}
