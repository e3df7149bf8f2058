/*
 * Wraps one software thread, exposing its display text and its directly referenced modules.
 * getSwpThread lets DdscSdmConfig add module references into this thread.
 */
package com.velrator.cdt.ddsc.sdm.data;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmThread;

import java.util.List;

public class DdscSdmThread implements IDdscSdmThread {

	private SwpThread fThread;
	
	public DdscSdmThread(SwpThread thread) {
		fThread = thread;
	}
	
	@Override
	public String getDisplay() {
		return fThread.getDisplay();
	}
	
	@Override
	public List<IDdscSdmModule> getModules() {
		// Lists only the thread's top-level modules as new immutable wrappers; nested modules come
		// from each module's getChildren.
		return List.copyOf(fThread.getModuleReferences().stream()
			.map(SwpModuleReference::getModule)
			.map(DdscSdmModule::new)
			.toList());
	}
	
	/**
	 * Read by DdscSdmConfig.addModule to attach a new reference to this thread.
	 */
	public SwpThread getSwpThread() {
		return fThread;
	}
	
}
