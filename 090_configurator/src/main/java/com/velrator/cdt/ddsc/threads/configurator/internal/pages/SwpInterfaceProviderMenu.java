package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.controller.SwpConfigurationController;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SwpInterfaceProviderMenu {
	// Static, as callers make a new instance for each pop-up.
	static Menu fMenu;

	Control fParent;
	boolean fFlat;
	SelectionListener fSelectionListener;
	private SwpConfigurationController fSwpController;

	public SwpInterfaceProviderMenu(Control parent, boolean flat, SwpConfigurationController swpController) {
		fParent = parent;
		fFlat = flat;
		fSwpController = swpController;
	}

	public void setSelectionListener(SelectionListener listener) {
		fSelectionListener = listener;
	}

	/**
	 * Both arguments must be non-null. "New" appears only when there are factories and "Use" only
	 * when there are modules, so with neither an empty pop-up is shown.
	 */
	public void showMenu(SwpConfiguration configuration, List<SwpModule> modules, AbstractSwpFactory[] factories) {
		// A fresh menu is built on each call; the one shown before, with its cascade sub menus, is disposed here.
		if (fMenu != null && !fMenu.isDisposed()) {
			fMenu.dispose();
		}
		fMenu = new Menu(fParent);
		if (factories.length > 0) {
			MenuItem newMenuItem = new MenuItem(fMenu, SWT.CASCADE);
			newMenuItem.setText(Messages.SwpInterfaceProviderMenu_New);

			// The shell is the parent; the factory drop-down is disposed with its cascade item
			// when the next menu replaces this one.
			SwpFactoryMenu newMenu = new SwpFactoryMenu(fMenu.getShell(), /* fFlat */ fFlat, fSwpController);
			newMenu.setSelectionListener(fSelectionListener);
			newMenuItem.setMenu(newMenu.getMenu(configuration, factories, SWT.DROP_DOWN));
		}

		if (modules.size() > 0) {
			MenuItem useMenuItem = new MenuItem(fMenu, SWT.CASCADE);
			useMenuItem.setText(Messages.SwpInterfaceProviderMenu_Use);

			SwpInstanceMenu useMenu = new SwpInstanceMenu(fMenu.getShell(), /* fFlat */ fFlat);
			useMenu.setSelectionListener(fSelectionListener);
			useMenuItem.setMenu(useMenu.getMenu(modules, SWT.DROP_DOWN));
		}

		fMenu.setVisible(true);
	}

}
