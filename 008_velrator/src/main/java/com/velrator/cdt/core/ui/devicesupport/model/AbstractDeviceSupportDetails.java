/*
 * Base for the support details of one device. It holds the name, series and family given at
 * construction, and returns null as the type extension id unless a subclass overrides it.
 */
package com.velrator.cdt.core.ui.devicesupport.model;

/**
 * Common details for all device support types.
 */
public abstract class AbstractDeviceSupportDetails implements IDeviceSupportDetail {

	private String name;
	private String series;
	private String family;

	public AbstractDeviceSupportDetails(String name, String series, String family) {
		super();
		this.name = name;
		this.series = series;
		this.family = family;
	}

	public String getName() {
		return name;
	}

	public String getSeries() {
		return series;
	}

	public String getFamily() {
		return family;
	}

	@Override
	public String getTypeExtensionId() {
		return null;
	}


}
