/*
 * Builds the diagram's right-click menu from the current selection. Any non-empty selection gets
 * the shared delete action. A single selection also gets the action IDs its edit part reports,
 * read as a flat list in which marker strings open or close nested submenus, insert separators or
 * expand into a number-format submenu. Every action is fetched by ID from the singleton action
 * manager.
 */
package com.velrator.cdt.debug.visualexpression.ui;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.ui.actions.VEActionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * Provides the context menu for the elements selected in the diagram
 *
 */
public class VEDiagramContextMenuProvider extends ContextMenuProvider {

	/**
	 * Markers in an edit part's action list: an ID starting with ">>>" opens a submenu titled by
	 * the rest of the ID, "<<<" alone closes the innermost one, "<NumberFormat>" inserts the
	 * format submenu, and an empty ID is a separator.
	 */
	public static String SUB_MENU_START_INDICATOR = ">>>"; //$NON-NLS-1$
	public static String SUB_MENU_END_INDICATOR = "<<<"; //$NON-NLS-1$
	public static String NUMBERFORMAT_MENU_INDICATOR = "<NumberFormat>"; //$NON-NLS-1$


	/**
	 * Instantiate the Contextual Menu Provider
	 * @param viewer
	 */
	public VEDiagramContextMenuProvider(EditPartViewer viewer) {
		super(viewer);
	}


	@Override
	public void buildContextMenu(IMenuManager menu) {
		EditPartViewer graphicalViewer = getViewer();
		List<EditPart> selectedEditParts = graphicalViewer.getSelectedEditParts();

		if (selectedEditParts.size() == 0)
			return;

		// If any elements are selected, add the generic "Delete" action first
		IAction action = VEActionManager.getInstance().getAction("DeleteSelectedFigures"); //$NON-NLS-1$
		// The manager must hold an action under this ID, or the following call throws.
		menu.add(action);
		action.setEnabled(action.isEnabled());

		// If only a single element is selected, add its supported actions
		if (selectedEditParts.size() == 1) {
			// The single selected part must be a VEChildEditPart, or this cast throws.
			VEChildEditPart editPart = (VEChildEditPart) selectedEditParts.get(0);
			if (editPart != null) {
				ArrayList<String> supportedActionIDs = editPart.getSupportedActions();
				if (supportedActionIDs != null) {
					if (supportedActionIDs.size() > 0)
						menu.add(new Separator());

					// Actions go into currentMenu, and the stack keeps the enclosing menus. For
					// example, [">>>View", "A", "<<<", "B"] puts A in a "View" submenu and B back
					// in the top menu. An end marker met with an empty stack is ignored.
					IMenuManager currentMenu = menu;
					Stack<IMenuManager> stackMenus = new Stack<IMenuManager>();
					for (String actionID : supportedActionIDs) {
						if (actionID.isEmpty()) {
							// Insert a separator
							menu.add(new Separator());
						} else if (actionID.startsWith(SUB_MENU_START_INDICATOR)) {
							// Points to a submenu start marker
							String nameSubMenu = actionID.substring(SUB_MENU_END_INDICATOR.length());
							// The three-character marker is cut off, so ">>>View" gives the title
							// "View". The parent is pushed first, so submenus can nest to any
							// depth.
							stackMenus.push(currentMenu);
							IMenuManager newMenu = new MenuManager(nameSubMenu, null);
							currentMenu.add(newMenu);
							currentMenu = newMenu;
						} else if (actionID.equals(SUB_MENU_END_INDICATOR)) {
							// Points to a submenu end marker
							if (!stackMenus.isEmpty())
								currentMenu = stackMenus.pop();
						} else if (actionID.equals(NUMBERFORMAT_MENU_INDICATOR)) {
							// The element supports a generic NumberFormatting menu option
							addNumberFormatMenu(currentMenu);
						} else {
							// The action is registered
							action = VEActionManager.getInstance().getAction(actionID);
							// Unregistered IDs are skipped, and the checked state is reapplied so
							// toggle items show the action's current state.
							if (action != null) {
								currentMenu.add(action);
								action.setEnabled(action.isEnabled());
								action.setChecked(action.isChecked());
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Adds a submenu of the seven number-format actions in a fixed order, natural first and float
	 * last. Each one must be registered, or setChecked throws.
	 */
	private void addNumberFormatMenu(IMenuManager parentMenu) {
		IMenuManager menuNumberFormat = new MenuManager(Messages.VEDiagramContextMenuProvider_NumberFormat_Title, null);
		parentMenu.add(menuNumberFormat);

		IAction action;
		action = VEActionManager.getInstance().getAction("NumberFormatNatural"); //$NON-NLS-1$
		menuNumberFormat.add(action);
		action.setChecked(action.isChecked());

		action = VEActionManager.getInstance().getAction("NumberFormatDecimal"); //$NON-NLS-1$
		menuNumberFormat.add(action);
		action.setChecked(action.isChecked());

		action = VEActionManager.getInstance().getAction("NumberFormatHex"); //$NON-NLS-1$
		menuNumberFormat.add(action);
		action.setChecked(action.isChecked());

		action = VEActionManager.getInstance().getAction("NumberFormatOctal"); //$NON-NLS-1$
		menuNumberFormat.add(action);
		action.setChecked(action.isChecked());

		action = VEActionManager.getInstance().getAction("NumberFormatBinary"); //$NON-NLS-1$
		menuNumberFormat.add(action);
		action.setChecked(action.isChecked());

		action = VEActionManager.getInstance().getAction("NumberFormatString"); //$NON-NLS-1$
		menuNumberFormat.add(action);
		action.setChecked(action.isChecked());

		action = VEActionManager.getInstance().getAction("NumberFormatFloat"); //$NON-NLS-1$
		menuNumberFormat.add(action);
		action.setChecked(action.isChecked());
	}

	/**
	 * Returns false as soon as one model reports no expression support. Null models are skipped,
	 * and an empty list yields true. Each model must be a VEModelChildElement, or the cast throws.
	 */
	private boolean isEditPartsAllSupportExpressions(List<EditPart> editParts) {
		boolean supportsExpressions = true;
		for (EditPart editPart : editParts) {
			VEModelChildElement modelChild = (VEModelChildElement) editPart.getModel();
			if (modelChild != null) {
				if (modelChild.isSupportingExpressions() == false) {
					supportsExpressions = false;
					break;
				}
			}
		}
		return supportsExpressions;
	}

}
