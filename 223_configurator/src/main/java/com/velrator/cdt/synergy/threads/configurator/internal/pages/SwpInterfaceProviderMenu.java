/*
 * Pops up a context menu with up to two cascades: "New", filled by SwpFactoryMenu from the given
 * factories, and "Use", filled by SwpInstanceMenu from existing modules. Both sub menus share the
 * selection listener, which must be set before showMenu. A cascade is left out when its list is
 * empty; if both lists are empty, an empty menu is still shown.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SwpInterfaceProviderMenu
{
	// Static, as callers make a new instance for each pop-up.
	static Menu					fMenu;
	Control						fParent;
	boolean						fFlat;
	SelectionListener			fSelectionListener;

	public SwpInterfaceProviderMenu(Control parent, boolean flat)
	{
		fParent = parent;
		fFlat = flat;
	}

	public void setSelectionListener(SelectionListener listener)
	{
		fSelectionListener = listener;
	}

	public void showMenu(SwpConfiguration configuration,
						List<SwpModule> modules,
						AbstractSwpFactory[] factories)
	{
		// The menu shown before, with its cascade sub menus, is disposed here.
		if (fMenu != null && !fMenu.isDisposed())
		{
			fMenu.dispose();
		}
		// The pop-up is created on the parent control, and its sub menus are built on the same
		// shell.
		fMenu = new Menu(fParent);
		if (factories.length > 0)
		{
			MenuItem newMenuItem = new MenuItem(fMenu, SWT.CASCADE);
			newMenuItem.setText("New");
			SwpFactoryMenu newMenu = new SwpFactoryMenu(fMenu.getShell(), fFlat);
			newMenu.setSelectionListener(fSelectionListener);
			newMenuItem.setMenu(newMenu.getMenu(configuration, factories, SWT.DROP_DOWN, false));
		}

		if (modules.size() > 0)
		{
			MenuItem useMenuItem = new MenuItem(fMenu, SWT.CASCADE);
			useMenuItem.setText("Use");
			SwpInstanceMenu useMenu = new SwpInstanceMenu(fMenu.getShell(), fFlat);
			useMenu.setSelectionListener(fSelectionListener);
			useMenuItem.setMenu(useMenu.getMenu(modules, SWT.DROP_DOWN));
		}
		fMenu.setVisible(true);
	}
}
