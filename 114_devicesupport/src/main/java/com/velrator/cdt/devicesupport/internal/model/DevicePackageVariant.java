/*
 * Describes one package variant of a device, read by Jackson: the package name is taken from the
 * map key, and the shared device properties sit in the same JSON object, not a nested one.
 */
package com.velrator.cdt.devicesupport.internal.model;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.velrator.cdt.devicesupport.devicedb.ICommonDeviceProperties;
import com.velrator.cdt.devicesupport.devicedb.IDevicePackage;
import com.velrator.cdt.devicesupport.json.annotations.JsonMapKey;

import java.util.Objects;

public class DevicePackageVariant extends AbstractDeviceChild implements IDevicePackage {

	@JsonMapKey
	private String packageName;

	@JsonUnwrapped
	private CommonDeviceProperties commonPropterties;

	/** For Jackson's use only */
	protected DevicePackageVariant() {
	}

	public String getPackageName() {
		// Throws NullPointerException when the name was never set.
		return Objects.requireNonNull(packageName, "Object not created by Jackson");
	}

	public String getFullName() {
		// No separator: device "AB" and package "CD" give "ABCD".
		return getDevice().getDeviceName() + packageName;
	}

	public ICommonDeviceProperties getProperties() {
		return commonPropterties;
	}
}
