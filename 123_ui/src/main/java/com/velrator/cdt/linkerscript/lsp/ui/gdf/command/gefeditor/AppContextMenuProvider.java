package com.velrator.cdt.linkerscript.lsp.ui.gdf.command.gefeditor;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The Class AppContextMenuProvider.
 */
public class AppContextMenuProvider extends ContextMenuProvider {

	/** The action registry. */
	private ActionRegistry actionRegistry;

	/**
	 * Instantiates a new app context menu provider.
	 *
	 * @param viewer   the viewer
	 * @param registry the registry
	 */
	public AppContextMenuProvider(final EditPartViewer viewer, final ActionRegistry registry) {
		// The registry is required because every menu entry is looked up in it when the menu is
		// built; rejecting null here fails at construction rather than on first right-click.
		super(viewer);
		if (registry == null) {
			throw new IllegalArgumentException();
		}
		actionRegistry = registry;
	}

	/*
	 * @see ContextMenuProvider#buildContextMenu(IMenuManager)
	 */
	public void buildContextMenu(final IMenuManager menu) {
		// The standard GEF groups must exist before appendToGroup, which needs the named group to
		// be present.
		GEFActionConstants.addStandardActionGroups(menu);
		// Undo, redo and delete all go into the undo group, so they appear together in that order.
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.REDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.DELETE.getId()));
	}

	/**
	 * Returns the action with the given id.
	 * 
	 * @param actionId the id of the action
	 * @return the action
	 */
	private IAction getAction(final String actionId) {
		// Returns whatever the registry holds for the id, so an action not registered by the
		// editor may come back as null.
		return actionRegistry.getAction(actionId);
	}
}
