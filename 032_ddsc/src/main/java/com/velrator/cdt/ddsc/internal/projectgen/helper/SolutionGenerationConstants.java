/*
 * String keys for the properties of the solution-generation model: a flag for model
 * initialization, the option lists a dialog offers and the option it currently has selected. Each
 * key's value is the constant's own name minus the "PROPERTY_" prefix.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

public class SolutionGenerationConstants {

    /**
     * The private constructor keeps this constants holder from being created.
     */
    private SolutionGenerationConstants() {
    }

    // Overall Model Flags
    public static final String PROPERTY_MODEL_INITIALIZED = "MODEL_INITIALIZED"; //$NON-NLS-1$

    // Constants Strings - options in the dialog
    public static final String PROPERTY_AVAILABLE_FSP_VERSIONS = "AVAILABLE_FSP_VERSIONS"; //$NON-NLS-1$
    /**
     * Each available-options key from boards to toolchain versions has a matching selected key
     * below; FSP versions have only an available key.
     */
    public static final String PROPERTY_AVAILABLE_BOARDS = "AVAILABLE_BOARDS"; //$NON-NLS-1$
    public static final String PROPERTY_AVAILABLE_DEVICES = "AVAILABLE_DEVICES"; //$NON-NLS-1$
    public static final String PROPERTY_AVAILABLE_TEMPLATES = "AVAILABLE_TEMPLATES"; //$NON-NLS-1$
    public static final String PROPERTY_AVAILABLE_IDE_PROJECT_TYPES = "AVAILABLE_IDE_PROJECT_TYPES"; //$NON-NLS-1$
    public static final String PROPERTY_AVAILABLE_DEBUGGERS = "AVAILABLE_DEBUGGERS"; //$NON-NLS-1$
    public static final String PROPERTY_AVAILABLE_TOOLCHAINS = "AVAILABLE_TOOLCHAINS"; //$NON-NLS-1$
    public static final String PROPERTY_AVAILABLE_TOOLCHAIN_VERSIONS = "AVAILABLE_TOOLCHAIN_VERSIONS"; //$NON-NLS-1$

    // Constants Strings - selected current option in the dialog
    public static final String PROPERTY_SELECTED_BOARD = "SELECTED_BOARD"; //$NON-NLS-1$
    /**
     * Selected keys hold one choice from the list under the matching available key.
     */
    public static final String PROPERTY_SELECTED_DEVICE = "SELECTED_DEVICE"; //$NON-NLS-1$
    public static final String PROPERTY_SELECTED_TEMPLATE = "SELECTED_TEMPLATE"; //$NON-NLS-1$
    public static final String PROPERTY_SELECTED_IDE_PROJECT_TYPE = "SELECTED_IDE_PROJECT_TYPE"; //$NON-NLS-1$
    public static final String PROPERTY_SELECTED_DEBUGGER = "SELECTED_DEBUGGER"; //$NON-NLS-1$
    public static final String PROPERTY_SELECTED_TOOLCHAIN = "SELECTED_TOOLCHAIN"; //$NON-NLS-1$
    public static final String PROPERTY_SELECTED_TOOLCHAIN_VERSION = "SELECTED_TOOLCHAIN_VERSION"; //$NON-NLS-1$

}
