package com.velrator.cdt.synergy.module.selection.internal.ui;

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

/**
 * This class creates a composite with user filters and a search textbox.
 * When the user modifies the filter selection or the search text listeners
 * get notified about the changes.
 *
 */
public class ModulesUserFilterComposite extends Composite {
  
  /**
   * The Enum FilterStyles.
   */
  public enum FilterStyles { 
    
    /** The search style. */
    SEARCH,
    
    /** The filter styles. */
    FILTERS
  };

  private static final String LABEL_FILTER = "Filter";
  private static final String LABEL_SEARCH = "Search...";
  
  private Text textSearch;

  private Combo comboFilters;
  
  private HashSet<IModulesUserFilterListener> filterChangelisteners = new HashSet<IModulesUserFilterListener>();
  private List<IModulesUserViewerFilter> userFilters = new ArrayList<IModulesUserViewerFilter>();
  
  /**
   * Creates a composite with filters and search text box
   *
   * @param parent the parent
   * @param style the style
   * @param filterStyles the filter styles
   * @param toolkit the toolkit
   * @param horzAlignment the horz alignment
   */
  public ModulesUserFilterComposite(Composite parent, int style, Set<FilterStyles> filterStyles, FormToolkit toolkit, int horzAlignment) {   
    super(parent, style);
    
    int fieldCount = 0;
    // The filter area takes two grid columns (label and combo), the search box one; with neither
    // style the layout has zero columns.
    fieldCount += filterStyles.contains(FilterStyles.FILTERS) ? 2 : 0;
    fieldCount += filterStyles.contains(FilterStyles.SEARCH) ? 1 : 0;

    setLayout(new GridLayout(fieldCount, false));

    // Layout data is set only when the parent uses a GridLayout, since GridData is only valid
    // there.
    if (parent.getLayout() instanceof GridLayout) {
      GridData gdComposite = new GridData(horzAlignment, SWT.NONE, true, false, 1, 1);      
      setLayoutData(gdComposite);
    }
    
    if(toolkit != null){
      toolkit.adapt(this);
    }
    
    if (filterStyles.contains(FilterStyles.FILTERS)) {
      addFiltersUI(toolkit);
    }

    if (filterStyles.contains(FilterStyles.SEARCH)) {
      addSearchUI(toolkit);
    }

  }

  /**
   * Adds a filter entry to the filter combo control
   *
   * @param filter the filter
   * @param select the select
   */
  public void addUserFilter(IModulesUserViewerFilter filter, boolean select) {    
    addComboFilterEntry(filter, select);
  }
  
  /**
   * Removes all filter entries from filter combo
   */
  public void clearUserFilters(){
    if(comboFilters != null) {
      comboFilters.removeAll();
      userFilters.clear();
      // Clearing the combo tells listeners there is no active filter, using an empty name and null
      // data.
      sendFilterListenerNotification("", null);
    }    
  }
  
  /**
   * Gets the user filter count.
   *
   * @return the user filter count
   */
  public int getUserFilterCount(){
    if(comboFilters != null) {
      return comboFilters.getItemCount();
    } 
    
    return 0;
  }

  /**
   * Gets the user filter.
   *
   * @param index the index
   * @return the user filter
   */
  public IModulesUserViewerFilter getUserFilter(int index){
    // Negative indexes are not checked. The combo data holds the ViewerFilter, so the user filter
    // comes from the parallel list.
    if(comboFilters != null && index < comboFilters.getItemCount()) {
      return userFilters.get(index);
    }
    
    return null;
  }
  
  /**
   * Gets the search text.
   *
   * @return the search text
   */
  public String getSearchText() {
    if(textSearch != null) {
      return textSearch.getText();
    }
    
    return "";
  }

  /**
   * Gets the selected filter name.
   *
   * @return the selected filter name
   */
  public String getSelectedFilterName(){
    if(comboFilters != null) {
      return comboFilters.getText();
    }
    
    return "";
  }
  
