/*
 * SWT panel that lets the user pick the executable file to debug with a file dialog and reports
 * whether one has been chosen. The chosen path is held in executablePath; the read-only text field
 * only mirrors it. setDebugExecutable updates both and fires SWT.Modify, so a listening page can
 * call validate again.
 */
package com.velrator.cdt.launch.dsf.debugonly.projectgen.pages.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DebugExecutableSettingsComposite extends Composite {

    private Composite compositeExecutable;
    private Label lblExecutablePath;
    private Button btnBrowseExecutable;
    private Text textExecutable;
    /**
     * Null until a file is chosen or set; validate treats null and empty text the same, as an
     * error.
     */
    private String executablePath = null;

    private class BrowseButtonHandler extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            Button button = (Button) e.getSource();
            FileDialog dlgBrowseExe = new FileDialog(button.getShell());
            dlgBrowseExe.setFilterExtensions(new String[] { "*.*" });
            dlgBrowseExe.setText("Browse Executable");
            // Starts the dialog from the text currently shown, which is the last chosen path, or
            // empty before the first choice.
            dlgBrowseExe.setFilterPath(textExecutable.getText());
            // open returns null when the dialog is cancelled, so the previous path is kept and no
            // Modify event is fired.
            String executableFilePath = dlgBrowseExe.open();
            if (executableFilePath != null) {
                setDebugExecutable(executableFilePath);
            }
        }
    }

    public DebugExecutableSettingsComposite(Composite parent, int style) {
        super(parent, style);
        setLayout(new FillLayout());
        {
            compositeExecutable = new Composite(this, SWT.NONE);
            compositeExecutable.setLayout(new GridLayout(1, false));
            {
                Group groupExecutable = new Group(compositeExecutable, SWT.NONE);
                groupExecutable.setText("Device Executable");
                groupExecutable.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
                groupExecutable.setLayout(new GridLayout(3, false));

                lblExecutablePath = new Label(groupExecutable, SWT.NONE);
                lblExecutablePath.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
                lblExecutablePath.setText("Executable Path: ");

                // Read-only, so the path changes only through the browse button or a call to
                // setDebugExecutable.
                textExecutable = new Text(groupExecutable, SWT.BORDER | SWT.READ_ONLY);
                textExecutable.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1));

                btnBrowseExecutable = new Button(groupExecutable, SWT.NONE);
                btnBrowseExecutable.setText("...");
                btnBrowseExecutable.addSelectionListener(new BrowseButtonHandler());
            }
        }
    }

    /**
     * SWT normally refuses subclasses of its widget classes outside its own package; this empty
     * override lets this class extend Composite.
     */
    @Override
    protected void checkSubclass() {
        // Allow to extend
    }

    /**
     * @return the executablePath
     */
    public String getDebugExecutable() {
        return executablePath;
    }

    /**
     * @param executableFileName the executablePath to set
     */
    public void setDebugExecutable(String executableFileName) {
        executablePath = executableFileName;
        // A null argument sets executablePath to null but leaves the last path visible in the text
        // field.
        if (executableFileName != null) {
            executablePath = executableFileName;
            if (textExecutable != null && !textExecutable.isDisposed()) {
                textExecutable.setText(executableFileName);
            }
        }
        // Modify fires on every call, including null and unchanged values, so listeners always
        // re-validate.
        notifyListeners(SWT.Modify, null);
    }
    
    public IStatus validate() {
        if (executablePath == null || executablePath.isEmpty())
            return new Status(IStatus.ERROR, "unknown", "No executable file selected for debugging");
        return Status.OK_STATUS;
    }

}
