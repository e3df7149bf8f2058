package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpInterface;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpObjectFactory;
import com.velrator.cdt.synergy.threads.configurator.Activator;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Class for handling Synergy Factories.
 *
 */
public class SwpFactoryMenu {

    /**
     * These images are created once when the class loads and are shared by every menu.
     */
    private static final Image OBJECT_IMAGE = Activator.getImageDescriptor("icons/object_icon.gif")
            .createImage();
    private static final Image MODULE_IMAGE = Activator.getImageDescriptor("icons/module_icon.gif")
            .createImage();
    private static final Image FRAMEWORK_MODULE_IMAGE = Activator.getImageDescriptor("icons/module_sf_icon.gif")
            .createImage();
    private static final Image SEARCH_IMAGE = Activator.getImageDescriptor("icons/find_obj.gif")
            .createImage();

    private static final String SEARCH_TEXT = "Search...";
    /**
     * For example, "Timer (implementing Clock)".
     */
    private static final String IMPLEMENTING_FACTORY_TEXT = "%s (implementing %s)";

    /**
     * These fields hold the state of the most recent getMenu call.
     */
    Menu fMenu;
    Control fParent;
    boolean fFlat;
    SelectionListener fSelectionListener;
    Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> fProblemFactoriesMap;
    private SwpModuleReference fExtendableModuleReference;
    // Static, as callers make a new instance for each pop-up; the one shown before is disposed.
    private static Menu fPopupMenu;

    /**
     * Constructor for SwpFactoryMenu.
     * @param parent - Control for containing Synergy factories.
     * @param flat - if false, folders are displayed for each path element encountered during traversal.
     *  If true, a flat top-menu instead.
     */
    public SwpFactoryMenu(Control parent, boolean flat) {
        fParent = parent;
        fFlat = flat;
    }

    /**
     * Set the menu selection listener.
     * @param selectionListener callback for indicating a factory has been selected.
     */
    public void setSelectionListener (SelectionListener selectionListener) {
        fSelectionListener = selectionListener;
    }

    private static String getPathElement (String path, int elementNumber) {
        // The limit elementNumber + 2 splits only as far as needed. An element is returned only if
        // another element follows it, so the last element names the factory itself, not a folder.
        // For "A|B|C": level 0 gives "A", level 1 gives "B", level 2 gives null.
        String[] parsedPath = path.split("\\|", elementNumber + 2);
        return parsedPath.length > elementNumber + 1 ? parsedPath[elementNumber] : null;
    }

    private void addMenuItems(Menu menu, int level, List<AbstractSwpFactory> factories) {
        // The TreeMap keeps sub-folder names in sorted key order.
        Map<String, List<AbstractSwpFactory>> subFactories = new TreeMap<String, List<AbstractSwpFactory>>(); // in-order set
        List<AbstractSwpFactory> pathTerminatedItems = new ArrayList<AbstractSwpFactory>();

        // Sort factories into different 'bins', to be either sub-folders or leaf-items
        for (AbstractSwpFactory factory : factories) {
            String factoryPath = factory.getFactoryPath();
            String pathElement = getPathElement(factoryPath, level);

            // In flat mode every factory becomes a leaf at level 0, so no folders are built.
            if (fFlat || pathElement == null) {
                // Reached the end of the path, or a flattened hierarchy; present leaf item
                pathTerminatedItems.add(factory);
            } else {
                // This member is to be placed in a sub-folder
                if (subFactories.get(pathElement) == null) {
                    subFactories.put(pathElement, new ArrayList<AbstractSwpFactory>());
                }
                subFactories.get(pathElement).add(factory);
            }
        }

        // Sub-folders
        for (Map.Entry<String, List<AbstractSwpFactory>> entry : subFactories.entrySet()) {
            // Sub-folders come before leaf items. Each one is a cascade with its own drop-down
            // menu, filled by recursing one level deeper.
            MenuItem menuItem = new MenuItem(menu, SWT.CASCADE);
            menuItem.setText(entry.getKey());
            Menu subMenu = new Menu(menu.getShell(), SWT.DROP_DOWN);
            menuItem.setMenu(subMenu);
            addMenuItems(subMenu, level+1, entry.getValue());
        }

        // Leaf items
        Collections.sort(pathTerminatedItems);

        for (AbstractSwpFactory factory : pathTerminatedItems) {
            Set<SwpInterface> problemInterfaces = fProblemFactoriesMap.get(factory);
            // Skip factories with a problem interface that is not visible
            if (problemInterfaces != null) {
                // visibleProblem stays true only if every problem interface is visible. One hidden
                // interface skips the factory, and an empty set keeps it.
                boolean visibleProblem = true;

                for (SwpInterface problemInterface : problemInterfaces) {
                    visibleProblem &= problemInterface.isVisible();
                }

                if (!visibleProblem) {
                    continue;
                }
            }

            List<SwpInterface> requiredInterfaceInstances = new ArrayList<SwpInterface>();

            // Without an extendable module nothing is collected, so every factory gets a single
            // item.
            for (SwpInterface requiredInterface : factory.getRequiredInterfaces()) {
                // Filter out inappropriate interfaces. An interface needs to indicate a source instance, and be part of the
                // extendable module.
                if (fExtendableModuleReference != null
                        && requiredInterface.getInstanceId() != null
                        && fExtendableModuleReference.getModule().getFactory().getProvidedInterfaces()
                            .contains(requiredInterface.getId())) {
                    requiredInterfaceInstances.add(requiredInterface);
                }
            }

            // If there are more than one viable instances, we get multiple leaf icons, one per instance. Otherwise, one.
            if (requiredInterfaceInstances.size() <= 1) {
                // One factory option, no instance
                MenuItem menuItem = new MenuItem(menu, SWT.NULL);
                menuItem.setText(factory.getFactoryDisplay());
                setupMenuItem(menuItem, factory, problemInterfaces);

                // A single item carries the bare factory id. Per-instance items below carry
                // "factoryId::instanceId" instead.
                menuItem.setData(factory.getId());

                if (fSelectionListener != null) {
                    menuItem.addSelectionListener(fSelectionListener);
                }
            } else {
                // One factory option, per instance
                for (SwpInterface requiredInterfaceInstance : requiredInterfaceInstances) {
                    MenuItem menuItem = new MenuItem(menu, SWT.NULL);
                    // Simplify interface display. Remove a leading 'Add ' and trailing bracketed text.
                    String interfaceDisplay = requiredInterfaceInstance.getDisplay().replaceFirst("^(?:Add )?(.*?)(?: \\[.*\\])?$", "$1");
                    menuItem.setText(String.format(IMPLEMENTING_FACTORY_TEXT, factory.getFactoryDisplay(), interfaceDisplay));
                    setupMenuItem(menuItem, factory, problemInterfaces);

                    String instanceData = factory.getId()
                            + "::"
                            + requiredInterfaceInstance.getInstanceId();
                    menuItem.setData(instanceData);

                    if(fSelectionListener != null) {
                        menuItem.addSelectionListener(fSelectionListener);
                    }
                }
            }
        }
    }

