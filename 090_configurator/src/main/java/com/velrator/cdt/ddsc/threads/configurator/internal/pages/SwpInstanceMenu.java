/*
 * Builds a menu of existing modules, grouped into cascade sub menus by the '|' separated segments
 * of each module's factory path, the same way the factory menu groups factories. Each leaf item
 * holds its SwpModule as data and calls the selection listener set before building. Each getMenu
 * disposes the menu this instance built before, and showMenu pops the new one up.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SwpInstanceMenu {

	/**
	 * The last menu built by this instance, replaced on each getMenu.
	 */
	Menu fMenu;
	Control fParent;
	boolean fFlat;
	SelectionListener fSelectionListener;
	private final SwpModuleIconHelper fModuleIconHelper;

	public SwpInstanceMenu(Control parent, boolean flat) {
		fParent = parent;
		fFlat = flat;
		fModuleIconHelper = new SwpModuleIconHelper();
	}

	public void setSelectionListener(SelectionListener listener) {
		fSelectionListener = listener;
	}

	// Returns the path segment at the given level, or null if that segment is the last one of the path
	private static String getPathElement(String path, int element) {
		String[] elements = path.split("\\|", element + 2); //$NON-NLS-1$
		return elements.length > element + 1 ? elements[element] : null;
	}

	private void addMenuItems(Menu menu, int level, List<SwpModule> modules) {
		Map<String, List<SwpModule>> lowerLevelModuleMap = new TreeMap<>();
		List<SwpModule> thisLevelModuleList = new ArrayList<>();

		for (SwpModule module : modules) {
			AbstractSwpFactory factory = module.getFactory();
			String path = factory.getFactoryPath();
			String element = getPathElement(path, level);
			// Flat mode or a last path segment puts the module at this level; otherwise it goes
			// under the cascade named by the segment, so path "A|B" at level 0 goes under cascade
			// A.
			if (fFlat || (element == null)) {
				thisLevelModuleList.add(module);
			} else {
				if (lowerLevelModuleMap.get(element) == null) {
					lowerLevelModuleMap.put(element, new ArrayList<SwpModule>());
				}
				lowerLevelModuleMap.get(element).add(module);
			}
		}

		// add sub menus (recursively, if needed)
		for (Map.Entry<String, List<SwpModule>> entry : lowerLevelModuleMap.entrySet()) {
			MenuItem item = new MenuItem(menu, SWT.CASCADE);
			item.setText(entry.getKey());

			Menu subMenu = new Menu(menu.getShell(), SWT.DROP_DOWN);
			item.setMenu(subMenu);

			addMenuItems(subMenu, level + 1, entry.getValue());
		}

		// sort leaf module list elements and add those menu items
		Collections.sort(thisLevelModuleList);
		for (SwpModule module : thisLevelModuleList) {
			MenuItem item = new MenuItem(menu, SWT.NULL);
			item.setText(module.getDisplay());
			item.setImage(fModuleIconHelper.getModuleImage(module, /*useFullyQualifiedSupportId*/false, /*showInterfaces*/false));
			// The data is the module itself, so a listener can read it straight from the selected
			// item.
			item.setData(module);
			if (fSelectionListener != null) {
				item.addSelectionListener(fSelectionListener);
			}
		}
	}
	
	public Menu getMenu(List<SwpModule> modules, int style) {
		if (fMenu != null) {
			fMenu.dispose();
		}
		fMenu = new Menu(fParent.getShell(), style);
		addMenuItems(fMenu, 0, modules);
		return fMenu;
	}

	public void showMenu(List<SwpModule> modules) {
		Menu menu = getMenu(modules, SWT.POP_UP);
		menu.setVisible(true);
	}

}
