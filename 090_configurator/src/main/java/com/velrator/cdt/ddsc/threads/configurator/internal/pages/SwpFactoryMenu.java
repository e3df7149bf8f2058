/*
 * Builds SWT menus of factories, nested into cascade sub menus by the '|' separated segments of
 * each factory path. Leaf items carry the factory id, or the factory id plus an interface instance
 * id, as data and pass clicks to a selection listener that the caller supplies. getMenu lays out
 * the list returned by the controller's filterUnsatisfiable through recursive addMenuItems.
 * showExtendMenu and showMenu also dispose the previous pop-up, show the new one and append a
 * separator, a cascade of existing modules and a search entry. The search entry opens
 * SwpFactoryMenuDialog over the same menu and replays the chosen item's selection, and
 * setSelectionListener must come before a menu is built because the listener is attached to each
 * item as it is made.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.controller.SwpConfigurationController;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObjectFactory;
import com.velrator.cdt.ddsc.threads.configurator.Activator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SwpFactoryMenu {
	private static final Image OBJECT_IMAGE = Activator.getImageDescriptor("icons/object_icon.gif").createImage(); //$NON-NLS-1$
	private static final Image MODULE_IMAGE = Activator.getImageDescriptor("icons/module_icon.gif").createImage(); //$NON-NLS-1$
	private static final Image FRAMEWORK_MODULE_IMAGE = Activator.getImageDescriptor("icons/module_sf_icon.gif").createImage(); //$NON-NLS-1$
	private static final Image SEARCH_IMAGE = Activator.getImageDescriptor("icons/find_obj.gif").createImage(); //$NON-NLS-1$
	private static final String SEARCH_TEXT = Messages.SwpFactoryMenu_Search;
	private static final String IMPLEMENTING_FACTORY_TEXT = Messages.SwpFactoryMenu_ImplementingFactory;

    /**
     * Owner whose shell hosts the menus built by getMenu; disposing it also disposes each of those
     * menus.
     */
    Control fParent;
	/**
	 * When true, path segments are ignored and all factories are put into a single level.
	 */
	boolean fFlat;
	SelectionListener fSelectionListener;
	/**
	 * Module being extended, set by showExtendMenu and null when a new stack is built;
	 * addMenuItems uses it to split items per interface, and the search dialog uses it to pick its
	 * title.
	 */
	private SwpModuleReference fExtendableModuleReference;
	private SwpConfigurationController fSwpController;
	// Static, as callers make a new instance for each pop-up; the one shown before is disposed.
	private static Menu fPopupMenu;

	public SwpFactoryMenu(Control parent, boolean flat, SwpConfigurationController swpController) {
		fParent = parent;
		fFlat = flat;
		fSwpController = swpController;
	}

	public void setSelectionListener(SelectionListener listener) {
		fSelectionListener = listener;
	}

	// Returns the path segment at the given level, or null if that segment is the last one of the path
	private static String getPathElement(String path, int element) {
		// The limit element + 2 keeps the rest of the path in the last slot. For "A|B|C", level 0
		// gives ["A", "B|C"] and returns "A", and level 1 gives ["A", "B", "C"] and returns "B".
		// Level 2 gives the same three parts, and 3 is not greater than 3, so it returns null and
		// the factory becomes a leaf there. A path without '|' is a leaf at level 0.
		String[] elements = path.split("\\|", element + 2); //$NON-NLS-1$
		return elements.length > element + 1 ? elements[element] : null;
	}

	/**
	 * Fills one menu level. Factories whose path still has a segment at this level go into a
	 * cascade named by that segment and are laid out one level deeper, and the rest become leaf
	 * items. Cascades come first, ordered by name through the TreeMap, followed by the sorted
	 * leaves.
	 */
	private void addMenuItems(Menu menu, int level, List<AbstractSwpFactory> factories) {
		Map<String, List<AbstractSwpFactory>> lowerLevelFactoryMap = new TreeMap<>();
		List<AbstractSwpFactory> thisLevelFactoryList = new ArrayList<>();

		splitFactoriesByLevel(factories, level, thisLevelFactoryList, lowerLevelFactoryMap);

		// add sub menus (recursively, if needed)
		for (Map.Entry<String, List<AbstractSwpFactory>> entry : lowerLevelFactoryMap.entrySet()) {
			MenuItem item = new MenuItem(menu, SWT.CASCADE);
			item.setText(entry.getKey());

			Menu subMenu = new Menu(menu.getShell(), SWT.DROP_DOWN);
			item.setMenu(subMenu);

			addMenuItems(subMenu, level + 1, entry.getValue());
		}

		// sort leaf factory list elements and add those menu items
		Collections.sort(thisLevelFactoryList);
		for (AbstractSwpFactory factory : thisLevelFactoryList) {

			Set<SwpInterface> problemInterfaces = fSwpController.getProblemInterfaces(factory);
			List<SwpInterface> requiredInterfaces = new ArrayList<>();
			// Keeps only required interfaces that name an instance and whose id the extended
			// module's factory provides; outside the extend case the list stays empty, so each
			// factory gets exactly one item.
			for (SwpInterface requiredInterface : factory.getRequiredInterfaces()) {
				if (fExtendableModuleReference != null && requiredInterface.getInstanceId() != null) {
					if (fExtendableModuleReference.getModule().getFactory().getProvidedInterfaces().contains(requiredInterface.getId())) {
						requiredInterfaces.add(requiredInterface);
					}
				}
			}
			addMenuItem(menu, factory, problemInterfaces, requiredInterfaces);
		}
	}

	private void splitFactoriesByLevel(List<AbstractSwpFactory> factories, int level, List<AbstractSwpFactory> thisLevelFactoryList, Map<String, List<AbstractSwpFactory>> lowerLevelFactoryMap) {
		for (AbstractSwpFactory factory : factories) {
			String path = factory.getFactoryPath();
			String element = getPathElement(path, level);
			if (!fFlat && element != null) {
				// compute creates the list the first time a segment name is seen, so factories
				// sharing a segment end up in one cascade.
				lowerLevelFactoryMap.compute(element, (key, value) -> value == null ? new ArrayList<>() : value).add(factory);
			} else {
				thisLevelFactoryList.add(factory);
			}
		}
	}

	private void addMenuItem(Menu menu, AbstractSwpFactory factory, Set<SwpInterface> problemInterfaces, List<SwpInterface> requiredInterfaces) {
		// With two or more matching interfaces, one item is made per interface with data
		// "factoryId::instanceId", such as "f1::2"; with zero or one, the single item carries just
		// the factory id.
		if (1 < requiredInterfaces.size()) {
			for (SwpInterface requiredInterface : requiredInterfaces) {
				MenuItem item = new MenuItem(menu, SWT.NULL);
				// Strips an optional leading "Add " and a trailing " [...]" suffix, so "Add Timer
				// [x]" becomes "Timer".
				String interfaceDisplay = requiredInterface.getDisplay().replaceFirst("^(?:Add )?(.*?)(?: \\[.*\\])?$", "$1"); //$NON-NLS-1$ //$NON-NLS-2$
				item.setText(String.format(IMPLEMENTING_FACTORY_TEXT, factory.getFactoryDisplay(), interfaceDisplay));
				setupMenuItem(item, factory, problemInterfaces);
				item.setData(factory.getId() + "::" + requiredInterface.getInstanceId()); //$NON-NLS-1$
				if (fSelectionListener != null) {
					item.addSelectionListener(fSelectionListener);
				}
			}
		} else {
			MenuItem item = new MenuItem(menu, SWT.NULL);
			item.setText(factory.getFactoryDisplay());
			setupMenuItem(item, factory, problemInterfaces);
			item.setData(factory.getId());
			if (fSelectionListener != null) {
				item.addSelectionListener(fSelectionListener);
			}
		}
	}

	/**
	 * Module factories get a framework or plain module icon and are disabled when the controller
	 * reports problem interfaces, with a tooltip that lists each one on its own indented line.
	 * Object factories only get an icon, and any other factory type stays enabled with no image.
	 */
	void setupMenuItem(MenuItem item, AbstractSwpFactory factory, Set<SwpInterface> problemInterfaces) {
		if (factory instanceof SwpModuleFactory) {
			SwpModuleFactory swpModuleFactory = (SwpModuleFactory) factory;
			item.setImage(swpModuleFactory.isFramework() ? FRAMEWORK_MODULE_IMAGE : MODULE_IMAGE);

			item.setEnabled(problemInterfaces == null || problemInterfaces.isEmpty());

			if (problemInterfaces != null && !problemInterfaces.isEmpty()) {
				StringBuilder buffer = new StringBuilder(Messages.SwpFactoryMenu_Module_UnsatisfiedDependencies);
				for (SwpInterface iface : problemInterfaces) {
					buffer.append("\n    "); //$NON-NLS-1$
					buffer.append(iface.getDisplay());
				}
				item.setToolTipText(buffer.toString());
			}

		} else if (factory instanceof SwpObjectFactory) {
			item.setImage(OBJECT_IMAGE);
		}
	}

	private void addSearchMenuItem(Menu menu) {
		MenuItem searchItem = new MenuItem(menu, SWT.NULL);
		searchItem.setText(SEARCH_TEXT);
		searchItem.setImage(SEARCH_IMAGE);
		searchItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog browses this same menu, and its title depends on whether a module is
				// being extended.
				SwpFactoryMenuDialog dialog = new SwpFactoryMenuDialog(menu.getShell(), menu, fExtendableModuleReference != null);
				if (dialog.open() == Window.OK) {
					// Fires a synthetic Selection on the chosen item, so the listeners attached
					// when it was built run as if it had been clicked in the menu.
					Event event = new Event();
					event.widget = dialog.getSelection();
					dialog.getSelection().notifyListeners(SWT.Selection, event);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	public Menu getMenu(SwpConfiguration configuration, AbstractSwpFactory[] factories, int style) {
		Menu menu = new Menu(fParent.getShell(), style);
		// Ties the menu's lifetime to the parent. The dispose listener is removed with the menu.
		Listener parentDisposeListener = e -> menu.dispose();
		fParent.addListener(SWT.Dispose, parentDisposeListener);
		menu.addListener(SWT.Dispose, e -> {
			// Skipped while the parent itself is being disposed, since SWT refuses calls on a
			// disposed widget.
			if (!fParent.isDisposed()) {
				fParent.removeListener(SWT.Dispose, parentDisposeListener);
			}
		});
		// Only what the controller's filter returns is laid out, starting at level 0.
		List<AbstractSwpFactory> factoryList = fSwpController.filterUnsatisfiable(factories);
		addMenuItems(menu, 0, factoryList);
		return menu;
	}

	public void showExtendMenu(SwpConfiguration configuration, AbstractSwpFactory[] factories, boolean withSearch, SwpModuleReference extendableModuleReference) {
		showExtendMenu(configuration, null, factories, withSearch, extendableModuleReference);
	}

	public void showExtendMenu(SwpConfiguration configuration, List<SwpModule> nscModules, AbstractSwpFactory[] factories, boolean withSearch, SwpModuleReference extendableModuleReference) {
		// Set before getMenu, because addMenuItems reads it while building the items.
		fExtendableModuleReference = extendableModuleReference;
		if (fPopupMenu != null && !fPopupMenu.isDisposed()) {
			fPopupMenu.dispose();
		}
		Menu menu = getMenu(configuration, factories, SWT.POP_UP);
		fPopupMenu = menu;
		// The separator, use cascade and search item below are added to this same pop-up after it
		// is made visible.
		menu.setVisible(true);

		// The cascade of existing modules appears only for a non-null, non-empty module list.
		boolean withSecure = nscModules != null && !nscModules.isEmpty();
		if (withSearch || withSecure) {
			// The separator goes in only if something follows it; the search dialog lists only the
			// items before the first separator, so the use and search entries stay out of its
			// tree.
			new MenuItem(menu, SWT.SEPARATOR);
		}
		if (withSecure) {
			MenuItem useMenuItem = new MenuItem(menu, SWT.CASCADE);
			useMenuItem.setText(Messages.SwpFactoryMenu_MenutItem_UseSecure);

			// Always flat, so existing modules appear in one list without path cascades.
			SwpInstanceMenu useMenu = new SwpInstanceMenu(menu.getShell(), /* fFlat */ true);
			useMenu.setSelectionListener(fSelectionListener);
			useMenuItem.setMenu(useMenu.getMenu(nscModules, SWT.DROP_DOWN));
		}
		if (withSearch) {
			addSearchMenuItem(menu);
		}
	}

	public void showMenu(SwpConfiguration configuration, List<SwpModule> modules, AbstractSwpFactory[] factories, boolean withSearch) {
		// A null module reference means no per-interface items and the new stack title in the
		// search dialog.
		showExtendMenu(configuration, modules, factories, withSearch, null);
	}

}
