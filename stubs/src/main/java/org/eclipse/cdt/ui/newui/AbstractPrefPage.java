/* Stand-in for Eclipse CDT UI's org.eclipse.cdt.ui.newui.AbstractPrefPage: a workbench preference page whose content a subclass builds in createWidgets. Only the members that are called or overridden. */
package org.eclipse.cdt.ui.newui;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractPrefPage extends PreferencePage implements IWorkbenchPreferencePage {

	@Override
	public void init(IWorkbench workbench) {
		// nothing to initialize
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(new GridLayout());
		createWidgets(composite);
		return composite;
	}

	/** Builds the page's content in the given composite. */
	public abstract void createWidgets(Composite c);

	/** Text shown above the page's content, or null for none. */
	protected abstract String getHeader();

	/** True when the page edits one set of settings (not one per configuration). */
	protected abstract boolean isSingle();

	/** The resource settings the page edits, or null for none. */
	public abstract ICResourceDescription getResDesc();
}
