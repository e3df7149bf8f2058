package com.velrator.cdt.ddsc.icu.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Builds a cascading menu from event display strings split on '|', each segment before the last
 * naming a submenu level.
 */
public class UserEventMenuUtils {

    public static void init(final Menu menu, final List<SwpEvent> eventList, final SelectionListener listener) {
        addMenuItems(menu, 0, eventList, listener);
    }

    /**
     * Submenus are added before the leaf items at each level, and submenu names sort
     * alphabetically through the TreeMap.
     */
    private static void addMenuItems(final Menu menu, final int level, final List<SwpEvent> aEventList, final SelectionListener listener) {
        // Create a Map with an entry for potential submenus
        final Map<String, List<SwpEvent>> eventMap = new TreeMap<>();
        // Keep a list of events that belong straight to this level
        final List<SwpEvent> currentEventList = new ArrayList<>();

        // Populate the event Map and current list
        for (final SwpEvent event : aEventList) {
            final String displayField = event.getDisplay();
            final String currentPath = getPathElement(displayField, level);
            if (currentPath == null) {
                // Current item belongs to this level. Save it and carry on.
                currentEventList.add(event);
                continue;
            }
            if (eventMap.get(currentPath) == null) {
                // This is a new submenu. Create and initialise a new list.
                eventMap.put(currentPath, new ArrayList<>());
            }

            // Add current item to submenu.
            final List<SwpEvent> subMenuData = eventMap.get(currentPath);
            subMenuData.add(event);
        }

        // Iterate through map and add submenu items, registering a
        // recursive calls to addMenuItems()
        // TreeMap guarantees we'll iterate over entries in a well-defined
        // consistent order.
        for (final Entry<String, List<SwpEvent>> mapElement : eventMap.entrySet()) {
            final MenuItem subMenuItem = new MenuItem(menu, SWT.CASCADE);
            subMenuItem.setText(mapElement.getKey());
            final Menu subMenu = new Menu(menu.getShell(), SWT.DROP_DOWN);
            subMenuItem.setMenu(subMenu);
            // Disposing the cascade item also disposes its drop-down, which is parented to the
            // shell rather than the item.
            subMenuItem.addListener(SWT.Dispose, e -> subMenu.dispose());
            addMenuItems(subMenu, level + 1, mapElement.getValue(), listener);
        }

        // Add menu items at current level
        for (final SwpEvent event : currentEventList) {
            final MenuItem item = new MenuItem(menu, SWT.NONE);
            String display = event.getDisplay();
            // Shows only the text after the last '|'. Without a '|' lastIndexOf gives -1, so the
            // whole string is kept.
            display = display.substring(display.lastIndexOf('|')+1);
            item.setText(display);
            // The event id is stored on the item for the shared listener to read.
            item.setData(event.getId());
            item.addSelectionListener(listener);
        }
    }

    private static String getPathElement(final String fullPath, final int element) {

        // The limit keeps the tail unsplit. For "A|B|C" at level 1 the split gives ["A","B","C"],
        // so "B" is a submenu.
        final String[] dirElementList = fullPath.split("\\|", element + 2);

        // When no segment follows this level's one, the event is a leaf here and null is returned.
        // "A|B" at level 1 splits to ["A","B"], so it is a leaf.
        if (dirElementList.length > element + 1) {
            return dirElementList[element];
        }
        return null;

    }
}
