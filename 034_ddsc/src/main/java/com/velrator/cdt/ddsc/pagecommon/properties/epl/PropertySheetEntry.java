package com.velrator.cdt.ddsc.pagecommon.properties.epl;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.IPropertyIdProvider;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * The entry of the {@link SwpPropertySheetPage}. Its children are entries of this type too, so that each row of
 * the page can tell the id of the property it shows.
 */
public class PropertySheetEntry extends org.eclipse.ui.views.properties.PropertySheetEntry {

	@Override
	protected PropertySheetEntry createChildEntry() {
		return new PropertySheetEntry();
	}

	/**
	 * @return the id of this entry's property descriptor, or null for the root entry
	 */
	public Object getId() {
		IPropertyDescriptor descriptor = getDescriptor();
		return descriptor == null ? null : descriptor.getId();
	}

	/**
	 * Tells whether this entry shows the given property. A descriptor id that provides a property id (as the
	 * configurator's property references do) matches that property id; any other matches by equality.
	 *
	 * @param propertyId the property id looked for
	 * @return true if this entry shows that property
	 */
	public boolean hasPropertyId(Object propertyId) {
		Object id = getId();
		if (id == null || propertyId == null) {
			return false;
		}
		if (id instanceof IPropertyIdProvider) {
			return propertyId.equals(((IPropertyIdProvider) id).getId());
		}
		return propertyId.equals(id);
	}
}