    /**
     * Module factories with unsatisfiable interfaces are disabled, and their tooltip lists those
     * interfaces. Object factories only get an icon, and other factory types are left unchanged.
     */
    void setupMenuItem(MenuItem menuItem, AbstractSwpFactory factory, Set<SwpInterface> problemInterfaces) {
        if (factory instanceof SwpModuleFactory) {
            menuItem.setImage(((SwpModuleFactory)factory).isFramework() ? FRAMEWORK_MODULE_IMAGE : MODULE_IMAGE);
            menuItem.setEnabled(problemInterfaces == null || problemInterfaces.isEmpty());

            if(problemInterfaces != null && !problemInterfaces.isEmpty()) {
                StringBuilder buffer = new StringBuilder("Module dependencies cannot be satisfied:");

                for (SwpInterface interfaze : problemInterfaces) {
                    buffer.append("\n    ");
                    buffer.append(interfaze.getDisplay());
                }
                menuItem.setToolTipText(buffer.toString());
            }
        } else if (factory instanceof SwpObjectFactory) {
            menuItem.setImage(OBJECT_IMAGE);
        }
    }

    private void addSearchMenuItem(Menu menu) {
        MenuItem searchMenuItem = new MenuItem(menu, SWT.NULL);

        searchMenuItem.setText(SEARCH_TEXT);
        searchMenuItem.setImage(SEARCH_IMAGE);
        searchMenuItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The third argument is true only when the menu was opened to extend a module.
                SwpFactoryMenuDialog dialog = new SwpFactoryMenuDialog(menu.getShell(),
                        menu,
                        fExtendableModuleReference != null);

                if (dialog.open() == Window.OK) {
                    Event event = new Event();
                    // A Selection event is fired on the chosen menu item, so its listeners run as
                    // if the item had been clicked.
                    event.widget = dialog.getSelection();
                    dialog.getSelection().notifyListeners(SWT.Selection, event);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // Nothing to do
            }
        });
    }

    public Menu getMenu(SwpConfiguration configuration, AbstractSwpFactory[] factories, int style, boolean addSearch) {
        // Each call builds a new menu, and fMenu keeps only the latest one.
        fMenu = new Menu(fParent.getShell(), style);

        // Convert factories to list for easier iteration/manipulation-ability
        List<AbstractSwpFactory> factoryList = new ArrayList<AbstractSwpFactory>(Arrays.asList(factories));
        // This must run before addMenuItems, which reads the map for every leaf item.
        fProblemFactoriesMap = configuration.findUnsatisfiableInterfaces(factoryList);

        addMenuItems(fMenu, 0, factoryList);

        if (addSearch) {
            // Add separation between factories and search
            new MenuItem(fMenu, SWT.SEPARATOR);
            // The search item is added after every factory item, so it always comes last.
            addSearchMenuItem(fMenu);
        }

        return fMenu;
    }

    /**
     * Show a pop-up menu of the given factories, and optionally an extra 'Search' option.
     * @param configuration SWP configuration (i.e. the input list).
     * @param factories the factories to display in a menu.
     * @param addSearch Add 'search' option if true.
     * @param moduleReference The extendable module; required interfaces with an instance that this module's factory
     *         provides get one menu item each. May be null.
     */
    public void showExtendMenu(SwpConfiguration configuration,
            AbstractSwpFactory[] factories,
            boolean addSearch,
            SwpModuleReference moduleReference) {
        // This is stored before getMenu because addMenuItems and the search dialog read it.
        // showMenu passes null to clear an earlier module.
        fExtendableModuleReference = moduleReference;
        if (fPopupMenu != null && !fPopupMenu.isDisposed()) {
            fPopupMenu.dispose();
        }
        Menu menu = getMenu(configuration, factories, SWT.POP_UP, addSearch);
        fPopupMenu = menu;
        menu.setVisible(true);
    }

    /**
     * Show the un-filtered menu (i.e.: no extension modules),and optionally an extra 'Search' option.
     * @param configuration SWP configuration (i.e. the input set).
     * @param factories the factories to display in a menu.
     * @param addSearch Add 'search' option if true.
     */
    public void showMenu(SwpConfiguration configuration, AbstractSwpFactory[] factories, boolean addSearch) {
        // Show without an extendable module
        showExtendMenu(configuration, factories, addSearch, null);
    }
}
