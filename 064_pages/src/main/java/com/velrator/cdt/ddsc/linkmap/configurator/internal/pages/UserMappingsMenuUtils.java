package com.velrator.cdt.ddsc.linkmap.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerOutputSection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Utility class to help with menu management for adding user mappings into the
 * Configurator
 *
 */
public class UserMappingsMenuUtils {

  private UserMappingsMenuUtils() {
    // hide
  }

  /**
   * Initialize the menu and associate it with the listener used when a new
   * output is selected.
   * 
   * @param menu     Menu to populate.
   * @param sections BSP linker output sections to use to populate the menu.
   * @param listener Selection listener.
   */
  public static void init(Menu menu, Collection<BspLinkerOutputSection> sections, SelectionListener listener) {
    addMenuItems(menu, 0, sections, listener);
  }

  /**
   * Builds a cascading menu from '|'-separated display paths. At each level, sections that still
   * have segments below this one are grouped under a submenu named by that segment, and the rest
   * become leaf items.
   */
  private static void addMenuItems(Menu menu, int level, Collection<BspLinkerOutputSection> sections,
      SelectionListener listener) {
    // A TreeMap keeps the submenus in sorted order by segment name.
    Map<String, Collection<BspLinkerOutputSection>> lowerLevelSectionMap = new TreeMap<>();
    Collection<BspLinkerOutputSection> thisLevelSectionList = new ArrayList<>();
    for (BspLinkerOutputSection section : sections) {
      String display = section.getDisplay();
      String element = getPathElement(display, level);
      if (element == null) {
        thisLevelSectionList.add(section);
      } else {
        lowerLevelSectionMap.putIfAbsent(element, new ArrayList<>());
        lowerLevelSectionMap.get(element).add(section);
      }
    }
    for (Map.Entry<String, Collection<BspLinkerOutputSection>> entry : lowerLevelSectionMap.entrySet()) {
      MenuItem item = new MenuItem(menu, SWT.CASCADE);
      item.setText(entry.getKey());
      Menu subMenu = new Menu(menu.getShell(), SWT.DROP_DOWN);
      item.setMenu(subMenu);
      // The submenu is created on the shell rather than the item, so it is disposed explicitly
      // together with its item.
      item.addListener(SWT.Dispose, evt -> subMenu.dispose());
      addMenuItems(subMenu, level + 1, entry.getValue(), listener);
    }
    for (BspLinkerOutputSection section : thisLevelSectionList) {
      MenuItem item = new MenuItem(menu, SWT.NONE);
      String display = section.getDisplay();
      item.setText(display.substring(display.lastIndexOf('|') + 1));
      // The section is stored as item data so the listener can tell which output was picked.
      item.setData(section);
      item.addSelectionListener(listener);
    }
  }

  /**
   * Returns segment number element only when at least one more segment follows it, otherwise null.
   * With "a|b|c", level 0 gives "a", level 1 gives "b" and level 2 gives null, so "c" becomes a
   * leaf. The split limit of element + 2 stops the split once that much is known.
   */
  private static String getPathElement(String path, int element) {
    String[] elements = path.split("\\|", element + 2);
    return elements.length > element + 1 ? elements[element] : null;
  }

}
