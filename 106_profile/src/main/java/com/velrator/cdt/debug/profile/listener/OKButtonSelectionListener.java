package com.velrator.cdt.debug.profile.listener;

import com.velrator.cdt.debug.profile.ui.ProfileViewerFilter;
import com.velrator.cdt.debug.trace.ui.dialogs.FilterDialog;
import com.velrator.cdt.debug.trace.ui.model.FilterComposite;
import com.velrator.cdt.debug.trace.ui.model.FilterModel;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Applies the filter settings from the dialog to the table viewer and the filter model, and then
 * closes the dialog.
 */
public class OKButtonSelectionListener implements SelectionListener {
	/**
	 * Instance of Filter Dialog
	 */
	private FilterDialog filterDialog;
	/**
	 * The TableViewer to display the FilterObjects.
	 */
	private TableViewer tableViewer;
	/**
	 * Instance of FilterModel.
	 */
	private FilterModel filterModel;

	/**
	 * Constructor for OKButtonSelectionListener class
	 * 
	 * @param filterDialog
	 */
	public OKButtonSelectionListener(FilterDialog filterDialog, TableViewer tableViewer, FilterModel filterModel) {
		this.filterDialog = filterDialog;
		this.tableViewer = tableViewer;
		this.filterModel = filterModel;
	}

	/**
	 * This function get called when widget selected event performed
	 * 
	 * @param e
	 *            the SelectionEvent
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		// Each filter object's strings are cleared before its composite calls setFilterValues, so
		// values are rebuilt rather than appended to stale ones.
		for (int i = 0; i < this.filterDialog.getFilterObjects().size(); i++) {
			this.filterDialog.getFilterObjects().get(i).getFilterStrings().clear();
			FilterComposite filterComposite = (FilterComposite) (Object) this.filterDialog
					.getFilterObjects().get(i).getComposite();
			FilterObject filterObject = this.filterDialog.getFilterObjects().get(i);
			// Option 1 marks an object the dialog reports as filtered and option 0 marks the rest;
			// the composite then sets its values with that option already in place.
			if (this.filterDialog.isObjectFiltered(filterObject)) {
				filterObject.setOption(1);
			} else {
				filterObject.setOption(0);
			}
			filterComposite.setFilterValues();
		}
		// The viewer is given a single new ProfileViewerFilter, which replaces any filters it had
		// before; it is built after the loop so it sees the refreshed objects.
		this.tableViewer.setFilters(new ViewerFilter[] { new ProfileViewerFilter(this.filterDialog.getFilterObjects()) });
		this.filterModel.addFiltersToFilterModel(this.filterDialog.getFilterObjects());
		// The dialog is closed last, after its filter objects have been read by both the viewer
		// and the model.
		this.filterDialog.close();

	}

	/**
	 * This function get called when default selection event performed on
	 * OkButton
	 * 
	 * @param e
	 *            the SelectionEvent
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Method kept empty
	}
}
