/*
 * Feeds a checkbox table from a ModulesModel: the rows are all of its modules, the check state is
 * each module's selected flag, and any model change triggers a full viewer refresh. inputChanged
 * moves the listener registration from the old model to the new one.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModulesContentChanged;

import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class UserComponentsContentProvider implements IStructuredContentProvider, ICheckStateProvider, IModulesContentChanged {

	private Viewer viewer = null;
	private ModulesModel model = null;

	public UserComponentsContentProvider() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
		// Unregistering from the old model stops it from refreshing this viewer after the input is
		// replaced.
		if(oldInput != null) {
			((ModulesModel) oldInput).removeContentChangedListener(this);
		}
		if(newInput != null) {
			model = (ModulesModel) newInput;
			model.addContentChangedListener(this);
		}
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input must be a ModulesModel, or the cast fails.
		return ((ModulesModel)inputElement).getAllModules().toArray();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void contentChanged(List<IModuleDetails> changedModules) {
		// Ignores which modules changed and refreshes everything, which also rereads the check
		// states through isChecked; the viewer must be a CheckboxTableViewer.
		if(model != null) {
			((CheckboxTableViewer)viewer).refresh();
		}
	}

	@Override
	public boolean isChecked(Object element) {
		// Only ModuleDetails instances expose a selected flag; other elements show as unchecked.
		if(model != null && element instanceof ModuleDetails) {
			ModuleDetails component = (ModuleDetails) element;
			return component.getSelected();
		}
		return false;
	}

	@Override
	public boolean isGrayed(Object element) {
		return false;
	}

}
