package app.util;

import functions.Operation;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments.
 */
public abstract class Preconditions {

    static final Operation NO_OP = new NoOp();

    /**
     * Returns the value unchanged so a check and an assignment fit in one expression. Zero fails
     * too.
     */
    public static int checkPositive(int value, String message) {

        if (value <= 0) {
            throw new IllegalArgumentException(message + " > 0 required but it was " + value);
        }
        return value;
    }


    /**
     * Fake, empty instance.
     */
    static final class NoOp implements Operation {
    }

}
