/*
 * A named pin configuration made of components, listed as an array or fetched by id, where the
 * fetch by id may throw CoreException.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

import org.eclipse.core.runtime.CoreException;

public interface IDdscSdmGenericPinConfiguration {

	String getName();

	IDdscSdmGenericPinComponent[] getComponents();

	IDdscSdmGenericPinComponent getComponent(String id) throws CoreException;

}
