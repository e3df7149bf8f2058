/*
 * Adds a menu listing the registered views whose ids start with com.velrator, with one submenu per
 * view category, followed by an entry that runs the software installer command.
 * createContributionItems first sorts the matching views into categories, then builds one
 * MenuManager per category in label order. Each submenu's items are produced on demand by a
 * CompoundContributionItem, which turns every view into a push item for the show-view command with
 * the view id as a parameter.
 */
package com.velrator.cdt.core.ui.menus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.services.IServiceLocator;
import org.eclipse.ui.views.IViewCategory;
import org.eclipse.ui.views.IViewDescriptor;
import org.eclipse.ui.views.IViewRegistry;

public class VelratorViewsMenuFactory extends ExtensionContributionFactory {

	@Override
	public void createContributionItems(final IServiceLocator serviceLocator, IContributionRoot additions) {
		// Starting with -Dcom.velrator.cdt.core.ui.menus.VelratorViewsMenuFactory.hide=true
		// suppresses the whole menu.
		boolean hide = Boolean.getBoolean("com.velrator.cdt.core.ui.menus.VelratorViewsMenuFactory.hide"); //$NON-NLS-1$
		if (hide)
			return;

		// The categories are read once here and searched again for each matching view below.
		final IViewRegistry registry = Workbench.getInstance().getViewRegistry();
		final IViewCategory[] categories = registry.getCategories();

		// sort based on the category name in alphabetical order
		final TreeMap<IViewCategory, ArrayList<IViewDescriptor>> viewsByCategory = new TreeMap<>(
				(o1, o2) -> o1.getLabel().toLowerCase(Locale.ENGLISH).compareTo(o2.getLabel().toLowerCase(Locale.ENGLISH)));

		// viewsByCategory compares labels lowercased with the English locale, so "debug" sorts
		// before "Memory". Two categories whose labels differ only in case share one key and
		// therefore one submenu.
		ArrayList<IViewDescriptor> categoryViewList;
		for (final IViewDescriptor view : registry.getViews()) {
			final String viewId = view.getId();

			// Only views whose id starts with com.velrator are listed.
			if (viewId.startsWith("com.velrator")) { //$NON-NLS-1$
				// A view goes only into the first category, in registry order, whose view list
				// contains its id; a matching view that belongs to no category is left out of the
				// menu.
				categoryLoop:
				for (final IViewCategory cat : categories) {
					for (final IViewDescriptor vd : cat.getViews()) {
						if (viewId.equals(vd.getId())) {
							categoryViewList = new ArrayList<>();
							if (viewsByCategory.containsKey(cat)) {
								categoryViewList = viewsByCategory.get(cat);
							} else {
								categoryViewList = new ArrayList<>();
								viewsByCategory.put(cat, categoryViewList);
							}
							categoryViewList.add(view);
							break categoryLoop; /* from category loop, to the outer loop*/ 
						}
					}

				}
			}

		}

		// With no Velrator views, no menu is added at all, not even the installer item.
		if (viewsByCategory.isEmpty())
			return;

		MenuManager mainmenu = new MenuManager(Messages.VelratorViewsMenuFactory_MenuLabel, "com.velrator.cdt.core.ui.menu.VelratorViews"); //$NON-NLS-1$
		MenuManager subMenu;
		String label;
		ArrayList<IViewDescriptor> views;
		for (Map.Entry<IViewCategory, ArrayList<IViewDescriptor>> entry : viewsByCategory.entrySet()) {
			views = entry.getValue();

			// Sort views in the category
			Collections.sort(views, Comparator.comparing(IViewDescriptor::getId));

			label = entry.getKey().getLabel();
			// A leading '&' makes the first letter of the category label the submenu's mnemonic,
			// so "Debug" becomes "&Debug"; labels that already start with '&' are left as they
			// are.
			if (label.startsWith("&")) { //$NON-NLS-1$
				/* no change */ } else {
				label = "&" + label; //$NON-NLS-1$
			}
			subMenu = createMenuItem(serviceLocator, label, views);
			mainmenu.add(subMenu);
		}
		
		// The installer entry is added last, after all category submenus.
		mainmenu.add(getVelratorSofwtareInstallerMenu(serviceLocator));

		additions.addContributionItem(mainmenu, null);

	}

	private IContributionItem getVelratorSofwtareInstallerMenu(IServiceLocator locator) {
		return new CompoundContributionItem(
				"com.velrator.cdt.core.ui.menu.VelratorViews.VelratorSoftwareInstaller.item") {
			@Override
			protected IContributionItem[] getContributionItems() {
				ArrayList<IContributionItem> items = new ArrayList<>();

				ImageDescriptor icon = AbstractUIPlugin.imageDescriptorFromPlugin("com.velrator.cdt.core.ui", //$NON-NLS-1$
			             "icons/banner-discovery.png"); //$NON-NLS-1$

				// The item runs the installer command with no parameters, shown as a push button
				// with the plugin icon and the localized label.
				CommandContributionItemParameter param = new CommandContributionItemParameter(locator, null, 
						"com.velrator.software.installer.commands.installer.wizard", null, icon, null,null, //$NON-NLS-1$
						Messages.VelratorViewsMenuFactoryVelratorSoftwareInstallerMenuLabel,null, null, 
				        CommandContributionItem.STYLE_PUSH, null, false);

				CommandContributionItem item = new CommandContributionItem(param);
				items.add(item);

				return items.toArray(new IContributionItem[items.size()]);
			}
		};
	}

	/**
	 * The submenu's id and its item's id both append the category label, including its '&', to the
	 * same prefix. The views list is read afresh each time the submenu fills, so later changes to
	 * it show up in the menu.
	 */
	private MenuManager createMenuItem(IServiceLocator locator, String category, ArrayList<IViewDescriptor> views) {
		MenuManager menuItem = new MenuManager(category, "com.velrator.cdt.core.ui.menu.VelratorViews." + category); //$NON-NLS-1$
		IContributionItem item = new CompoundContributionItem("com.velrator.cdt.core.ui.menu.VelratorViews." + category) { //$NON-NLS-1$
			@Override
			protected IContributionItem[] getContributionItems() {
				ArrayList<IContributionItem> items = new ArrayList<>();
				for (IViewDescriptor view : views) {
					Map<String, String> parameters = new HashMap<>();
					// Each item passes its view's id under the viewId key and also uses that id as
					// the item's own id, showing the view's icon and label.
					parameters.put("viewId", view.getId()); //$NON-NLS-1$
					CommandContributionItemParameter param = new CommandContributionItemParameter(locator, view.getId(), 
							"com.velrator.cdt.core.ui.ShowViewCommand", parameters, view.getImageDescriptor(), null,null, //$NON-NLS-1$
							view.getLabel(),null, null, CommandContributionItem.STYLE_PUSH, null, false);

					CommandContributionItem item = new CommandContributionItem(param);
					items.add(item);
				}
				return items.toArray(new IContributionItem[items.size()]);
			}
		};
		menuItem.add(item);

		return menuItem;
	}
}
