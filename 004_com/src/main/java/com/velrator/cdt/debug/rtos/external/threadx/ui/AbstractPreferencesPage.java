/*
 * A workbench preference page that lets the user choose the executable path of an external tool
 * and keeps it in the plugin's preference store under a key each subclass supplies. Subclasses
 * also provide the tool's name, image and tool info. `init` must run before `createContents`,
 * because it loads the store that `createContents` reads the saved path from. When the tool info
 * offers a non-empty default command, a checkbox switches between that command and a user-chosen
 * path, and while it is selected the text field and browse button are disabled. `performOk` writes
 * the field's text back to the store.
 */
package com.velrator.cdt.debug.rtos.external.threadx.ui;

import com.velrator.cdt.debug.rtos.external.RtosDebugPlugin;
import com.velrator.cdt.debug.rtos.external.threadx.IToolInfo;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractPreferencesPage extends PreferencePage implements IWorkbenchPreferencePage {
	
	private static final String DEFAULT_PATH = "";
	/**
	 * Three grid columns hold the label, the path field and the browse button; the default-command
	 * checkbox spans all three.
	 */
	private static final int NUM_COLUMNS = 3;
	
	/**
	 * Created in `createContents`. `validate`, `performOk` and `performDefaults` all read it, so
	 * they need the contents to exist first.
	 */
	private Text pathText;

	/**
	 * Assigned in `init`; `createContents` and `performOk` depend on it being set.
	 */
	private IPreferenceStore store;
	
	public AbstractPreferencesPage() {
		super();
		// These abstract methods run inside the superclass constructor, before any subclass
		// constructor body or field initializer, so implementations must not rely on subclass
		// instance fields.
		setDescription(MessageFormat.format( Messages.ThreadXDebug_SpecifyDebugOptions, getToolName()) );
		setImageDescriptor( getToolImageDescriptor() );
		setTitle(getToolName());

	}
	/**
	 * An empty path counts as valid. Any other text must name an existing regular file, so a
	 * directory such as "C:\tools" is rejected with the tool-specific message. `setValid` then
	 * enables or disables the page's OK handling.
	 */
	private void validate() {
		String userPath = pathText.getText();
		
		String errorMessage = null;
		File exeFile = new File(userPath);
		if(!userPath.isEmpty()) {
			//Check the path points to an existing file
			if ( !exeFile.exists() || !exeFile.isFile() ) {
				errorMessage = MessageFormat.format( Messages.ThreadXDebug_PathInvalid, getToolName() );
			} 
		}
		
		setErrorMessage(errorMessage);
		setValid(errorMessage == null);
	}

	@Override
	public Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		
		container.setLayout(new GridLayout(NUM_COLUMNS, false));
		// `IPreferenceStore.getString` yields an empty string when no value was saved, so a first
		// visit shows an empty field.
		String toolPathValue = store.getString(getToolPathKey());
		
		// we need to disable everything if we have the option set, but also remember what the default path was so we can go back to it.
		IToolInfo toolInfo = getToolInfo();
		String defaultToolCommand = "";
		boolean isUsingDefaultToolCommand = false;
		if(toolInfo != null)
		{
			defaultToolCommand = toolInfo.getDefaultToolCommand();
			// The checkbox starts selected only when the saved path equals the default command
			// exactly; an empty default never counts as a match.
			isUsingDefaultToolCommand = !defaultToolCommand.isEmpty() && defaultToolCommand.equals(toolPathValue);
		}
		// The anonymous checkbox listener below needs an effectively final copy.
		final String finalDefaultToolCommand = defaultToolCommand;

		final Button chkButton;
		// Without a non-empty default command no checkbox is created, and `chkButton` stays null;
		// the listener setup later is guarded on this.
		if (toolInfo != null && !defaultToolCommand.isEmpty()) {
			chkButton = new Button(container, SWT.CHECK);
			chkButton.setText( toolInfo.getDefaultToolCommandDescription() );
			chkButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, NUM_COLUMNS, 1));
			chkButton.setSelection(isUsingDefaultToolCommand);
		} else {
			chkButton = null;
		}

		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText(getToolName() + Messages.ThreadXDebug_Path);
				
		pathText = new Text(container, SWT.BORDER);
		pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		pathText.setText(toolPathValue);
		pathText.setToolTipText(Messages.ThreadXDebug_PathTooltip);
		// While the default command is in use, the path cannot be edited by hand or browsed.
		pathText.setEnabled(!isUsingDefaultToolCommand);
		// The listener fires on every text change, including `setText` calls from browsing, the
		// checkbox and `performDefaults`, so all of them re-validate.
		pathText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
		
		final Button browseButton = new Button(container, SWT.NONE);
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog browseDialog = new FileDialog(getShell(), SWT.OPEN);
				browseDialog.setFilterExtensions(new String[] { "*.exe" }); //$NON-NLS-1$
				// `open` returns null when the user cancels, and the current path is then left
				// unchanged.
				String selected = browseDialog.open();
				if(selected != null)
				{
					pathText.setText(selected);
					validate();
				}
			}
		});
		browseButton.setText("..."); //$NON-NLS-1$
		browseButton.setEnabled(!isUsingDefaultToolCommand);
		
		if(chkButton != null)
		{
			chkButton.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e) {
					if(chkButton.getSelection())
					{
						// `setText` fires the modify listener, which runs `validate`. The next two
						// calls then override its result, so the default command is accepted even
						// when it is not a path to an existing file.
						pathText.setText(finalDefaultToolCommand);
						setErrorMessage(null);
						setValid(true);
						pathText.setEnabled(false);
						browseButton.setEnabled(false);
					}
					else
					{
						// Unchecking keeps the default command text in the field and only
						// re-enables editing.
						pathText.setEnabled(true);
						browseButton.setEnabled(true);
					}
				}
			});
		}
        
        return container;
	}
	@Override
	public boolean performOk() {
		// Only the text is stored, and no separate checkbox flag is kept. On the next open the
		// checkbox state is rebuilt by comparing the stored text with the default command.
		store.setValue(getToolPathKey(), pathText.getText());
		return super.performOk();
	}

	@Override
	protected void performDefaults() {	
		// Only the field is cleared, which triggers validation. The store keeps its old value
		// until `performOk` saves.
		pathText.setText(DEFAULT_PATH); 
	}

	@Override
	public void init(IWorkbench workbench) {
		store =	RtosDebugPlugin.getDefault().getPreferenceStore();	
	}
	
	/**
	 * `getToolInfo` may return null. In that case `createContents` shows no checkbox and treats
	 * the default command as empty.
	 */
	protected abstract String getToolName();
	protected abstract ImageDescriptor getToolImageDescriptor();
	protected abstract String getToolPathKey();
	protected abstract IToolInfo getToolInfo();
}
