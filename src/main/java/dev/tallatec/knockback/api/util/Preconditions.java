package dev.tallatec.knockback.api.util;

public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Throws an {@link IllegalArgumentException} with the message when the expression is false
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
