/*
 * A blocking title-area dialog that asks for a trace buffer start address, a buffer size and the
 * external tool's executable path. The address and size fields are symbol-aware composites tied to
 * the launch configuration of the debug session found from the memory context. Initial values come
 * from the first registered buffer-info provider that returns both a start and a size. OK
 * re-validates, saves the tool path to the plugin preference store and closes. Callers then read
 * the accepted strings from `getBufferStartAddress` and `getBufferSize`, because the widgets are
 * disposed by then.
 */
package com.velrator.cdt.debug.rtos.external.threadx.ui;

import com.velrator.cdt.debug.rtos.external.RtosDebugPlugin;
import com.velrator.cdt.debug.rtos.external.extension.IBufferInfo;
import com.velrator.cdt.debug.rtos.external.extension.IThreadXBufferInfoProvider;
import com.velrator.cdt.debug.rtos.external.threadx.IToolInfo;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ThreadXDownloadDialog extends TitleAreaDialog {

	private final IToolInfo toolInfo;
	private SymbolComposite startAddressText; 
	private SymbolComposite bufferSizeText;
	private Text pathText;	

	/**
	 * Copied out of the widgets by `validate`, so the getters still work after the dialog closes.
	 * Both are null if never set.
	 */
	private String startAddress;
	private String bufferSize;
	/**
	 * Its session id is used to find the DSF session and, through it, the launch configuration.
	 */
	private IMemory.IMemoryDMContext fDmContext;
	private IPreferenceStore store;
	private static final int NUM_COLUMNS = 3;

	
	/**
	 * Create the dialog.
	 * @param parentShell
	 * @param dmContext 
	 */
	public ThreadXDownloadDialog(Shell parentShell,  IMemory.IMemoryDMContext dmContext, IToolInfo toolInfo) {
		super(parentShell);
		// Because the dialog blocks, `open` returns only after the dialog closes, and callers can
		// read the getters straight after it.
		setBlockOnOpen(true);
		this.toolInfo = toolInfo;
		this.fDmContext = dmContext;
		this.store = RtosDebugPlugin.getDefault().getPreferenceStore();
	}
	
	private ILaunchConfiguration getLaunchConfig() {
		final DsfSession session = DsfSession.getSession(fDmContext.getSessionId());
		final ILaunch launch = session.getModelAdapter(ILaunch.class);
		return launch.getLaunchConfiguration();
	}

	/**
	 * Checks the start address first. The size check runs only when the start passed, so only one
	 * message is shown at a time. The tool path is not checked here.
	 */
	private boolean validate() {
		String errorMessage = null;

		String startAddressString = startAddressText.getText();
		String size = bufferSizeText.getText();		

		if (startAddressString == null || startAddressString.isEmpty()) {
			errorMessage = Messages.ThreadXDebug_EnterBufStart;
		} else {
			this.startAddress = startAddressString;
		}

		if(errorMessage == null && (size == null || size.isEmpty())) {
			errorMessage = Messages.ThreadXDebug_EnterBufSize;
		} else {
			this.bufferSize = size;
		}
				
		setErrorMessage(errorMessage);
		return errorMessage == null;
	}
	/**
	 * Runs only after a browse selection. An empty path passes, and any other text must name an
	 * existing regular file.
	 */
	private boolean validateBrowsedPath() {
		String errorMessage = null;
		
		String userPath = pathText.getText();
		File exeFile = new File(userPath);
		
		if(!userPath.isEmpty()) {
			//Check the path points to an existing file
			if ( !exeFile.exists() || !exeFile.isFile() ) {
				errorMessage = MessageFormat.format( Messages.ThreadXDebug_PathInvalid, toolInfo.getToolName() );
			} 
		}		

		setErrorMessage(errorMessage);
		return errorMessage == null;		
	}

	/**
	 * Walks providers in registry order and stops at the first one whose info has both a non-empty
	 * start and a non-empty size. For example, a start of "tx_buf" and a size of "4096" fill the
	 * fields with "&tx_buf" and "4096". If no provider qualifies, the fields are left unchanged.
	 */
	private void setDefaultFromProject(ILaunchConfiguration launchConfig) {
		for(IThreadXBufferInfoProvider provider : RtosDebugPlugin.getBufferInfoProviderRegistry().getProviders()) {
			IBufferInfo bufferInfo = provider.getBufferInfo(launchConfig);

			if(bufferInfo != null) {
				if(!bufferInfo.getBufferStart().isEmpty() && !bufferInfo.getBufferSize().isEmpty()) {
					// We don't have a separate field for if we're displaying a symbol or a number, so we just put an & in for symbols if we can.
					// if we are putting the wrong thing then the user can fix
					startAddressText.setText("&" + bufferInfo.getBufferStart());
					bufferSizeText.setText(bufferInfo.getBufferSize());
					return;
				} else {
					// Either the start or size was empty so try the next provider
					continue;
				}
			}
			// no match so just try the next provider
		}

		// Couldn't find any info from the providers that we could use.
	}
	
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		ILaunchConfiguration launchConfig = getLaunchConfig();

		setTitleImage(toolInfo.getToolImage() );
		setTitle(toolInfo.getToolName() + Messages.ThreadXDebug_Debugging);
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(NUM_COLUMNS, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The default command counts as in use only when it is non-empty and equals the stored
		// path exactly.
		String toolPathValue = store.getString(toolInfo.getToolPathKey());
		String defaultToolCommand = toolInfo.getDefaultToolCommand();
		boolean isUsingDefaultToolCommand = !defaultToolCommand.isEmpty() && defaultToolCommand.equals(toolPathValue);

		Label lblBufferStartAddress = new Label(container, SWT.NONE);
		lblBufferStartAddress.setText(Messages.ThreadXDebug_BufStartAddress);

		// This label gives the field its own recent-values list, and `true` marks it as an address
		// so symbols picked here get a "&" prefix.
		startAddressText = new SymbolComposite(container, SWT.NONE, getLaunchConfig(), "traceXBufferStartAddress", true);
		GridData gdStartAddressText = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		// `getInitialSize` uses the preferred size, so this width hint largely sets the dialog's
		// width.
		gdStartAddressText.widthHint = 300;
		startAddressText.setLayoutData(gdStartAddressText);
		startAddressText.addModifyListener((e) -> validate());
		
		Label lblBufferSize = new Label(container, SWT.NONE);
		lblBufferSize.setText(Messages.ThreadXDebug_BufSize);

		// Marked as a non-address field, so a symbol picked here is inserted without "&".
		bufferSizeText = new SymbolComposite(container, SWT.NONE, launchConfig, "traceXBufferSize", false);
		bufferSizeText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

		bufferSizeText.setToolTipText(Messages.ThreadXDebug_BufSizeHint);
		
		final Button chkButton;
		// add the checkbox for having the path already set
		if (!defaultToolCommand.isEmpty()) {
			chkButton = new Button(container, SWT.CHECK);
			chkButton.setText( toolInfo.getDefaultToolCommandDescription() );
			chkButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, NUM_COLUMNS, 1));
			chkButton.setSelection(isUsingDefaultToolCommand);
		} else {
			chkButton = null;
		}

		// the browse button for the path to the tool
		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText(toolInfo.getToolName() + Messages.ThreadXDebug_Path);

		pathText = new Text(container, SWT.BORDER);

		pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		pathText.setToolTipText(Messages.ThreadXDebug_PathTooltip);
		pathText.setText(toolPathValue);
		pathText.setEnabled(!isUsingDefaultToolCommand);
		
		final Button browseButton = new Button(container, SWT.NONE);
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog browseDialog = new FileDialog(getShell(), SWT.OPEN);
				browseDialog.setFilterExtensions(new String[] { "*.exe" }); //$NON-NLS-1$
				String selected = browseDialog.open();
				if(selected != null) {
					pathText.setText(selected);
					validateBrowsedPath();
				}
			}
		});
		browseButton.setText("..."); //$NON-NLS-1$
		browseButton.setEnabled(!isUsingDefaultToolCommand);

		if(chkButton != null) {
			chkButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if(chkButton.getSelection()) {
						// `pathText` has no modify listener, so no path validation runs when the
						// default is filled in.
						pathText.setText(defaultToolCommand);
						pathText.setEnabled(false);
						browseButton.setEnabled(false);
					} else {
						pathText.setEnabled(true);
						browseButton.setEnabled(true);
					}
				}
			});
		}

		// Not supported yet, so the option is shown disabled
		Button btnUpdateExistingFile = new Button(container, SWT.CHECK);
		btnUpdateExistingFile.setEnabled(false);
		btnUpdateExistingFile.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnUpdateExistingFile.setText(Messages.ThreadXDebug_UpdateExisting);
		// Both field listeners are registered before `setDefaultFromProject`, so filling in the
		// defaults runs `validate`.
		bufferSizeText.addModifyListener((e) -> validate());
		
		setDefaultFromProject(launchConfig);
		// Attaches the tool's help context to the dialog shell.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.getShell(), toolInfo.getToolContextId());

		return area;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// Runs once the buttons exist, so an empty form opens with the "enter start address"
		// message shown. It does not disable OK.
		validate();
	}
	
	@Override
	protected void okPressed() {
		// An invalid form keeps the dialog open with its message showing. Only a valid one saves
		// the path text, including the default command when it is in use, and then closes with
		// `OK`.
		if(validate()) {
			store.setValue(toolInfo.getToolPathKey(), pathText.getText());
			setReturnCode(OK);
			close();
		}		
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Sizes the shell to its preferred size.
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}
	
	public String getBufferStartAddress(){
		return startAddress;		
	}

	public String getBufferSize() {
		return bufferSize;		
	}
}
