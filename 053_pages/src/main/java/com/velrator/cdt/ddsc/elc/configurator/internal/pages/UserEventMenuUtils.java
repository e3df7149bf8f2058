/*
 * Builds a cascading SWT menu from a flat event list by splitting each display path on '|'.
 * addMenuItems recurses one level per segment and groups events that share a segment under one
 * cascade item. An event becomes a leaf at its last segment, labelled with that segment and
 * carrying its id as item data for the shared listener.
 */
package com.velrator.cdt.ddsc.elc.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Class that implements creation of user event drop-down menus.
 * Event paths are assumed to be '|'-separated, e.g. PeripheralFunction|Action|Index.
 */
public class UserEventMenuUtils
{
	public static void init(Menu menu, List<SwpEvent> availableEvents, SelectionListener selectionListener)
	{
		addMenuItems(menu, 0, availableEvents, selectionListener);
	}

	private static void addMenuItems(Menu menu, int level, List<SwpEvent> availableEvents, SelectionListener selectionListener)
	{
		// TreeMap sorts submenu names alphabetically, and at each level submenus are added before
		// leaf items.
		Map<String, List<SwpEvent>> lowerLevelEventMap = new TreeMap<String, List<SwpEvent>>();
		List<SwpEvent> thisLevelEventList = new ArrayList<SwpEvent>();
		for(SwpEvent currentEvent : availableEvents)
		{
			String element = getPathElement(currentEvent.getDisplay(), level);
			if(element == null)
			{
				thisLevelEventList.add(currentEvent);
			}
			else
			{
				if(lowerLevelEventMap.get(element) == null)
				{
					lowerLevelEventMap.put(element, new ArrayList<SwpEvent>());
				}
				lowerLevelEventMap.get(element).add(currentEvent);
			}
		}

		for(Map.Entry<String, List<SwpEvent>> entry : lowerLevelEventMap.entrySet())
		{
			MenuItem menuItem = new MenuItem(menu, SWT.CASCADE);
			menuItem.setText(entry.getKey());
			Menu submenu = new Menu(menu.getShell(), SWT.DROP_DOWN);
			menuItem.setMenu(submenu);
			// The submenu is parented to the shell, not the menu, so it is disposed together with
			// its cascade item.
			menuItem.addListener(SWT.Dispose, e -> {
				submenu.dispose();
			});
			addMenuItems(submenu, level + 1, entry.getValue(), selectionListener);
		}
		for(SwpEvent currentEvent : thisLevelEventList)
		{
			MenuItem menuItem = new MenuItem(menu, SWT.NONE);
			final String displayName = currentEvent.getDisplay();
			menuItem.setText(displayName.substring(displayName.lastIndexOf('|') + 1));
			menuItem.setData(currentEvent.getId());
			menuItem.addSelectionListener(selectionListener);
		}
	}

	private static String getPathElement(String path, int element)
	{
		// A limit of element+2 leaves the rest unsplit, and a segment is returned only if another
		// follows it. For "P|A|1", level 0 gives "P" and level 1 gives "A"; at level 2 the path
		// splits into three parts, 3 > 3 fails, and null marks a leaf.
		String[] elements = path.split("\\|", element + 2);
		if(elements.length > element + 1)
		{
			return elements[element];
		}
		else
		{
			return null;
		}
	}
}
