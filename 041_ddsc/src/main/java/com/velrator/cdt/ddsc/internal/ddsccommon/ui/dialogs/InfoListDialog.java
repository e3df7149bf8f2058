package com.velrator.cdt.ddsc.internal.ddsccommon.ui.dialogs;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialog that displays a list of information lines.
 *
 */
public class InfoListDialog extends IconAndMessageDialog {

    private String title;

    private org.eclipse.swt.widgets.Table tableDetails;

    private List<String> infoList;

    private int messageType = MessageDialog.INFORMATION;

    private Composite composite;

    private TableColumn columnProblems;

    /**
     * @param parentShell
     */
    public InfoListDialog(Shell parentShell, String dialogTitle,
            String message, List<String> infoList, int messageType) {
        super(parentShell);
        this.title = dialogTitle;
        this.message = message;

        // A private copy, so later changes to the caller's list do not alter the rows; a null list
        // throws here.
        this.infoList = new java.util.ArrayList<String>();
        this.infoList.addAll(infoList);

        this.messageType = messageType;

    }

    /**
     * Opens the dialog and always returns OK.
     * 
     */
    public int open() {
        // The result of the base open is ignored: there is only an OK button, and closing the
        // window also reports OK.
        super.open();
        setReturnCode(OK);
        return OK;
    }

    /**
     * Configures a dialog to have the standard dialog image, title, and help
     * context id. Subclasses can override.
     * 
     * @param shell - the dialog's shell.
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    /**
     * Create the dialog area content.
     * 
     */
    protected Control createDialogArea(Composite parent) {

        composite = new Composite(parent, SWT.NONE);

        GridLayout gl_composite = new GridLayout();
        gl_composite.numColumns = 2;
        gl_composite.marginHeight = convertVerticalDLUsToPixels(7);
        gl_composite.marginWidth = convertHorizontalDLUsToPixels(7);
        gl_composite.verticalSpacing = 4;
        gl_composite.horizontalSpacing = convertHorizontalDLUsToPixels(4);
        composite.setLayout(gl_composite);

        // The area spans both columns of the parent grid but does not take extra height, leaving
        // spare space to the table.
        GridData childData = new GridData(GridData.FILL_BOTH);
        childData.horizontalSpan = 2;
        childData.grabExcessVerticalSpace = false;
        composite.setLayoutData(childData);
        composite.setFont(parent.getFont());

        // The message area fills the two-column grid first; the support area then takes the
        // remaining cells.
        createMessageArea(composite);

        Composite supportArea = createSupportArea(composite);

        tableDetails = new org.eclipse.swt.widgets.Table(supportArea,
                SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = 150;
        // Only the second height hint takes effect; the first is overwritten at once.
        data.heightHint = 350;
        data.horizontalSpan = 2;

        tableDetails.setLayoutData(data);
        tableDetails.setFont(parent.getFont());
        tableDetails.setHeaderVisible(false);
        tableDetails.setLinesVisible(true);

        columnProblems = new TableColumn(tableDetails, SWT.NONE);
        columnProblems.setResizable(false);
        // Fixed width is replaced by the column layout below, which gives this single column the
        // whole table width.
        columnProblems.setWidth(350);
        columnProblems.setText(Messages.InfoListDialog_ColumnProblem);

        // trying to specify the table width to the width of the single column.
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableColumnLayout.setColumnData(columnProblems, new ColumnWeightData(100));
        // Replaces the grid layout set in createSupportArea, because a table's parent must use a
        // table column layout for weights to apply.
        supportArea.setLayout(tableColumnLayout);

        // used to generate extra space between Text Area (Table) and buttons.
        new Label(composite, SWT.NONE);
        // Two labels fill one row of the two-column grid, adding a gap above the buttons.
        new Label(composite, SWT.NONE);

        populateList();

        return composite;
    }

    /**
     * Creates a composite that will contain the supporting portion of
     * the dialog, which holds the table.
     * 
     * @param parent
     *            the parent of the composite
     * @return the new supporting area
     */
    private Composite createSupportArea(Composite parent) {

        // Empty label takes the first grid cell so the support area lands in the second column,
        // beside the icon.
        new Label(parent, SWT.NONE);

        Composite supportArea = new Composite(parent, SWT.NONE);
        GridData supportData = new GridData(SWT.FILL, SWT.FILL, true, false);
        supportData.heightHint = 140;
        supportData.horizontalSpan = 1;
        // Spanning three rows lets the table stretch past the message row in the parent grid.
        supportData.verticalSpan = 3;
        supportData.verticalIndent = 3;
        supportArea.setLayoutData(supportData);

        // The new composite has no layout yet, so this always runs; the caller later swaps it for
        // a table column layout.
        if (supportArea.getLayout() == null) {
            GridLayout layout = new GridLayout();
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            supportArea.setLayout(layout);
        }

        return supportArea;
    }

    /**
     * Populates the list connected to the Table.
     */
    private void populateList() {
        tableDetails.removeAll();

        for (String line : infoList) {
            // Table rows show one line only, so line breaks become spaces; Windows pairs go first
            // so each yields a single space.
            String lineTemp = line.replaceAll("\r\n", " "); //$NON-NLS-1$ //$NON-NLS-2$
            lineTemp = lineTemp.replaceAll("\n", " "); //$NON-NLS-1$ //$NON-NLS-2$
            TableItem ti = new TableItem(tableDetails, SWT.NONE);
            ti.setText(lineTemp);
        }

    }

    /**
     * Override the super class as a hack to stop each button from being given a
     * constrained width.
     */
    protected void createDialogAndButtonArea(Composite parent) {
        super.createDialogAndButtonArea(parent);
        if (dialogArea instanceof Composite) {
            Composite dialogComposite = (Composite) dialogArea;
            // An empty dialog area would leave the button bar pressed against the top; the label
            // keeps them apart.
            if (dialogComposite.getChildren().length == 0) {
                // We have no children so we need to add a spacer
                // to ensure that the buttons are not adjacent to each
                // other.
                new Label(dialogComposite, SWT.NONE);
            }
        }
    }

    /**
     * Add buttons to the dialog's button bar.
     * 
     * 
     * @param parent
     *            the button bar composite
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                true);
    }

    /**
     * Returns the icon image to be displayed in the dialog, based on the
     * dialog type.
     * 
     * @return the icon image
     * 
     */

    protected Image getImage() {
        Image image = null;
        // Any type other than error or warning, including unknown values, falls back to the
        // information icon.
        switch (messageType) {

        case MessageDialog.ERROR:
            image = getErrorImage();
            break;
        case MessageDialog.INFORMATION:
            image = getInfoImage();
            break;
        case MessageDialog.WARNING:
            image = getWarningImage();
            break;

        default:
            image = getInfoImage();
            break;
        }
        return image;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#isResizable()
     */
    @Override
    protected boolean isResizable() {
        return true;
    }

}
