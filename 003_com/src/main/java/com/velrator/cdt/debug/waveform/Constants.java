package com.velrator.cdt.debug.waveform;

/**
 * Holds all the constants needed by the waveform plugin.
 * 
 */
public final class Constants {

    /**
     * Shared empty value, so callers reuse one constant instead of writing the literal.
     */
    public static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Constructor
     */
    private Constants() {
    }
}
