package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import com.velrator.cdt.core.common.CheckboxComposite;
import com.velrator.cdt.core.common.RadioButtonsComposite;
import com.velrator.cdt.core.common.TextMenu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * This is common class for UI related utility functions.
 */
public class CCRXUIUtilities {

	public static final String PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.velrator.ccrx.projectType";

	/**
	 * Constructor for CCRXUIUtilities.
	 */
	private CCRXUIUtilities() {
	}

	public static Object getSelectedData(Control source) {
		if (source instanceof Combo) {
			Combo combo = (Combo) source;
			if (combo.getItems().length != 0 && combo.getSelectionIndex() != -1) {
				// Returns the data stored under the selected item's text. An empty combo, or one
				// with no selection, falls through to getTextAndComboValue, which returns null for a Combo.
				return combo.getData(combo.getItem(combo.getSelectionIndex()));
			}
		} else if (source instanceof Button) {
			Button bttn = (Button) source;
			int styl = bttn.getStyle();
			// Only check and radio buttons give a Boolean; push buttons fall through and end as
			// null.
			if ((styl & (SWT.CHECK | SWT.RADIO)) != 0) {
				return bttn.getSelection();
			}
		}
		return getTextAndComboValue(source);
	}

	private static Object getTextAndComboValue(Control source) {
		if (source instanceof Text) {
			return ((Text) source).getText();
		} else if (source instanceof TextMenu) {
			return ((TextMenu) source).getValue();
		} else if (source instanceof RadioButtonsComposite) {
			return ((RadioButtonsComposite) source).getValue();
		} else if (source instanceof CheckboxComposite) {
			return ((CheckboxComposite) source).getSelectedValues();
		}
		// Controls of any other type yield null.
		return null;
	}
}
