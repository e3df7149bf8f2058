/*
 * Gathers the string names of configuration events in one place, so code that raises an event and
 * code that reacts to it can refer to the same name.
 */
package com.velrator.cdt.ddsc.internal.pagecommon.settings;

public interface IConfigurationEventConstants {
	/**
	 * Because each event is identified by its string value, changing a value breaks any code that
	 * still matches on the old text.
	 */
	public static final String EVENT_PIN_NAVIGATE = "pinNavigate";	//$NON-NLS-1$
	public static final String EVENT_STACK_NAVIGATE = "stackNavigate";	//$NON-NLS-1$
	public static final String EVENT_USED_PINS_CONFIG = "usedPinsConfig";	//$NON-NLS-1$
	public static final String EVENT_PINS_CONFIG = "pinsConfig";	//$NON-NLS-1$
	public static final String EVENT_RTOS_DISPLAY = "rtosDisplay";	//$NON-NLS-1$
	public static final String EVENT_LINK_CONFIG = "eventLinkConfig";	//$NON-NLS-1$
	public static final String EVENT_LINK_UPDATE = "eventLinkUpdate";	//$NON-NLS-1$
	public static final String EVENT_UPDATE = "eventUpdate";	//$NON-NLS-1$
	public static final String EVENT_SELECTED_PIN_CONFIGS = "selectedPinConfigs";	//$NON-NLS-1$
}
