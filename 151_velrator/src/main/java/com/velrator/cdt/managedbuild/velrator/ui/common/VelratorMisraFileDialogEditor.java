/*
 * A build-option field editor for a file path: a text field, a browse button that opens a native
 * file dialog filtered to .rde files, and a workspace button that picks a workspace file and
 * stores it as a ${workspace_loc:...} expression. init must run first, because it creates the text
 * control and the workspace button that the other methods use. Both buttons write their choice
 * into the text. valueChanged then updates the valid state and writes each new text value into the
 * preference store under the preference name.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore;
import org.eclipse.cdt.ui.newui.CDTStatusInfo;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

public class VelratorMisraFileDialogEditor extends StringButtonFieldEditor implements ICustomBuildOptionEditor
{
    /**
     * One more than the base editor's label, text and change button, to make room for the
     * workspace button.
     */
    private static final int NUMBER_OF_CONTROLS = 4;
	/**
	 * Leaves one column each for the label, the change button and the workspace button; with 4
	 * columns the text spans 1.
	 */
	private static final int COLUMN_ADJUSTMENT = 3;
    
    // GUI controls
    private Button workspaceButton;
	
	@Override
	protected void adjustForNumColumns(int numColumns) 
	{
        ((GridData) getTextControl().getLayoutData()).horizontalSpan = numColumns - COLUMN_ADJUSTMENT;
    }
	
	@Override
	public int getNumberOfControls() {
		return NUMBER_OF_CONTROLS;
	}

	@Override
	public boolean init(IOption option, String extraArgument, String preferenceName, Composite parent) 
	{
	    // Initialise the field editor structure               
        init(option.getBaseId(), TextProcessor.process(option.getName()));  
        // createControl lays out the label, the text and the change button over
        // getNumberOfControls columns, so the workspace button added below falls into the fourth
        // column.
        createControl(parent); 
        setChangeButtonText(JFaceResources.getString("openBrowse"));  //$NON-NLS-1$
        // This goes through the override below, which stores null in place of the given text.
        setErrorMessage(JFaceResources.getString("FileFieldEditor.errorMessage")); //$NON-NLS-1$
        // Validation runs when the text loses focus rather than on every keystroke.
        setValidateStrategy(VALIDATE_ON_FOCUS_LOST);
        
        GridData gd = new GridData();
        gd.horizontalIndent = 25;
        getLabelControl(parent).setLayoutData(gd);
        
        workspaceButton = getWorkspaceControl(parent);
        GridData gd1 = new GridData();
        gd1.horizontalAlignment = GridData.FILL;
        int widthHint = convertHorizontalDLUsToPixels(workspaceButton, IDialogConstants.BUTTON_WIDTH);
        // Uses the larger of the standard dialog button width and the button's own preferred
        // width, so a long label is not clipped.
        gd1.widthHint = Math.max(widthHint, workspaceButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
        workspaceButton.setLayoutData(gd1);
        
        return true;
	}

	@Override
	public Control[] getToolTipSources() {
		return new Control[] { getLabelControl(), getTextControl() };
	}

	@Override
	protected String changePressed() 
	{
	    // The starting text is kept and returned unchanged if the dialog is cancelled.
	    String fileName = getStringValue();
	    FileDialog importDialog = new FileDialog(getShell(), SWT.OPEN);
	    
	    // Initialize the file dialog
	    String dialogName = com.velrator.cdt.managedbuild.velrator.ui.section.Messages.dialogMisraFileName;
	    String[] extensionNames = { com.velrator.cdt.managedbuild.velrator.ui.section.Messages.dialogMisraFileRdeExtensionDescription,
	                                com.velrator.cdt.managedbuild.velrator.ui.section.Messages.dialogMisraFileAllFileExtensionDescription};
	    importDialog.setFilterNames(extensionNames);
	    // Extensions pair with the filter names by index: .rde files first, then all files.
	    importDialog.setFilterExtensions(new String[] { "*.rde", "*.*"}); //$NON-NLS-1$ //$NON-NLS-2$
	    importDialog.setText(dialogName);
	    
	    // Initialize the file dialog file path
        IPreferenceStore store =  getPreferenceStore();
        // A tool-settings store starts the dialog in the selected configuration's project folder,
        // or leaves the dialog's default when no configuration is selected; any other store starts
        // in the JVM working directory.
        if ((store != null) && (store instanceof ToolSettingsPrefStore)) 
        {
            IConfiguration config =  ((ToolSettingsPrefStore)store).getSelectedConfig();
            if (config != null) 
            {
                IProject project = config.getOwner().getProject();
                importDialog.setFilterPath(project.getLocation().toOSString());
            }
        }
        else 
        {
            importDialog.setFilterPath(System.getProperty("user.dir")); //$NON-NLS-1$
        }

        // Start in the folder of the current file, if it exists
        File f = new File(fileName);
        // An existing file overrides the start folder with its parent; a relative name resolves
        // against the JVM working directory.
        if (f.exists()) 
        {
            importDialog.setFilterPath(f.getParent());
        }

        // Execute the file dialog
        String selectedPath = importDialog.open();
        
        // A cancelled dialog returns null, and null or empty keeps the previous file name.
        if (!VelratorToolUtilities.isStringNullOrEmpty(selectedPath))
        {
            fileName = selectedPath;
        }
	    
	    return fileName;
	}

    @Override
    public void setErrorMessage(String message) 
    {
        // Every message is replaced by null, so no error text is shown for this field.
        super.setErrorMessage(null);
    }

    @Override
    protected void valueChanged() 
    {
        setPresentsDefaultValue(false);
        // Validity is refreshed before the value is compared, so listeners see the new valid state
        // before the value event.
        boolean oldState = super.isValid();
        super.refreshValidState();
        
        if (super.isValid() != oldState)
        {
            fireStateChanged(IS_VALID, oldState, super.isValid());
        }
        
        String newValue = getTextControl().getText();
        if (!newValue.equals(oldValue)) 
        {
            String oldValueTmp = oldValue;
            oldValue = newValue;
            try 
            {
                fireValueChanged(VALUE, oldValueTmp, newValue);
                IPreferenceStore store =  getPreferenceStore();
                if (store != null) 
                {
                    store.setValue(getPreferenceName(), newValue);
                }
            } 
            catch (Exception e) 
            {
                // Restoring oldValue means the same text counts as a change again next time, so a
                // failed notification or store write is retried.
                oldValue = oldValueTmp;
                ManagedBuilderUIPlugin.log(e);
            }
        }
    }
    
    /**
     * Lets the user pick a workspace file and returns it as a workspace_loc variable, or null.
     */
    private String workspacePressed() 
    {
        // Stays null when the dialog is cancelled or nothing is selected, and null leaves the text
        // unchanged.
        String result = null;
        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(workspaceButton.getShell(),
                new WorkbenchLabelProvider(), new WorkbenchContentProvider());
        dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
        dialog.setTitle(com.velrator.cdt.managedbuild.velrator.ui.section.Messages.dialogMisraWspDirTitle);
        dialog.setMessage(com.velrator.cdt.managedbuild.velrator.ui.section.Messages.dialogMisraWspDirMsg);
        dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
        // Any selected folder or project gives an error status, so only files can be confirmed; an
        // empty or null selection is accepted.
        dialog.setValidator(selection -> 
        {
            if (selection != null)
            {
                for (Object sel : selection)
                {
                    if (!(sel instanceof IFile)) 
                    {
                        return new CDTStatusInfo(IStatus.ERROR, com.velrator.cdt.managedbuild.velrator.ui.section.Messages.dialogMisraWorkspaceFileErr);
                    }
                }
            }
            return new CDTStatusInfo();
        });
        
        if (dialog.open() == IDialogConstants.OK_ID) 
        {
            IResource resource = (IResource)dialog.getFirstResult();
            if (resource != null) 
            {
                // For example, /proj/rules/a.rde becomes ${workspace_loc:/proj/rules/a.rde}.
                result =  "${workspace_loc:" + resource.getFullPath() + "}";   //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        
        return result;
    }
    
    
    /**
     * Creates the button only once; later calls must pass the same parent.
     */
    private Button getWorkspaceControl(Composite parent) 
    {
        if (workspaceButton == null) 
        {
            workspaceButton = new Button(parent, SWT.PUSH);
            workspaceButton.setText(com.velrator.cdt.managedbuild.velrator.ui.section.Messages.misraWspButtonName);
            workspaceButton.setFont(parent.getFont());
            workspaceButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(evt -> 
            {
                String newValue = workspacePressed();
                if (newValue != null) 
                {
                    setStringValue(newValue);
                }
            }));
            // Clearing the field on dispose lets a later call create a fresh button.
            workspaceButton.addDisposeListener(event -> workspaceButton = null);
        }
        else 
        {
            checkParent(workspaceButton, parent);
        }
        return workspaceButton;
    }

    @Override
    public void setEnabled(boolean enabled, Composite parent) 
    {
        super.setEnabled(enabled, parent);

        if (workspaceButton != null) 
        {
            workspaceButton.setEnabled(enabled);
        }
    }
}
