/*
 * Direct-edit manager that starts the cell editor with a label's current text and can attach a
 * validator. When a validator is given, a listener keeps the editor's text always valid by
 * restoring the last accepted text and caret position each time an edit fails validation.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Text;

public class VEChildDirectEditManager extends  DirectEditManager
{
	private Label label;
	private ICellEditorValidator cellValidator = null;
	
	public VEChildDirectEditManager(GraphicalEditPart source, Class editorType,
			CellEditorLocator locator, ICellEditorValidator validator, Label label)
	{
		super(source, editorType, locator);
		cellValidator = validator;
		this.label = label;
	}
	
	@Override
	protected void initCellEditor() 
	{
		// Declared final so the anonymous listener below can capture it as its first known-valid
		// value.
		final String initialLabelText = label.getText();
		getCellEditor().setValue(initialLabelText);

		// set validation on Cell Editor
		if(cellValidator != null)
		{
			getCellEditor().setValidator(cellValidator);

			getCellEditor().addListener(new ICellEditorListener() {
				// Listener state: the most recent text that passed validation and its caret
				// position. Both start from the label text and caret 0.
				String lastValidValue = initialLabelText;
				int lastCaretPos = 0;
				
				@Override
				public void editorValueChanged(boolean oldValidState,
						boolean newValidState) 
				{					
					// The cast assumes the editor type passed to the constructor creates a Text
					// control.
					Text control = (Text) getCellEditor().getControl();
					if(control != null)
					{
						// On failure the edit is rolled back. For example, with a 5-character
						// limit, "abcde" plus a typed "f" fails and the text returns to "abcde"
						// with the caret at its earlier position.
						if(newValidState == false)
						{	
							int caretPosRestore = lastCaretPos;
							control.setText(lastValidValue);
							control.setSelection(caretPosRestore);
						}
						
						// Recorded after any rollback, so this always holds the text now shown,
						// which is a valid one.
						lastValidValue = control.getText();
						lastCaretPos = control.getCaretPosition();						
					}					
				}

				@Override
				public void cancelEditor() {}

				@Override
				public void applyEditorValue() {}});
		}
	}

}
