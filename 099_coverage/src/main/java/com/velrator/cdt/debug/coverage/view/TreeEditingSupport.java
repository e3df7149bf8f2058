/*
 * Renames binaries and address ranges in the coverage tree: canEdit admits those two types,
 * getValue reads the title, and setValue stores the new name and refreshes the whole viewer so the
 * labels are redrawn.
 */
package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageModel;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Editing support for renaming binaries and address ranges in the coverage tree.
 */
public class TreeEditingSupport extends EditingSupport {

	private final TreeViewer viewer;

	public TreeEditingSupport(TreeViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return null;
	}

	@Override
	protected boolean canEdit(Object element) {
		if(element instanceof CoverageBinary){
			return true;
		}
		else if(element instanceof CoverageAddressRange ){
			return true;
		}
		else
			return false;
		}


	@Override
	protected Object getValue(Object element) {

			// The element must be a CoverageModel, since it is cast without a check.
			CoverageModel model = (CoverageModel) element;

			return model.getTitle();
		}

	@Override
	protected void setValue(Object element, Object value) {
		// The first matching type wins, so a binary or address range that is also a CoverageModel
		// goes through the first branch; a value that is not a String makes the cast throw
		// ClassCastException.
		if (element instanceof CoverageModel) {
			((CoverageModel)element).setName((String) value);
		}
		else if (element instanceof CoverageBinary) {
			((CoverageBinary)element).setName((String) value);
		}
		else if (element instanceof CoverageAddressRange) {
			((CoverageAddressRange)element).setName((String) value);
		}
		viewer.refresh();
	}
}
