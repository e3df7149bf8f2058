package com.velrator.cdt.core.ui.devicesupport.model;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;

/**
 * Provide information about the infrastructure support for a supported device.
 *
 */
public interface IDeviceSupportDetail extends IDeviceSupportModelNode {

	/** Bit mask used to identify the Project Generation support details type. */
	public static final int TYPE_PROJECT_GEN = 0x01;

	/** Bit mask used to identify the Debug support details type. */
	public static final int TYPE_DEBUG = 0x02;

	/** Bit mask used to identify the Code Generation support details type. */
	public static final int TYPE_CODE_GENERATION = 0x04;
	
	/** Bit mask used to identify a requested custom feature details. */
	public static final int TYPE_CUSTOM = 0x08;

	/**
	 * Get the supported device name.
	 */
	public String getName();

	/**
	 * Series and family may be null, for example for code generation and custom details.
	 */
	public String getSeries();
	public String getFamily();

	/**
	 * Get the support details type.
	 */
	public int getType();

	/**
	 * For custom details this is the feature ID; other types return null.
	 */
	public String getTypeExtensionId();

}
