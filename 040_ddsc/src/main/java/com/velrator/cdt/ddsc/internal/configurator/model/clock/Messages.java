/*
 * Localized texts for the clock model, loaded into the static String fields when the class
 * initializes.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.clock;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings of the clock model
 */
public class Messages extends NLS {
    /**
     * Names the messages bundle in this package; each public field receives the bundle entry of
     * the same name.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages";
    public static String ClockCircuit_ValueAtLeast;
    public static String ClockCircuit_ValueAtMost;
    public static String ClockCircuit_ProbableRecursionDetected;
    public static String ClockOption_MissingInput;
    public static String FunctionEvaluator_CannotEvaluate;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

}
