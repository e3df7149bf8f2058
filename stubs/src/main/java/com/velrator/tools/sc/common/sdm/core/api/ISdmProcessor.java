/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.api.ISdmProcessor): the project side of a system design model: generates the project's software and device models and turns imported ones into change set entries. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.api;

import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralInstance;
import com.velrator.tools.sc.common.sdm.core.model.DmPort;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmDeviceModel;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmSoftwareStackInstance;
import com.velrator.tools.sc.common.sdm.core.support.SdmLibraryComponent;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.core.runtime.CoreException;

public interface ISdmProcessor {

	Predicate<SdmLibraryComponent> getLibrarySoftwareComponentFilter();

	String getPeripheralParameter(String parameterType);

	List<SystemSdmSoftwareStackInstance> generateSdmSoftwareStackInstances() throws CoreException;

	SystemSdmDeviceModel generateSdmDeviceModel() throws CoreException;

	void save() throws CoreException;

	ISdmChangeSetEntry createSdmSoftwareChange(SystemSdmSoftwareStackInstance softwareStackInstance,
			Set<String> allocatedSoftwareStackInstanceIds, boolean remove) throws CoreException;

	List<ISdmChangeSetEntry> createSdmPeripheralChanges(List<DmPeripheralInstance> peripheralInstances,
			Map<String, String> peripheralDriverMap) throws CoreException;

	ISdmChangeSetEntry createSdmPortChange(DmPort port, boolean remove) throws CoreException;
}
