package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.trace.ui.TraceMessages;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/******************************************************************************
 * DESCRIPTION:
 * The class TraceSaveDialog represents the dialog for saving trace records
 * to a file.
 *******************************************************************************/
public class TraceSaveDialog extends TitleAreaDialog 
{
    /* Maximum file path length */
    private static final int MAX_FILEPATH_LENGTH = 218;
    /* default record limit for the save operation if not set*/
    private static int DEFAULT_RECORD_LIMIT = 1000;
    /* file path where the user wishes to save records */
    private String filePath = new String();
    /* max records to save */
    private int recordCountMax = DEFAULT_RECORD_LIMIT;
    Button useRecordLimit;
    /* max records text spot */
    Text maxRecordsText;
    /* file text spot */
    Text fileText;

    /****************************************************************************
     * NAME:
     * TraceSaveDialog()
     *
     * DESCRIPTION:
     *  Constructor
     *
     * PARAMETERS:
     *  @param parentShell - the Parent shell
     *
     * RETURNS:
     *      @return void
     * THROWS:
     *      none
     ****************************************************************************/
    public TraceSaveDialog(Shell parentShell) 
    {
        super(parentShell);
    }

    /****************************************************************************
     * NAME:
     * createDialogArea()
     *
     * DESCRIPTION:
     * creates the contents for the dialog
     *
     * PARAMETERS:
     *  @param parent - the Parent composite
     *
     * RETURNS:
     * @return the dialog area
     ****************************************************************************/
    @Override
    protected Control createDialogArea(Composite parent) 
    {
        Composite dialogArea = (Composite) super.createDialogArea(parent);

        Composite composite = new Composite(dialogArea, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        GridLayout layout = new GridLayout(3, false);
        composite.setLayout(layout);
        Label fileLabel = new Label(composite, SWT.NONE);
        fileLabel.setText(TraceMessages.TraceView_TraceSaveDialog_FilePathText);
        fileLabel.setLayoutData(new GridData());

        this.fileText = new Text(composite, SWT.BORDER);
        this.fileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.fileText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) 
            {
                /* validate */
                TraceSaveDialog.this.validateAll();
            }
        });

        Button fileBrowseButton = new Button(composite, SWT.NONE);
        fileBrowseButton.setLayoutData(new GridData());
        fileBrowseButton.setText(TraceMessages.TraceView_TraceSaveDialog_BrowseText);
        fileBrowseButton.addSelectionListener(new SelectionListener() 
        {
            @Override
            public void widgetSelected(SelectionEvent e) 
            {
                // open a file dialog
                FileDialog dlg = new FileDialog(getShell(), SWT.SAVE);
                dlg.setFilterExtensions(new String[] {"*.csv", "*.*"});
                dlg.setFilterNames(new String[] {TraceMessages.TraceView_TraceSaveDialog_CsvFilterName,
                    TraceMessages.TraceView_TraceSaveDialog_AllFilterName});
                dlg.setFileName(TraceSaveDialog.this.fileText.getText());
                String file = dlg.open();
                // Null means the file dialog was cancelled; the typed path is kept.
                if (file != null) 
                {
                    TraceSaveDialog.this.fileText.setText(file);
                }
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) 
            {
            }
        });
        this.useRecordLimit = new Button(composite, SWT.CHECK);
        this.useRecordLimit.setText(TraceMessages.TraceView_TraceSaveDialog_RecordLimitText);
        this.useRecordLimit.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        this.useRecordLimit.addSelectionListener(new SelectionListener() 
        {
            
            @Override
            public void widgetSelected(SelectionEvent e) 
            {
                // The count field is editable only while the limit box is ticked. Validation is
                // re-run because the count is checked only in that state.
                TraceSaveDialog.this.maxRecordsText.setEnabled(TraceSaveDialog.this.useRecordLimit.getSelection());
                TraceSaveDialog.this.validateAll();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) 
            {
            }
        });
        this.maxRecordsText = new Text(composite, SWT.BORDER);
        this.maxRecordsText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Setting this text fires the modify listener, which calls validateAll while
        // useRecordLimit may still be unticked; by then all widgets exist, so the call is
        // harmless.
        this.maxRecordsText.setText(String.valueOf(this.recordCountMax));
        this.maxRecordsText.addModifyListener(new ModifyListener() 
        {
            @Override
            public void modifyText(ModifyEvent arg0) 
            {
                TraceSaveDialog.this.validateAll();
            } 
        });
        // setSelection does not fire the selection listener, so the count field stays enabled,
        // which matches the ticked state.
        this.useRecordLimit.setSelection(true);
        setTitle(TraceMessages.TraceView_TraceSaveDialog_Title);
        setMessage(TraceMessages.TraceView_TraceSaveDialog_EnterFilePathMessage);
        return dialogArea;
    }

    /****************************************************************************
     * NAME: validateAll()
     *
     * DESCRIPTION:
     *  Method validates the file and record text inputs
     *
     * RETURNS:
     *  @return void
     ****************************************************************************/
    private void validateAll() 
    {
        boolean valid = true;
        // Errors are cleared first so each run reports only current problems. When several checks
        // fail, the last one to run sets the message that is shown.
        setErrorMessage(null);

        try 
        {
            /* validate boundaries */
            if (this.useRecordLimit.getSelection() && Integer.decode(this.maxRecordsText.getText()).intValue() < 1) 
            {
                setErrorMessage(TraceMessages.TraceView_TraceSaveDialog_RecordLimitMustBeGreaterThanZeroMessage);
                valid = false;
            }
            File file = new File(this.fileText.getText().trim());
            // check if it is a valid actual file
            if (file.exists() && !file.isFile()) 
            {
                setErrorMessage(TraceMessages.TraceView_TraceSaveDialog_FilePathNotValidErrorMessage);
                valid = false;
            }
            else if (file.exists()) 
            {
                // but issue a message saying it's going to be overwritten
                setMessage(TraceMessages.TraceView_TraceSaveDialog_FileWillBeOverwrittenMessage, IMessageProvider.WARNING);
            }
            else 
            {
                // otherwise show the default message
                setMessage(TraceMessages.TraceView_TraceSaveDialog_EnterFilePathMessage);
            }
            
            // Validate the length of the file string.
            if (this.fileText.getText().trim().length() > MAX_FILEPATH_LENGTH)
            {
                setErrorMessage(TraceMessages.TraceView_TraceSaveDialog_InvalidFilePathLength);
                valid = false;
            }
            
        }
        catch (NumberFormatException e) 
        {
            /* report errors */
            setErrorMessage(TraceMessages.TraceView_TraceSaveDialog_RecordLimitMustBeNumericMessage);
            valid = false;
        }
        // Save needs every check to pass and a non-blank path. An empty path passes the file
        // checks, because a File with an empty name does not exist, so it is blocked only here.
        getButton(IDialogConstants.OK_ID).setEnabled(valid && !this.fileText.getText().trim().isEmpty());
    }

    /****************************************************************************
     * NAME: createButtonsForButtonBar()
     *
     * DESCRIPTION:
     *  Creates the buttons for the dialog
     *
     * RETURNS:
     *  @return void
     ****************************************************************************/
    @Override
    protected void createButtonsForButtonBar(Composite parent) 
    {
        // Save starts disabled until the first validation finds a usable path and limit.
        createButton(parent, IDialogConstants.OK_ID, TraceMessages.TraceView_TraceSaveDialog_SaveText, true).setEnabled(false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /****************************************************************************
     * NAME: okPressed()
     *
     * DESCRIPTION:
     *  Method gets called after 'ok' button is hit by user
     *
     * RETURNS:
     *  @return void
     ****************************************************************************/
    @Override
    protected void okPressed() 
    {
        // With no limit, Integer.MAX_VALUE stands in for "all records". decode is expected to
        // succeed here because Save is enabled only after validateAll has parsed the same text.
        this.recordCountMax = this.useRecordLimit.getSelection() ? Integer.decode(this.maxRecordsText.getText()).intValue() : Integer.MAX_VALUE;
        this.filePath = this.fileText.getText().trim();
        super.okPressed();
    }
    /****************************************************************************
     * NAME: getFilePath()
     *
     * DESCRIPTION:
     *  Returns file path that user has specified
     *
     * RETURNS:
     *  @return String filePath
     ****************************************************************************/
    public String getFilePath() 
    {
        return this.filePath;
    }
    /****************************************************************************
     * NAME: getRecordMax()
     *
     * DESCRIPTION:
     *  Returns max amount of records to save
     *
     * RETURNS:
     *  @return int this.recordCountMax
     ****************************************************************************/
    public int getRecordMax() 
    {
        return this.recordCountMax;
    }
}
