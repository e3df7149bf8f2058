/* Stand-in for Eclipse CDT's DSF-GDB UI (org.eclipse.cdt.dsf.gdb.internal.ui.launching.GdbDebuggerPage): the GDB
 * debugger page: the GDB command and the GDB init file. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.ui.launching;

import org.eclipse.cdt.debug.ui.ICDebuggerPage;
import org.eclipse.cdt.dsf.gdb.IGDBLaunchConfigurationConstants;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Holds only two fields, the GDB command and the GDB command file; the CDT page also offers
 * further GDB options such as non-stop and reverse debugging, which this stub lacks.
 */
public class GdbDebuggerPage extends AbstractLaunchConfigurationTab implements ICDebuggerPage {

	private Text fGDBCommandText;
	private Text fGDBInitText;

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		new Label(comp, SWT.NONE).setText("GDB debugger:"); //$NON-NLS-1$
		fGDBCommandText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		fGDBCommandText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fGDBCommandText.addModifyListener(e -> updateLaunchConfigurationDialog());
		new Label(comp, SWT.NONE).setText("GDB command file:"); //$NON-NLS-1$
		fGDBInitText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		fGDBInitText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fGDBInitText.addModifyListener(e -> updateLaunchConfigurationDialog());
		setControl(comp);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME, "gdb"); //$NON-NLS-1$
		configuration.setAttribute(IGDBLaunchConfigurationConstants.ATTR_GDB_INIT,
				IGDBLaunchConfigurationConstants.DEBUGGER_GDB_INIT_DEFAULT);
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			fGDBCommandText.setText(configuration.getAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME, "gdb")); //$NON-NLS-1$
			fGDBInitText.setText(configuration.getAttribute(IGDBLaunchConfigurationConstants.ATTR_GDB_INIT,
					IGDBLaunchConfigurationConstants.DEBUGGER_GDB_INIT_DEFAULT));
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME, fGDBCommandText.getText().trim());
		configuration.setAttribute(IGDBLaunchConfigurationConstants.ATTR_GDB_INIT, fGDBInitText.getText().trim());
	}

	@Override
	public String getName() {
		return "Main"; //$NON-NLS-1$
	}
}
