/*
 * Shows a dialog with a prompt label and an address input tied to the launch configuration, and on
 * OK captures the typed expression and saves the input's recent-entry list. Callers open the
 * dialog, then read the result through getExpression; it stays null if the dialog was cancelled.
 */
package com.velrator.cdt.debug.ui.views.memory;

import com.velrator.cdt.launch.ui.AddressComposite;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.internal.ui.DebugUIMessages;
import org.eclipse.debug.internal.ui.SWTFactory;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog to enter an expression for a memory block to monitor.
 */
public class BrowsingMonitorMemoryBlockDialog extends TrayDialog
{
    /**
     * Wrap width, in pixels, of the prompt label.
     */
    private static final int LABEL_WIDTH = 210;
    private AddressComposite fExpressionInput;
    private String fExpression;
    private ILaunchConfiguration fLaunchConfig;

    public BrowsingMonitorMemoryBlockDialog(Shell parentShell, ILaunchConfiguration launchConfig)
    {
        super(parentShell);
        fLaunchConfig = launchConfig;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite comp = (Composite) super.createDialogArea(parent);
        SWTFactory.createWrapLabel(comp, DebugUIMessages.MonitorMemoryBlockDialog_EnterExpressionToMonitor, 1, LABEL_WIDTH);

        // Built with the launch configuration given to the constructor.
        fExpressionInput = new AddressComposite(comp, SWT.NONE, fLaunchConfig, "memoryMonitorExpression");
        fExpressionInput.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.velrator.cdt.debug.ui.BrowsingMonitorMemoryBlockDialog_context");

        return comp;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(DebugUIMessages.MonitorMemoryBlockDialog_MonitorMemory);
    }

    @Override
    protected void okPressed()
    {
        // The text must be read before super.okPressed closes the dialog, because its widgets are
        // disposed after that.
        fExpression = fExpressionInput.getText();
        fExpressionInput.saveMruList();
        super.okPressed();
    }

    /**
     * Returns null unless OK was pressed.
     */
    public String getExpression()
    {
        return fExpression;
    }
}
