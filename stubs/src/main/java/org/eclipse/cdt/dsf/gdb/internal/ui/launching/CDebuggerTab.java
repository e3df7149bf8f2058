/* Stand-in for Eclipse CDT's DSF-GDB UI (org.eclipse.cdt.dsf.gdb.internal.ui.launching.CDebuggerTab): the Debugger
 * tab: it names the debugger of the launch and shows that debugger's own page (the dynamic tab), to which it
 * hands the launch configuration. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.ui.launching;

import org.eclipse.cdt.debug.ui.ICDebuggerPage;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class CDebuggerTab extends AbstractLaunchConfigurationTab {

	public static final String ATTR_DEBUGGER_ID = "org.eclipse.cdt.launch.DEBUGGER_ID"; //$NON-NLS-1$
	public static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$

	private final SessionType fSessionType;
	private Composite fDynamicTabHolder;
	private ICDebuggerPage fDynamicTab;
	private String fDebuggerId;
	private boolean fInitializeDefault;
	private ILaunchConfigurationWorkingCopy fWorkingCopy;

	public CDebuggerTab(SessionType sessionType, boolean attach) {
		fSessionType = sessionType;
	}

	protected SessionType getSessionType() {
		return fSessionType;
	}

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		fDynamicTabHolder = new Composite(comp, SWT.NONE);
		fDynamicTabHolder.setLayout(new GridLayout(1, false));
		fDynamicTabHolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		setControl(comp);
	}

	/** Picks the debugger for the project; this tab shows the one it was given. */
	protected void initDebuggerTypes(String projectID) {
		updateComboFromSelection();
	}

	/** Shows the page of the chosen debugger. */
	protected void updateComboFromSelection() {
		loadDynamicDebugArea();
	}

	/** Makes the page of the current debugger in the dynamic tab holder. */
	protected void loadDynamicDebugArea() {
	}

	protected Composite getDynamicTabHolder() {
		return fDynamicTabHolder;
	}

	protected ICDebuggerPage getDynamicTab() {
		return fDynamicTab;
	}

	protected void setDynamicTab(ICDebuggerPage tab) {
		fDynamicTab = tab;
	}

	protected String getIdForCurrentDebugger() {
		return fDebuggerId;
	}

	protected void setDebuggerId(String id) {
		fDebuggerId = id;
	}

	protected void setInitializing(boolean initializing) {
	}

	/** Whether the page, once made, sets its defaults in the configuration. */
	protected void setInitializeDefault(boolean init) {
		fInitializeDefault = init;
	}

	/** Called when the page changed: a new page sets its defaults when asked to, then the dialog updates. */
	protected void contentsChanged() {
		if (fInitializeDefault && fDynamicTab != null && fWorkingCopy != null) {
			fDynamicTab.setDefaults(fWorkingCopy);
			fDynamicTab.initializeFrom(fWorkingCopy);
		}
		updateLaunchConfigurationDialog();
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		if (fDynamicTab != null) {
			fDynamicTab.setDefaults(config);
		}
	}

	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		setInitializing(true);
		try {
			if (config instanceof ILaunchConfigurationWorkingCopy wc) {
				fWorkingCopy = wc;
			} else {
				fWorkingCopy = config.getWorkingCopy();
			}
			String id = config.getAttribute(ATTR_DEBUGGER_ID, (String) null);
			if (id != null) {
				setDebuggerId(id);
			}
			initDebuggerTypes(config.getAttribute(ATTR_PROJECT_NAME, "")); //$NON-NLS-1$
			if (fDynamicTab != null) {
				fDynamicTab.initializeFrom(config);
			}
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		} finally {
			setInitializing(false);
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		config.setAttribute(ATTR_DEBUGGER_ID, fDebuggerId);
		if (fDynamicTab != null) {
			fDynamicTab.performApply(config);
		}
	}

	@Override
	public boolean isValid(ILaunchConfiguration config) {
		setErrorMessage(null);
		if (fDynamicTab != null && !fDynamicTab.isValid(config)) {
			setErrorMessage(fDynamicTab.getErrorMessage());
			return false;
		}
		return true;
	}

	@Override
	public String getName() {
		return "Debugger"; //$NON-NLS-1$
	}
}
