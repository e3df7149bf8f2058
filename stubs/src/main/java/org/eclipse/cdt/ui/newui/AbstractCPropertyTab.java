/* Stand-in for Eclipse CDT UI's org.eclipse.cdt.ui.newui.AbstractCPropertyTab: one tab of a CDT property page; the host page hands itself in, the tab builds its controls in usercomp and copies settings between resource descriptions. Only the members that are called or overridden. */
package org.eclipse.cdt.ui.newui;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractCPropertyTab {
	/** The composite that holds the tab's own controls. */
	protected Composite usercomp;
	/** The page that hosts the tab. */
	protected ICPropertyProvider page;

	/** Called by the host page: remembers it, builds the controls and, when it can be shown, shows its current settings. */
	public void createControls(Composite parent, ICPropertyProvider provider) {
		page = provider;
		createControls(parent);
		if (getResDesc() != null && canBeVisible()) {
			updateData(getResDesc());
		}
	}

	public void createControls(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		usercomp = new Composite(parent, SWT.NONE);
		usercomp.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/** The settings the host page currently shows, or null without a host. */
	public ICResourceDescription getResDesc() {
		return page == null ? null : page.getResDesc();
	}

	/** Whether the host page shows this tab. */
	public boolean canBeVisible() {
		return true;
	}

	/** The host page's events handed to the tab (handleTabEvent). */
	public static final int OK = 0;
	public static final int DEFAULTS = 6;

	/** The host page's event: OK applies the shown settings to them, DEFAULTS restores the defaults. */
	public void handleTabEvent(int kind, Object data) {
		if (kind == OK && getResDesc() != null) {
			performApply(getResDesc(), getResDesc());
		} else if (kind == DEFAULTS) {
			performDefaults();
		}
	}

	protected abstract void performApply(ICResourceDescription src, ICResourceDescription dst);

	protected abstract void performDefaults();

	protected abstract void updateData(ICResourceDescription cfg);

	protected abstract void updateButtons();
}
