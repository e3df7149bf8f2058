/*
 * Property descriptor whose editor is an ImmediateComboBoxCellEditor over the same labels given to
 * the superclass, with the descriptor's validator copied over when one is set.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

public class ImmediateComboBoxPropertyDescriptor extends ComboBoxPropertyDescriptor {

	private String[] labels;

	public ImmediateComboBoxPropertyDescriptor(Object id, String displayName, String[] labelsArray) {
		super(id, displayName, labelsArray);
		// Kept so createPropertyEditor can hand the labels to the custom editor.
		this.labels = labelsArray;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new ImmediateComboBoxCellEditor(parent, labels, SWT.READ_ONLY);
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}

}
