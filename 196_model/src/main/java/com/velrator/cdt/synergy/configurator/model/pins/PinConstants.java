/*
 * Names of generated C files; PinConfiguration uses the data and cfg names to build its export
 * paths.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

public class PinConstants {
	
	public static final String PIN_DATA_FILE_NAME = "pin_data.c";
	public static final String PIN_CFG_FILE_NAME = "bsp_pin_cfg.h";
	public static final String RE_PIN_C_FILE_NAME = "pin.c";
	public static final String RE_PIN_H_FILE_NAME = "pin.h";
}
