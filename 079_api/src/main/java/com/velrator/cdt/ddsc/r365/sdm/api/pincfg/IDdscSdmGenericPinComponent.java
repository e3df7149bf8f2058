/*
 * A component of a pin configuration holding configs, pins and properties. Each kind can be listed
 * as an array or fetched singly by id, and only the lookups by id may throw CoreException.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

import org.eclipse.core.runtime.CoreException;

public interface IDdscSdmGenericPinComponent {

	String getId();

	IDdscSdmGenericPinConfig[] getConfigs();

	IDdscSdmGenericPinConfig getConfig(String id) throws CoreException;

	IDdscSdmGenericPinPin[] getPins();

	IDdscSdmGenericPinPin getPin(String id) throws CoreException;

	IDdscSdmGenericPinProperty[] getProperties();

	IDdscSdmGenericPinProperty getProperty(String id) throws CoreException;

}
