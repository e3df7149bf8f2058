/*
 * Shows a resizable dialog with a message, an icon chosen by message type, and a one-column table
 * holding one row per string of a caller-supplied list. The constructor copies the list, and
 * createDialogArea then builds a two-column grid: the message area, a support area holding the
 * table, and filler labels. populateList fills the table from that copy, turning line breaks into
 * spaces. Only an OK button is offered, and open returns Window.OK however the dialog is closed.
 */
package com.velrator.cdt.synergy.synergycommon.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class InfoListDialog extends IconAndMessageDialog 
{
    private String title;   // dialog's title
    private Table tableDetails;
    /**
     * Private copy of the caller's list, read only by populateList.
     */
    private List<String> infoList;
    /**
     * The constructor always replaces this default; getImage reads it.
     */
    private int messageType = MessageDialog.INFORMATION;
    private Composite composite;
    private TableColumn columnProblems;

    
    public InfoListDialog(Shell parentShell, 
                              String dialogTitle,
                              String message,
                              List<String> infoList,
                              int messageType) 
    {
        super(parentShell);
        
        title = dialogTitle;
        this.message = message;
        // Copying means later edits to the caller's list do not change the rows; a null list makes
        // addAll throw NullPointerException.
        this.infoList = new ArrayList<String>();
        this.infoList.addAll(infoList);
        this.messageType = messageType;
    }

    public int open() 
    {
        super.open();
        // Overrides any other return code, such as one set by closing the window, so callers
        // always see OK.
        setReturnCode(Window.OK);
        return Window.OK;
    }

    protected void configureShell(Shell shell) 
    {
        super.configureShell(shell);
        shell.setText(title);
    }

    protected Control createDialogArea(Composite parent) 
    {
        // create composite
        composite = new Composite(parent, SWT.NONE);
        GridLayout gl_composite = new GridLayout();
        gl_composite.numColumns = 2;
        gl_composite.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        gl_composite.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        gl_composite.verticalSpacing = 4;
        gl_composite.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        composite.setLayout(gl_composite);

        // create layout for the composite
        GridData childData = new GridData(GridData.FILL_BOTH);
        childData.horizontalSpan = 2;
        childData.grabExcessVerticalSpace = false;
        composite.setLayoutData(childData);
        composite.setFont(parent.getFont());
        
        // create message
        createMessageArea(composite);

        // create remainder of dialog
        Composite supportArea = createSupportArea(composite);
        // The table is the only child of supportArea, which is what the TableColumnLayout set
        // below requires.
        tableDetails = new Table(supportArea, SWT.FULL_SELECTION
                | SWT.MULTI | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = 150;
        data.heightHint = 350;
        data.horizontalSpan = 2;
        tableDetails.setLayoutData(data);
        tableDetails.setFont(parent.getFont());
        tableDetails.setHeaderVisible(false);
        tableDetails.setLinesVisible(true);

        columnProblems = new TableColumn(tableDetails, SWT.NONE);
        columnProblems.setResizable(false);
        columnProblems.setWidth(350);
        columnProblems.setText("Problem");   
        
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        // With a single column of weight 100, the layout gives that column the full table width
        // whenever it resizes, so the fixed width of 350 only applies until then.
        tableColumnLayout.setColumnData(columnProblems, new ColumnWeightData(100));
        // Replaces the GridLayout that createSupportArea installed, since a new composite has no
        // layout and that null check always passes.
        supportArea.setLayout(tableColumnLayout);
                
        // Two empty labels fill the next grid row, one per column.
        new Label(composite, SWT.NONE);
        new Label(composite, SWT.NONE);
        
        // Rows are filled only after the table exists, since populateList writes into
        // tableDetails.
        populateList();
        return composite;
    }
    
    private Composite createSupportArea(Composite parent) 
    {
        // The empty label fills the first column, so the support area lands in the second column.
        new Label(parent, SWT.NONE);
        // create composite to contain the details widgets
        Composite supportArea = new Composite(parent, SWT.NONE);
        // Grabs extra width but not extra height, and spans three rows with a 140-pixel height
        // hint.
        GridData supportData = new GridData(SWT.FILL, SWT.FILL, true, false);
        supportData.heightHint = 140;
        supportData.horizontalSpan = 1;
        supportData.verticalSpan = 3;
        supportData.verticalIndent = 3;
        supportArea.setLayoutData(supportData);

        if (supportArea.getLayout() == null) {
            GridLayout layout = new GridLayout();
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            supportArea.setLayout(layout);
        }

        return supportArea;
    }
    
    private void populateList() 
    {
        // Clearing first means a repeated call never duplicates rows.
        tableDetails.removeAll();

        for (String line : infoList)
        {
            // CRLF must be replaced before bare LF; in the other order "a\r\nb" would become "a\r
            // b" rather than "a b".
            line = line.replaceAll("\r\n", " ");
            line = line.replaceAll("\n", " ");
            TableItem ti = new TableItem(tableDetails, SWT.NONE);
            ti.setText(line);
        }
    }

    protected void createDialogAndButtonArea(Composite parent) 
    {
        super.createDialogAndButtonArea(parent);
        // Adds an empty label when the built dialog area has no children, so it is never left
        // empty.
        if (dialogArea instanceof Composite) {
            Composite dialogComposite = (Composite) dialogArea;
            if (dialogComposite.getChildren().length == 0) {
                new Label(dialogComposite, SWT.NONE);
            }
        }
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);
    }

    protected Image getImage() 
    {
        // Any other type, for example MessageDialog.QUESTION, falls through to the information
        // image.
        switch (messageType) {
        case MessageDialog.ERROR:
            return getErrorImage();
        case MessageDialog.INFORMATION:
            return getInfoImage();
        case MessageDialog.WARNING:
            return getWarningImage();
        default:
            return getInfoImage();
        }
    }

    protected boolean isResizable()
    {
        return true;
    }
}
