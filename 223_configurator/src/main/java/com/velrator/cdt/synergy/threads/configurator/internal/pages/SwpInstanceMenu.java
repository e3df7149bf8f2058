/*
 * Builds SWT menus of software modules, grouped into cascade sub menus by each module's '|'
 * separated factory path, or shown as one flat list. getMenu disposes the previous menu, then
 * addMenuItems recurses one path level at a time. Each leaf item carries its module as data and
 * gets the selection listener, which must be set before getMenu for it to be attached. showMenu
 * builds the menu as a pop-up and shows it.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.threads.configurator.Activator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SwpInstanceMenu
{
	/**
	 * Both icons are created once when the class loads and are shared by all menus; framework
	 * modules get the second one.
	 */
	private static Image		MODULE_IMAGE						= Activator
																		.getImageDescriptor("icons/module_icon.gif")
																		.createImage();
	private static Image		FRAMEWORK_MODULE_IMAGE				= Activator
																		.getImageDescriptor("icons/module_sf_icon.gif")
																		.createImage();

	Menu						fMenu;
	Control						fParent;
	boolean						fFlat;
	SelectionListener			fSelectionListener;

	public SwpInstanceMenu(Control parent, boolean flat)
	{
		fParent = parent;
		fFlat = flat;
	}

	public void setSelectionListener(SelectionListener listener)
	{
		fSelectionListener = listener;
	}

	/**
	 * Returns the path element at the given index, or null if it is the last element of the '|' separated path.
	 */
	private static String getPathElement(String path, int element)
	{
		// Example for "A|B|C": element 0 splits with limit 2 into "A" and "B|C" and returns "A".
		// Element 1 returns "B". Element 2 splits into three parts, fails the length test and
		// returns null, because "C" is the module's own name.
		String[] elements = path.split("\\|", element + 2);

		return elements.length > element + 1 ? elements[element] : null;
	}

	private void addMenuItems(Menu menu, int level, List<SwpModule> modules)
	{
		// The TreeMap keeps cascade names sorted, so sub menus appear alphabetically and ahead of
		// this level's modules.
		Map<String, List<SwpModule>> lowerLevelModuleMap = new TreeMap<>();
		List<SwpModule> thisLevelModuleList = new ArrayList<>();
		for (SwpModule module : modules)
		{
			AbstractSwpFactory factory = module.getFactory();
			String path = factory.getFactoryPath();
			String element = getPathElement(path, level);
			// In flat mode every module lands at level 0 and no cascades are made; otherwise only
			// modules whose path ends at this level become items here.
			if (fFlat || element == null)
			{
				thisLevelModuleList.add(module);
			}
			else
			{
				if (lowerLevelModuleMap.get(element) == null)
				{
					lowerLevelModuleMap.put(element, new ArrayList<SwpModule>());
				}
				lowerLevelModuleMap.get(element)
									.add(module);
			}
		}

		for (Entry<String, List<SwpModule>> entry : lowerLevelModuleMap.entrySet())
		{
			MenuItem item = new MenuItem(menu, SWT.CASCADE);
			item.setText(entry.getKey());
			Menu subMenu = new Menu(menu.getShell(), SWT.DROP_DOWN);
			item.setMenu(subMenu);
			// The recursion ends because each level uses up one path element until getPathElement
			// returns null.
			addMenuItems(subMenu, level + 1, entry.getValue());
		}

		// The order comes from SwpModule's natural ordering.
		Collections.sort(thisLevelModuleList);
		
		for (SwpModule module : thisLevelModuleList)
		{
			MenuItem item = new MenuItem(menu, SWT.NONE);

			item.setText(module.getDisplay());

			
			if (module instanceof SwpModule)
			{
				item.setImage(module.getFactory()
									.isFramework() ? FRAMEWORK_MODULE_IMAGE : MODULE_IMAGE);
			}
			// The module as data marks the item as a real choice and lets listeners find which
			// module was picked.
			item.setData(module);
			if (fSelectionListener != null)
			{
				item.addSelectionListener(fSelectionListener);
			}
		}
	}

	public Menu getMenu(List<SwpModule> modules, int style)
	{
		// Each call builds a new menu on the parent's shell and disposes the previous one.
		if (fMenu != null && !fMenu.isDisposed())
		{
			fMenu.dispose();
		}
		fMenu = new Menu(fParent.getShell(), style);
		addMenuItems(fMenu, 0, modules);

		return fMenu;
	}

	public void showMenu(List<SwpModule> modules)
	{
		getMenu(modules, SWT.POP_UP).setVisible(true);
	}
}
