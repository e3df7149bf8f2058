package com.velrator.cdt.ddsc.pagecommon.properties.epl;

import java.text.Collator;

/**
 * The sorter of the {@link SwpPropertySheetPage}: entries are sorted by display name and categories by name, as
 * the platform property sheet sorts them. Subclasses may sort otherwise (or not at all).
 */
public class PropertySheetSorter extends org.eclipse.ui.views.properties.PropertySheetSorter {

	public PropertySheetSorter() {
		super();
	}

	public PropertySheetSorter(Collator collator) {
		super(collator);
	}
}
