/*
 * Base for change-set entries that carry a selection flag, a change type and a choice of target
 * thread. Each candidate `IDdscSdmThread` is wrapped in a `DdscSdmChangeSetContext` at
 * construction. The selected context is remembered, and subclasses place new modules into that
 * thread through `addModule`.
 */
package com.velrator.cdt.ddsc.r365.sdm.core;

import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmThread;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetContext;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractChangeSetEntry implements ISdmChangeSetEntry {

	private boolean fSelected;
	private ChangeSetType fChangeSetType;
	private DdscSdmChangeSetContext fSelectedContext;
	private List<ISdmChangeSetContext> fAvailableContexts;

	protected AbstractChangeSetEntry(boolean selected, ChangeSetType changeSetType,
			List<IDdscSdmThread> availableContexts, IDdscSdmThread selectedContext) {
		super();
		this.fSelected = selected;
		this.fChangeSetType = changeSetType;
		this.fAvailableContexts = new ArrayList<>();
		// A null list is treated as empty, so the entry has no available contexts.
		if (availableContexts != null) {
			for (IDdscSdmThread context : availableContexts) {
				DdscSdmChangeSetContext ddscSdmContext = new DdscSdmChangeSetContext(context);
				fAvailableContexts.add(ddscSdmContext);
				// Uses an identity match, so the selected context is the same wrapper object as
				// its entry in the available list.
				if (context == selectedContext) {
					fSelectedContext = ddscSdmContext;
				}
			}
		}
		// A selected thread that is not in the available list still gets its own wrapper, but it
		// is not added to the list.
		if (fSelectedContext == null && selectedContext != null) {
			fSelectedContext = new DdscSdmChangeSetContext(selectedContext);
		}
	}

	@Override
	public boolean isSelected() {
		return fSelected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.fSelected = selected;
	}

	@Override
	public ChangeSetType getChangeSetType() {
		return fChangeSetType;
	}

	@Override
	public void selectContext(ISdmChangeSetContext context) {
		// Contexts of any other `ISdmChangeSetContext` type are ignored, and the previous
		// selection is kept.
		if (context instanceof DdscSdmChangeSetContext ddscContext) {
			this.fSelectedContext = ddscContext;
		}
	}

	@Override
	public ISdmChangeSetContext getSelectedContext() {
		return fSelectedContext;
	}

	@Override
	public List<ISdmChangeSetContext> getAvailableContexts() {
		// Returns an unmodifiable copy, so callers cannot change the entry's list.
		return List.copyOf(fAvailableContexts);
	}

	@Override
	public String getContextDisplay() {
		// With no selection, shows the first available context; with neither, returns null.
		if (fSelectedContext != null) {
			return fSelectedContext.getDisplay();
		} else if (!fAvailableContexts.isEmpty()) {
			return fAvailableContexts.get(0).getDisplay();
		}
		return null;
	}

	protected void addModule(IDdscSdmConfig config, IDdscSdmModule module) {
		// With no selected context the module is added with a null thread, and the config decides
		// where it goes.
		config.addModule(module, fSelectedContext != null ? fSelectedContext.getThread() : null);
	}

}
