package com.velrator.cdt.managedbuild.ui.internal.devicemigration;

import com.velrator.cdt.managedbuild.ui.internal.devicemigration.PgFileContentProvider.IPgFileNode;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * Provides check states to the check boxes of the file tree
 * 
 * @deprecated Part of the wizard-based device migration
 */
@Deprecated
public class PgFileCheckStateProvider implements ICheckStateListener, ICheckStateProvider {

	/**
	 * Returns whether a check box be checked depending on the state of the node
	 * @return Whether the node is checked or not
	 */
	@Override
	public boolean isChecked(Object element) {
		// Objects that are not file nodes never show as checked.
		if(element instanceof IPgFileNode) {
			return ((IPgFileNode)element).isSelected();
		}
		return false;
	}

	@Override
	public boolean isGrayed(Object element) {
		if(element instanceof IPgFileNode) {
			// A directory is grayed while any descendant is unchecked. Leaves always report all
			// children selected, so they are never grayed.
			return !((IPgFileNode)element).isAllChildrenSelected();
		}
		return false;
	}

	@Override
	public void checkStateChanged(CheckStateChangedEvent event) {
		if(event.getElement() instanceof IPgFileNode) {
			((IPgFileNode)event.getElement()).setSelected(event.getChecked());
		}
		if(event.getSource() instanceof CheckboxTreeViewer) {
			((CheckboxTreeViewer) event.getSource()).refresh();
		}
	}

}
