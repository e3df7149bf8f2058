/*
 * Builds a filter bar with an optional read-only filter combo and an optional search field, chosen
 * by the FilterStyles set, and passes user changes on to registered listeners. Each added
 * IModulesUserViewerFilter becomes a combo item whose text is its display name. The item's
 * ViewerFilter is stored under that text, while the filter object itself goes into a list kept in
 * the same order as the combo items. Filter methods do nothing, or return empty values, when the
 * combo was not created.
 */
package com.velrator.cdt.ddsc.module.selection.internal.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ModulesUserFilterComposite extends Composite {

	public enum FilterStyles {SEARCH, FILTERS};

	private static final String LABEL_FILTER = Messages.ComponentsPage_FilterBar_Filter_Label;
	private static final String LABEL_SEARCH = Messages.ComponentsPage_FilterBar_Search_Label;
	
	private Text textSearch;
	private Combo comboFilters;
	
	private HashSet<IModulesUserFilterListener> filterChangelisteners = new HashSet<>();
	private List<IModulesUserViewerFilter> userFilters = new ArrayList<>();

	public ModulesUserFilterComposite(Composite parent, int style, Set<FilterStyles>filterStyles, FormToolkit toolkit, int horzAlignment) {
		super(parent, style);
		
		// Columns: 2 for the filter label and combo, 1 for the search field, so both styles
		// together give 3 columns.
		int fieldCount=0;
		fieldCount += (filterStyles.contains(FilterStyles.FILTERS) ? 2 : 0);
		fieldCount += (filterStyles.contains(FilterStyles.SEARCH) ? 1 : 0);

		setLayout(new GridLayout(fieldCount, false));
		
		if (parent.getLayout() instanceof GridLayout) {
			GridData gdComposite = new GridData(horzAlignment, SWT.NONE, true, false, 1, 1);
			setLayoutData(gdComposite);
		}

		if (toolkit!=null) {
			toolkit.adapt(this);
		}

		// Filters are added before the search field, so the combo comes first in the row.
		if (filterStyles.contains(FilterStyles.FILTERS)) {
			addFiltersUI(toolkit);
		}
		if (filterStyles.contains(FilterStyles.SEARCH)) {
			addSearchUI(toolkit);
		}
	}

	public void addUserFilter(IModulesUserViewerFilter filter, boolean select) {
		addComboFilterEntry(filter, select);
	}

	public void clearUserFilters() {
		if (comboFilters!=null) {
			comboFilters.removeAll();
			userFilters.clear();
			// Tells listeners the selection is gone by sending an empty name and null data.
			sendFilterListenerNotification("", null);
		}
	}

	public int getUserFilterCount() {
		if (comboFilters!=null) {
			// The item count matches the list size, because both grow together in
			// addComboFilterEntry.
			return comboFilters.getItemCount();
		}
		return 0;
	}
	
	public IModulesUserViewerFilter getUserFilter(int index) {
		// An index at or beyond the item count yields null.
		if (comboFilters!=null && index < comboFilters.getItemCount()) {
			// The combo data holds the ViewerFilter, so the user filter comes from the parallel list.
			return userFilters.get(index);
		}
		return null;
	}

	public String getSearchText() {
		if (textSearch!=null) {
			return textSearch.getText();
		}
		return "";
	}

	public String getSelectedFilterName() {
		if (comboFilters!=null) {
			return comboFilters.getText();
		}
		return "";
	}
	
	public Object getSelectedFilterData() {
		String selectedFilterName = getSelectedFilterName();
		if (!selectedFilterName.isEmpty()) {
			// Returns the ViewerFilter stored under the selected name, not the filter's getData
			// value. An empty name means nothing is selected and gives null.
			return comboFilters.getData(selectedFilterName);
		}
		return null;
	}

	private void addFiltersUI(FormToolkit toolkit) {
		Label labelFilter = new Label(this, SWT.NONE);
		labelFilter.setText(LABEL_FILTER);

		comboFilters = new Combo(this, SWT.READ_ONLY);
		GridData gdComboFilters = new GridData(SWT.LEFT, SWT.NONE, false, false, 1, 1);
		comboFilters.setLayoutData(gdComboFilters);
		
		if (toolkit!=null) {
			toolkit.adapt(labelFilter, false, false);
			toolkit.adapt(comboFilters, false, false);
		}
		
		// Filter changed
		comboFilters.addListener(SWT.Selection, e -> sendFilterListenerNotification(getSelectedFilterName(), getSelectedFilterData()));
	}
	
	private void addSearchUI(FormToolkit toolkit) {
		// Falls back to 10 pixels per character if measuring fails. The field is 15 average
		// characters wide, so 7 pixel characters give 7 * 15 = 105 pixels.
		int charWidth = 10;
	    try {
	    	// The GC is disposed right after reading the font metrics, since SWT graphics contexts
	    	// hold native resources.
	    	GC gc = new GC(getParent());
	    	charWidth = gc.getFontMetrics().getAverageCharWidth();
	    	gc.dispose();
	    } catch (Exception exception) {}

	    textSearch = new Text(this, SWT.BORDER);
		GridData textSearchLayoutData = new GridData(SWT.LEFT, SWT.NONE, false, false, 1, 1);
		textSearchLayoutData.widthHint = charWidth*15;
		textSearch.setLayoutData(textSearchLayoutData);
		// The search label shows as hint text inside the empty field rather than as a separate
		// label.
		textSearch.setMessage(LABEL_SEARCH);
		if (toolkit!=null) {
			toolkit.adapt(textSearch, false, false);
		}

		// Search text changed
		textSearch.addListener(SWT.Modify, e -> sendSearchTextListenerNotification(getSearchText()));
	}
	
	/**
	 * The empty override lets SWT accept this Composite subclass.
	 */
	@Override
	protected void checkSubclass() {
	}

	public void addFilterChangeListener(IModulesUserFilterListener listener) {
		filterChangelisteners.add(listener);
	}

	public void removeFilterChangeListener(IModulesUserFilterListener listener) {
		filterChangelisteners.remove(listener);
	}

	private void sendFilterListenerNotification(String filterName, Object filterData) {
		for (IModulesUserFilterListener listener : filterChangelisteners) {
			listener.filterChanged(filterName, filterData);
		}
	}
	
	/**
	 * Called on each Modify event, so listeners get the full text after every edit, including
	 * programmatic ones.
	 */
	private void sendSearchTextListenerNotification(String searchText) {
		for (IModulesUserFilterListener listener : filterChangelisteners) {
			listener.searchTextChanged(searchText);
		}
	}
	
	private void addComboFilterEntry(IModulesUserViewerFilter filter, boolean selected) {
		if (comboFilters != null) {
			// The display name is both the item text and the data key. With duplicate names,
			// setData replaces the earlier filter under that key, and select picks the first
			// matching item.
			comboFilters.add(filter.getFilterDisplayName());
			userFilters.add(filter);
			comboFilters.setData(filter.getFilterDisplayName(), filter.getViewerFilter());
			if (selected) {
				comboFilters.select(comboFilters.indexOf(filter.getFilterDisplayName()));
			}
		}
	}
}
