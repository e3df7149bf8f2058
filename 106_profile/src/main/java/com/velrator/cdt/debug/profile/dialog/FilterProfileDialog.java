package com.velrator.cdt.debug.profile.dialog;

import com.velrator.cdt.debug.profile.listener.OKButtonSelectionListener;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.dialogs.FilterDialog;
import com.velrator.cdt.debug.trace.ui.dialogs.FilterRangeComposite;
import com.velrator.cdt.debug.trace.ui.dialogs.FilterStringComposite;
import com.velrator.cdt.debug.trace.ui.model.FilterModel;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the dialog box of a filter applied to a Profiler Data.
 */

public class FilterProfileDialog extends FilterDialog {

    /**
     * The viewer the OK listener applies the chosen filter to.
     */
    private TableViewer profileTableViewer;
    private FilterModel filterModel;

    /**
     * Constructor for FilterDialog
     *
     * @param parentShell
     *            the parent shell of this dialog
     * @param filterableColumns
     *            a list of filters
     * @param profileTableViewer
     *            The table viewer to show the filters on.
     */
    public FilterProfileDialog(Shell parentShell, List<FilterObject> filterableColumns, TableViewer profileTableViewer, FilterModel filterModel) {
        super(parentShell,filterableColumns);
        this.profileTableViewer = profileTableViewer;
        this.filterModel = filterModel;
    }

    /**
     * Sets up the filter composite for the column index. Profile data can be filtered
     * on many different attributes, however each attribute can only be filtered
     * one at a time.
     *
     * @param fo
     *            the filter object.
     */
    @Override
    protected void setUpComposite(FilterObject fo) {
        // Columns 0 to 2 get a text match filter and columns 3 to 6 get a numeric range filter;
        // any other index leaves the composite as it was.
        if (fo.getColumnIndex() == 0) {
            this.composite = new FilterStringComposite(this.pageBook, SWT.NONE, fo);
        } else if (fo.getColumnIndex() == 1) {
            this.composite = new FilterStringComposite(this.pageBook, SWT.NONE, fo);
        } else if (fo.getColumnIndex() == 2) {
            this.composite = new FilterStringComposite(this.pageBook, SWT.NONE, fo);
        } else if (fo.getColumnIndex() == 3) {
            this.composite = new FilterRangeComposite(this.pageBook, this, SWT.NONE, fo);
        } else if (fo.getColumnIndex() == 4) {
            this.composite = new FilterRangeComposite(this.pageBook, this, SWT.NONE, fo);
        } else if (fo.getColumnIndex() == 5) {
            this.composite = new FilterRangeComposite(this.pageBook, this, SWT.NONE, fo);
        } else if (fo.getColumnIndex() == 6) {
            this.composite = new FilterRangeComposite(this.pageBook, this, SWT.NONE, fo);
        } 

    }

    /**
     * Configure shell.
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Reuses the title from the trace filter dialog.
        newShell.setText(TraceMessages.TraceView_FilterTraceDialog_Title);
    }

    /**
     * Create the buttons on the button bar.
     *
     * @param parent
     *            The parent composite.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // Added after super creates the buttons, because the OK button does not exist before then.
        super.getOkButton().addSelectionListener(new OKButtonSelectionListener(this, profileTableViewer, filterModel));
    }

}
