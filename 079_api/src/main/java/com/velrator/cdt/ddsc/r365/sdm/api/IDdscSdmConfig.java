/*
 * Describes one configuration: strings for its key, device family, device, board and version, a
 * save step that can fail with CoreException, and the modules, threads and pin data it holds.
 * createModule and isModuleCreationValid both take a factory id. addModule takes a module together
 * with its parent thread, while removeModule takes only the module. Both pin managers are looked
 * up by a string key.
 */
package com.velrator.cdt.ddsc.r365.sdm.api;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinInfoProvider;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinNumberManager;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinScriptingProvider;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;

public interface IDdscSdmConfig {

	String getKey();

	String getDeviceFamily();

	String getDeviceName();

	String getBoardName();

	String getFspVersion();

	void save() throws CoreException;

	Set<String> getModuleIds();

	Map<String, String> getPeripheralIds();

	IDdscSdmModule createModule(String factoryId);

	boolean isModuleCreationValid(String factoryId);

	void addModule(IDdscSdmModule module, IDdscSdmThread parentThread);

	void removeModule(IDdscSdmModule module);

	List<IDdscSdmThread> getThreads();

	IDdscSdmPinInfoProvider getPinInfoProvider();

	IDdscSdmPinScriptingProvider getPinScriptingProvider();

	IDdscSdmPinFunctionManager getPinFunctionManager(String key);

	IDdscSdmPinNumberManager getPinNumberManager(String key);

}