  /**
   * Gets the selected filter data.
   *
   * @return the selected filter data
   */
  public Object getSelectedFilterData(){
    String selectedFilterName = getSelectedFilterName();
    if (!selectedFilterName.isEmpty()) {
      // Combo data is keyed by display name, so two filters with the same name share one entry.
      return comboFilters.getData(selectedFilterName);
    }
    
    return null;
  }

  /**
   * Should be called from internal constructor only. 
   * Sets up the composite with combo box for user defined filters.
   *
   * @param toolkit the toolkit
   */
  private void addFiltersUI(FormToolkit toolkit) {
    // Filter label
    Label labelFilter = new Label(this, SWT.NONE);
    labelFilter.setText(LABEL_FILTER);
    
    // Read-only, so the combo text is always one of the added filter names.
    comboFilters = new Combo(this, SWT.READ_ONLY);
   
    GridData gdComboFilters = new GridData(SWT.LEFT, SWT.NONE, false, false, 1, 1);
    comboFilters.setLayoutData(gdComboFilters);
    
    if(toolkit != null){
      toolkit.adapt(labelFilter, false, false);
      toolkit.adapt(comboFilters, false, false);
    }
    
    // Listeners
    comboFilters.addListener(SWT.Selection, e -> {      
      sendFilterListenerNotification(getSelectedFilterName(), getSelectedFilterData());
    });
  }
  
  
  
  /**
   * Adds the search user interface.
   *
   * @param toolkit the toolkit
   */
  private void addSearchUI(FormToolkit toolkit) {
    int charWidth = 10;
    // Measures the parent font's average character width; if that fails, 10 pixels is used.
    try {
      // Get the char width from composite font
      GC gc = new GC(getParent());
      charWidth = gc.getFontMetrics().getAverageCharWidth();
      gc.dispose();
    } catch(Exception ex) {
      
    }

    // Text area for search entry
    textSearch = new Text(this, SWT.BORDER);
    GridData textSearchLayoutData = new GridData(SWT.LEFT, SWT.NONE, false, false, 1, 1);
    // Sized for about 15 average-width characters.
    textSearchLayoutData.widthHint = charWidth * 15; 
    textSearch.setLayoutData(textSearchLayoutData);
    textSearch.setMessage(LABEL_SEARCH);
    
    if(toolkit != null){
      toolkit.adapt(textSearch, false, false);
    }

    // Listen to changes in search text
    textSearch.addListener(SWT.Modify, e -> {
      sendSearchTextListenerNotification(getSearchText());      
    });

  }

  
  /* 
   * Overridden to allow subclassing
   */
  @Override
  protected void checkSubclass() {
  }
  
  /**
   * Adds the filter change listener.
   *
   * @param listener the listener
   */
  public void addFilterChangeListener(IModulesUserFilterListener listener) {
    filterChangelisteners.add(listener);  
  }
  
  /**
   * Removes the filter change listener.
   *
   * @param listener the listener
   */
  public void removeFilterChangeListener(IModulesUserFilterListener listener) {
    filterChangelisteners.remove(listener);
  }

  /**
   * Sends the filter listener notification.
   *
   * @param filterName the filter name
   * @param data the data
   */
  private void sendFilterListenerNotification(String filterName, Object data) {
    for (IModulesUserFilterListener listener : filterChangelisteners) {
      listener.filterChanged(filterName, data);
    }   
  }
  
  /**
   * Sends the search text listener notification.
   *
   * @param searchText the search text
   */
  private void sendSearchTextListenerNotification(String searchText) {
    for (IModulesUserFilterListener listener : filterChangelisteners) {
      listener.searchTextChanged(searchText);
    }   
  }
  
  /**
   * Adds a filter entry to combo box.
   *
   * @param filter the filter
   * @param selected If true the new filter is selected in the combo box
   */
  private void addComboFilterEntry(IModulesUserViewerFilter filter, boolean selected) {
    if (comboFilters != null) {
      comboFilters.add(filter.getFilterDisplayName());
      userFilters.add(filter);
      // Stores the ViewerFilter, not the filter object itself, under the display name.
      comboFilters.setData(filter.getFilterDisplayName(), filter.getViewerFilter());
      if (selected) {
        comboFilters.select(comboFilters.indexOf(filter.getFilterDisplayName()));
      }
    }
  }  
}
