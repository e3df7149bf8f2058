/*
 * Element list selection dialog whose filter matches the typed text against each element's label
 * with the pattern wrapped in wildcards. createFilteredList takes the list built by the parent
 * dialog and installs the matcher from createFilterMatcher on it.
 */
package com.velrator.cdt.launch.dsf.ui;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.FilteredList;

public class ImprovedElementListSelectionDialog extends ElementListSelectionDialog {

    public ImprovedElementListSelectionDialog(Shell parent, ILabelProvider renderer) {
        super(parent, renderer);
    }

    protected FilteredList createFilteredList(Composite parent) {
        FilteredList filteredList = super.createFilteredList(parent);
        filteredList.setFilterMatcher(createFilterMatcher(filteredList));
        return filteredList;
    }

    protected FilteredList.FilterMatcher createFilterMatcher(final FilteredList filteredList) {
        return new FilteredList.FilterMatcher() {
            // Assigned only in setFilter, so match depends on setFilter having been called first;
            // otherwise it dereferences null.
            protected ComboAutoCompleteField.StringMatcher matcher;

            public void setFilter(String pattern, boolean ignoreCase,
                    boolean ignoreWildCards) {
                // Enclose the pattern in *'s so that "foo" matches "Makefile.foo"
                matcher = new ComboAutoCompleteField.StringMatcher("*" + pattern + "*", ignoreCase,
                        ignoreWildCards);
            }

            public boolean match(Object element) {
                // Matching uses the label provider's text, so the filter works on what the user
                // sees rather than on the element object.
                String itemName = filteredList.getLabelProvider().getText(element);

                return matcher.match(itemName);
            }
        };
    }
}
