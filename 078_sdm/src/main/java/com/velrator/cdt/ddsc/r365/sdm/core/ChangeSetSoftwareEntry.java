/*
 * Adds or removes one software module in the project's SDM configuration. ADD places the module in
 * the selected thread through `addModule`, and REMOVE deletes it from the config. Without a
 * module, only a warning naming the component id is logged.
 */
package com.velrator.cdt.ddsc.r365.sdm.core;

import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmThread;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry;

import java.util.List;

import org.eclipse.core.runtime.ILog;

public class ChangeSetSoftwareEntry extends AbstractChangeSetEntry {

	private IDdscSdmConfig fConfig;
	private IDdscSdmModule fModule;
	private String fComponentId;

	public ChangeSetSoftwareEntry(boolean selected, ChangeSetType changeSetType, String componentId,
			IDdscSdmConfig config, IDdscSdmModule module, List<IDdscSdmThread> availableContainers,
			IDdscSdmThread container) {
		super(selected, changeSetType, availableContainers, container);
		this.fComponentId = componentId;
		this.fConfig = config;
		this.fModule = module;
	}

	@Override
	public String getDisplay() {
		if (fModule != null) {
			return fModule.getDisplay();
		}
		// Placeholder label when no module was resolved for the component.
		return "<Unspecified>";
	}

	@Override
	public void apply() {
		if (fModule != null) {
			// Only ADD and REMOVE act; any other change type leaves the config unchanged.
			if (getChangeSetType().equals(ISdmChangeSetEntry.ChangeSetType.ADD)) {
				addModule(fConfig, fModule);
				ILog.get().info("SDM software component added: " + fComponentId);
			}
			if (getChangeSetType().equals(ISdmChangeSetEntry.ChangeSetType.REMOVE)) {
				fConfig.removeModule(fModule);
				ILog.get().info("SDM software component removed: " + fComponentId);
			}
		} else {
			ILog.get().warn("SDM software component not known: " + fComponentId);
		}
	}

}
