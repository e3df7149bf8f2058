/*
 * Builds the workbench window's menu bar with File, Window and Help menus. makeActions creates
 * each workbench action once and registers it, and the fill step then places those same instances
 * into menus, so makeActions must run before fillMenuBar. The File and Help menus carry named
 * separators and group markers where other contributions can be inserted.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.Util;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	// Actions - important to allocate these only in makeActions, and then use
	// them
	// in the fill methods. This ensures that the actions aren't recreated
	// when fillActionBars is called with FILL_PROXY.

	// Actions from 'Help' category
	private ActionFactory.IWorkbenchAction aboutAction;

	// Actions from 'File' category
	private ActionFactory.IWorkbenchAction saveAction;
	private ActionFactory.IWorkbenchAction saveAllAction;
	private ActionFactory.IWorkbenchAction closeAction;
	private ActionFactory.IWorkbenchAction closeAllAction;
	private ActionFactory.IWorkbenchAction quitAction;

	// Actions from 'Window' category
	private ActionFactory.IWorkbenchAction resetPerspectiveAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(final IWorkbenchWindow window) {
		// Help menu:
		aboutAction = ActionFactory.ABOUT.create(window);
		// register hands the action to the advisor, which binds its key commands and disposes it
		// together with the advisor.
		register(aboutAction);

		// File menu:
		saveAction = ActionFactory.SAVE.create(window);
		register(saveAction);
		saveAllAction = ActionFactory.SAVE_ALL.create(window);
		register(saveAllAction);

		closeAction = ActionFactory.CLOSE.create(window);
		// The CLOSE and CLOSE_ALL actions take their text and tooltips from Messages instead of
		// the factory defaults, while QUIT only gets a new tooltip.
		closeAction.setText(Messages.ApplicationActionBarAdvisor_CloseAction);
		closeAction.setToolTipText(Messages.ApplicationActionBarAdvisor_CloseActionTooltip);
		register(closeAction);
		closeAllAction = ActionFactory.CLOSE_ALL.create(window);
		closeAllAction.setText(Messages.ApplicationActionBarAdvisor_CloseAllAction);
		closeAllAction.setToolTipText(Messages.ApplicationActionBarAdvisor_CloseAllActionTooltip);
		register(closeAllAction);
		quitAction = ActionFactory.QUIT.create(window);
		quitAction.setToolTipText(Messages.ApplicationActionBarAdvisor_ExitActionTooltip);
		register(quitAction);

		// Window menu:
		resetPerspectiveAction = ActionFactory.RESET_PERSPECTIVE.create(window);
		register(resetPerspectiveAction);

		// Remove action sets from the registry.
		RemoveActionSets.fromRegistry();

	}

	/**
	 * aboutAction is cleared before the base class disposes the registered actions.
	 */
	@Override
	public void dispose() {
		aboutAction = null;
		super.dispose();
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		// Menus appear on the bar in the order they are added: File, Window, Help.
		menuBar.add(createFileMenu());
		menuBar.add(createWindowMenu());
		menuBar.add(createHelpMenu());
	}

	private MenuManager createFileMenu() {
		// The "additions" separator is the standard id that other plug-ins target to add entries,
		// so the New and Import submenus start out holding only that anchor.
		MenuManager newMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_FileNewMenu, "ddsc_file_new"); //$NON-NLS-1$
		newMenu.add(new Separator("additions"));
		MenuManager importMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_FileImportMenu,
				"ddsc_file_import"); //$NON-NLS-1$
		importMenu.add(new Separator("additions"));

		MenuManager menu = new MenuManager(Messages.ApplicationActionBarAdvisor_FileMenu, "ddsc_file"); //$NON-NLS-1$

		// Wrapping the action in an ActionContributionItem allows it to be hidden per platform
		// without changing the shared action's state.
		ActionContributionItem quitItem = new ActionContributionItem(quitAction);
		quitItem.setVisible(!Util.isMac()); // hide quit on MacOSX

		menu.add(newMenu);
		menu.add(importMenu);
		menu.add(new Separator());
		// The open.ext, close.ext and save.ext markers are invisible anchors that let
		// contributions be inserted after each action group without showing a separator.
		menu.add(new GroupMarker("open.ext"));
		menu.add(closeAction);
		menu.add(closeAllAction);
		menu.add(new GroupMarker("close.ext"));
		menu.add(saveAction);
		menu.add(saveAllAction);
		menu.add(new GroupMarker("save.ext"));
		menu.add(new Separator());
		menu.add(quitItem);

		return menu;
	}

	private MenuManager createWindowMenu() {
		MenuManager menu = new MenuManager(Messages.ApplicationActionBarAdvisor_WindowMenu, "ddsc_window"); //$NON-NLS-1$

		ActionContributionItem resetPerspectiveItem = new ActionContributionItem(resetPerspectiveAction);
		menu.add(resetPerspectiveItem);
		return menu;
	}

	private MenuManager createHelpMenu() {
		MenuManager menu = new MenuManager(Messages.ApplicationActionBarAdvisor_HelpMenu, "ddsc_help"); //$NON-NLS-1$

		ActionContributionItem aboutItem = new ActionContributionItem(aboutAction);
		// About is hidden on macOS in the same way as quit in the File menu, which leaves only the
		// additions anchor in Help there.
		aboutItem.setVisible(!Util.isMac());

		menu.add(new Separator("additions"));
		menu.add(aboutItem);
		return menu;
	}

}
