package com.velrator.cdt.synergy.pagecommon.ui;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.PropertySheetEntry;

/**
 * A menu listener for a property control
 *  (see {@link org.eclipse.ui.views.properties.PropertySheetViewer}),
 * that provides as well the property and property reference for the property currently active
 * (ie the property for which the context menu is being shown).
 *
 */
public abstract class PropertyMenuListener implements IMenuListener {
	
	
	private Control fControl;

	/**
	 * Listen to menu events arising from the given control for property-related context menu items
	 */
	public PropertyMenuListener(Control control) {
		fControl = control;
	}
	/**
	 * Notifies that a context menu is about to open for the property represented
	 * by the given entry in the indicated data-model.
	 * 
	 * @param data a data-model for the property (provided by, eg, the IPropertySource implementation)
	 * @param propertyEntry an entry referencing the property
	 */
	protected abstract void propertyMenuAboutToShow(Object data, Object propertyEntry);
	
	/**
	 * Evaluate and notify as to the data and property-reference for the active property for which the
	 * context menu is being shown.
	 * @see {@link PropertySheetEntry#getHelpContextIds()}
	 */
	@Override
	public void menuAboutToShow(IMenuManager manager) {
		// Reports nulls unless exactly one tree item is selected and it carries the three-element
		// help ID array.
		if (fControl instanceof Tree) {
			TreeItem[] selection = ((Tree)fControl).getSelection();
			if (selection.length == 1) {
				Object data = selection[0].getData();
				if (data instanceof PropertySheetEntry) {
					Object helpContext = ((PropertySheetEntry)data).getHelpContextIds();
					// The data comes from help context IDs built by createHelpContextIds, which is
					// why index 1 is the data and index 2 the property reference.
					if (helpContext instanceof Object[] && ((Object[])helpContext).length == 3) {
						Object[] ids = (Object[])helpContext;
						propertyMenuAboutToShow(ids[1], ids[2]);
						return;
					}
				}
			}
		}
		// The subclass is always called, with nulls when no property is found, so it can clear or
		// disable its items.
		propertyMenuAboutToShow(null, null);
	}
	
	/** 
	 * @return an array of three elements: the property-sheet help context id, the property source
	 * and a reference to the property
	 * @see {@link PropertySheetEntry#getHelpContextIds()}
	 */
	public static Object[] createHelpContextIds(Object property, Object propertyId) {
		// Index 0 is the standard property-sheet help context, kept so help still works while the
		// other two entries carry the data.
		return new Object[] { "org.eclipse.ui.property_sheet_page_help_context", property, propertyId };//$NON-NLS-1$
	}
}
