package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.pagecommon.properties.epl.PropertySheetEntry;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Class implements the {@link IMenuListener} that gives the ability to invoke special action before the menu becomes
 * visible. The purpose is to show the context menu for properties and bring them to the registered listener. Property
 * is identified by the {@code propertySource} and {@code propertyReference}.
 */
public abstract class PropertyMenuListener implements IMenuListener {

	/**
	 * Only a Tree control gives property data; any other control always reports null, null.
	 */
	private Control fControl;

	/**
	 * @param control the control whose selection is inspected
	 */
	public PropertyMenuListener(Control control) {
		this.fControl = control;
	}

	/**
	 * propertySource and propertyReference are both null when the selection does not identify one
	 * property.
	 */
	protected abstract void propertyMenuAboutToShow(Object propertySource, Object propertyReference);

	/**
	 * Sends the property source and reference if available.
	 * Sends {@code null} only if no property is available.
	 */
	@Override
	public void menuAboutToShow(IMenuManager manager) {
		if (fControl instanceof Tree) {
			Tree tree = (Tree) fControl;
			TreeItem[] treeItems = tree.getSelection();

			// Zero or several selected items count as no property.
			if (treeItems.length == 1) {
				Object data = treeItems[0].getData();
				if (data instanceof PropertySheetEntry) {
					Object helpContextData = ((PropertySheetEntry) data).getHelpContextIds();
					// Only arrays shaped like the output of createHelpContextIds, which has
					// exactly three slots, are accepted.
					if (helpContextData instanceof Object[] && ((Object[]) helpContextData).length == 3) {
						// layout as built by createHelpContextIds: property source at 1, property reference at 2
						Object[] helpContextIds = (Object[]) helpContextData;
						propertyMenuAboutToShow(helpContextIds[1], helpContextIds[2]);
						return;
					}
				}
			}
		}
		// Called on every failed check, so the subclass always hears exactly once per menu
		// opening.
		propertyMenuAboutToShow(null, null);
	}

	/**
	 * The help context data is used to identify the property for which the menu will be opened.
	 *
	 * @param modelContext the property context
	 * @param propertyReference the property accessor
	 * @return help context data
	 */
	public static Object[] createHelpContextIds(Object modelContext, Object propertyReference) {
		// Slot 0 is a fixed help context id. Slots 1 and 2 carry the model context and reference
		// that menuAboutToShow reads back.
		return new Object[] { "org.eclipse.ui.property_sheet_page_help_context", modelContext, propertyReference };
	}


}
