/*
 * Gathers shared string constants: the names of generated pin source and header files, and the
 * element and attribute names used in the pin configuration document. Keeping them in one place
 * lets code that reads and code that writes that document agree on every spelling.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

public class PinConstants {

    public static final String PIN_DATA_FILE_NAME = "pin_data.c";
    public static final String PIN_CFG_FILE_NAME = "bsp_pin_cfg.h";
    public static final String RE_PIN_C_FILE_NAME = "pin.c";
    public static final String RE_PIN_H_FILE_NAME = "pin.h";

    public static final String CONFIG_ELEMENT_NAME = "raPinConfiguration";
    public static final String PINCFG = "pincfg";
    public static final String CONFIG_SETTING = "configSetting";
    public static final String NAME_ATTRIBUTE = "name";
    public static final String ACTIVE_ATTRIBUTE = "active";
    public static final String SELECTED_ATTRIBUTE = "selected";
    public static final String SYMBOL_ATTRIBUTE = "symbol";
    public static final String DEFAULT_SYMBOL = "g_bsp_pin_cfg";

    public static final String KEY_IMPORT_CONFIGURATION_FRAGMENT = "ImportConfigurationFragment";

    public static final String SPACE = " ";	//$NON-NLS-1$
	public static final String EMPTY_STRING = "";		//$NON-NLS-1$
}
