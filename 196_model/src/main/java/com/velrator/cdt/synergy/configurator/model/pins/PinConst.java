/*
 * Shared XML element and attribute names and small strings for pin configuration handling.
 * CONFIG_ELEMENT_NAME is the root that the merge creates, while the legacy name matches the
 * element PinConfiguration reads and writes. DEFAULT_SYMBOL has the same value as
 * PinConfiguration's own default symbol.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

public class PinConst {
	public static final String CONFIG_ELEMENT_NAME = "raPinConfiguration"; //$NON-NLS-1$
	public static final String PINCFG = "pincfg"; //$NON-NLS-1$
	public static final String CONFIG_SETTING = "configSetting"; //$NON-NLS-1$

	public static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$
	public static final String ACTIVE_ATTRIBUTE = "active"; //$NON-NLS-1$
	public static final String SELECTED_ATTRIBUTE = "selected"; //$NON-NLS-1$
	public static final String SYMBOL_ATTRIBUTE = "symbol"; //$NON-NLS-1$

	public static final String DEFAULT_SYMBOL = "g_bsp_pin_cfg"; //$NON-NLS-1$

	public static final String KEY_IMPORT_CONFIGURATION_FRAGMENT = "ImportConfigurationFragment"; //$NON-NLS-1$

	public static final String SPACE = " "; //$NON-NLS-1$
	public static final String EMPTY_STRING = ""; //$NON-NLS-1$

	public static final String CONFIG_ELEMENT_NAME_LEGACY_SYNERGY = "synergyPinConfiguration"; //$NON-NLS-1$

	private PinConst() {

	}
}
