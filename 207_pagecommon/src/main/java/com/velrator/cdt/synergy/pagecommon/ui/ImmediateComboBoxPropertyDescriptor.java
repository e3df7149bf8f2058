/*
 * Property descriptor whose editor is an ImmediateComboBoxCellEditor rather than the standard
 * combo editor, carrying over the labels and any validator.
 */
package com.velrator.cdt.synergy.pagecommon.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

/**
 * A simple subclass of {@link ComboBoxPropertyDescriptor} that forces the selection of an item.
 * 
 *
 */
public class ImmediateComboBoxPropertyDescriptor extends ComboBoxPropertyDescriptor {
	private String[] labels;
	
	public ImmediateComboBoxPropertyDescriptor(Object id, String displayName, String[] labelsArray) {
		super(id, displayName, labelsArray);
		
		// Kept here because createPropertyEditor needs the labels to build its own editor.
		labels = labelsArray;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new ImmediateComboBoxCellEditor(parent, labels, SWT.READ_ONLY);
		
		// A validator is copied only when one is set, so a descriptor without one yields an editor
		// without one.
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		
		return editor;
	}
}
