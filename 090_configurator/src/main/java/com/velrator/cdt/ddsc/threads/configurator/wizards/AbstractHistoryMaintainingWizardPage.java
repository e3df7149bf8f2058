package com.velrator.cdt.ddsc.threads.configurator.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

/**
 * Wizard page that remembers the values last entered in its dialog settings.
 */
public abstract class AbstractHistoryMaintainingWizardPage extends WizardPage {

	/** The most entries a history keeps. */
	protected static final int COMBO_HISTORY_LENGTH = 5;

	protected AbstractHistoryMaintainingWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Puts the entry first in the history, drops an equal older entry and keeps at most
	 * COMBO_HISTORY_LENGTH entries.
	 */
	protected String[] addToHistory(String[] history, String newEntry) {
		List<String> entries = new ArrayList<String>();
		entries.add(newEntry);
		if (history != null) {
			for (String entry : history) {
				if (!entry.equals(newEntry) && entries.size() < COMBO_HISTORY_LENGTH) {
					entries.add(entry);
				}
			}
		}
		return entries.toArray(new String[entries.size()]);
	}

	/** Makes the push button at least as wide as the dialog's standard buttons. */
	protected void setPushButtonWidthHint(Button button) {
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		int preferred = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
		GridDataFactory.createFrom(button.getLayoutData() instanceof org.eclipse.swt.layout.GridData
				? (org.eclipse.swt.layout.GridData) button.getLayoutData()
				: new org.eclipse.swt.layout.GridData()).hint(Math.max(widthHint, preferred), SWT.DEFAULT)
				.applyTo(button);
	}
}
