/*
 * Toggles a background image on the diagram shown in a GEF viewer, and offers a drop-down menu
 * that holds the stretch option. The diagram model is the viewer's contents model cast to
 * VEModelDiagram, and an image counts as present when its path name is non-null and non-empty.
 * isEnabled both decides enablement and refreshes the check state. run either clears the image or
 * asks for a file, then reads the model again to set the check. getMenu(Control) builds the
 * drop-down anew on each call, and dispose releases it.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;

public class ToggleDiagramBackgroundImageAction extends Action implements IMenuCreator {

	public static final String TOGGLE_DIAGRAM_BACKGROUND_IMAGE_ACTION = "ToggleDiagramBackgroundImageAction"; //$NON-NLS-1$
	public static final String REQ_TOGGLE_DIAGRAM_BACKGROUND_IMAGE_ACTION = "ToggleDiagramBackgroundImageAction"; //$NON-NLS-1$

	/**
	 * Represents Graphical Viewer
	 */
	private GraphicalViewer graphicalViewer;

	Request request;

	/**
	 * Encapsulation of the Action's Menu that will be displayed.
	 */
	private Menu menuDropDown = null;

	/**
	 * File filter extensions and names for the image file dialog.
	 */
    final static String []  IMAGE_FORMATS_EXTENSIONS = {"*.BMP;*.JPG;*.JPEG;*.GIF;*.ICO;*.PNG;*.TIFF"};
    /**
     * The two arrays run in parallel: the name at index 0 labels the semicolon-separated pattern
     * list at index 0, which gives the file dialog one filter entry that covers all the listed
     * types.
     */
    final static String []  IMAGE_FORMATS_NAMES = {"Image files (BMP,JPG,JPEG,GIF,ICO;PNG;TIFF)"};

	/**
	 * constructs new ToggleDiagramBackgroundImageAction instance.
	 * 
	 * @param graphicalViewer
	 * 
	 */
	public ToggleDiagramBackgroundImageAction(GraphicalViewer graphicalViewer) {
		super(Messages.ToggleDiagramBackgroundImageAction_Title, 32);

		this.graphicalViewer = graphicalViewer;

		setId(TOGGLE_DIAGRAM_BACKGROUND_IMAGE_ACTION);

		request = new Request(REQ_TOGGLE_DIAGRAM_BACKGROUND_IMAGE_ACTION);

		ImageDescriptor imagedescrip = CommonUiUtils.getPluginImage("icons/BackgroundImageOptionButton.gif"); //$NON-NLS-1$
		setImageDescriptor(imagedescrip);

		setToolTipText(Messages.ToggleDiagramBackgroundImageAction_ToolTip);

		// isEnabled is overridden below and works out its answer without reading this stored flag.
		setEnabled(false);

		// The action is its own menu creator, so the getMenu methods supply the drop-down
		// contents.
		setMenuCreator(this);
	}

	/**
	 * returns true if action enabled
	 */
	@Override
	public boolean isEnabled() {
		// Without an expression session the action is disabled, and the check state is left as it
		// was.
		if (!VEExpressionManager.getInstance().isSessionAvailable()) {
			return false;
		}

		VEModelDiagram model = (VEModelDiagram) this.graphicalViewer.getContents().getModel();
		if (model != null) {
			String backgroundImagePathName = model.getBackgroundImagePathName();
			// A null path and an empty path both count as no image, so both show the action
			// unchecked.
			boolean hasBackgroundImage = (backgroundImagePathName != null) && (!backgroundImagePathName.isEmpty());
			
			// Update the toggle!
			this.setChecked(hasBackgroundImage);
		}

		return true;
	}

	@Override
	public void run() {
		run(new Point(1, 1));
	}

	public void run(Point location) {

		VEModelDiagram model = (VEModelDiagram) this.graphicalViewer.getContents().getModel();
		if (model == null)
			return;
		
		String backgroundImagePathName = model.getBackgroundImagePathName();
		boolean hasBackgroundImage = (backgroundImagePathName != null) && (!backgroundImagePathName.isEmpty());

		// Removing an image needs no dialog; adding one opens a file dialog that starts from the
		// previously used path.
		if (hasBackgroundImage) {
			// Just remove the image
			model.setBackgroundImage(null);
		}	else {
	        // Prompt for the image file
			String filePathName = CommonUiUtils.getOpenFileDialogImage(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), model.getBackgroundImagePathNamePrevious(), 
					IMAGE_FORMATS_EXTENSIONS, IMAGE_FORMATS_NAMES);

	        // A cancelled dialog or an empty name leaves the model untouched.
	        if (filePathName != null && !filePathName.isEmpty()) {
	        		model.setBackgroundImage(filePathName);
	        }
		}

		// Update the toggle!
		backgroundImagePathName = model.getBackgroundImagePathName();
		hasBackgroundImage = (backgroundImagePathName != null) && (!backgroundImagePathName.isEmpty());
		this.setChecked(hasBackgroundImage);
	}

	/**
	 * Returns null, so the action supplies no cascading submenu when it is placed inside another
	 * menu.
	 */
	public Menu getMenu(Menu parent) {
		return null;
	}

	/**
	 * returns this actions menus
	 * 
	 * @return Menu
	 */
	@Override
	public Menu getMenu(Control parent) {
		// The previous menu is disposed first, so at most one drop-down is alive per action.
		if (menuDropDown != null) {
			menuDropDown.dispose();
		}
		menuDropDown = new Menu(parent);

		// A new stretch action is built each time the menu opens, so its check state is computed
		// from the current model.
		addActionToMenu(menuDropDown, new ToggleDiagramBackgroundImageStretchAction(graphicalViewer));

		return menuDropDown;
	}

	/**
	 * helper to create a menu item in this menu.
	 * 
	 * @param parent
	 * @param action
	 */
	protected void addActionToMenu(Menu parent, Action action) {
		ActionContributionItem item = new ActionContributionItem(action);
		// An index of -1 makes JFace append the item at the end of the menu.
		item.fill(parent, -1);
	}

	/**
	 * disposes the drop-down menu
	 * 
	 */
	void clear() {
		dispose();
	}

	/**
	 * Setting the field to null after disposal makes repeated calls harmless and lets the next
	 * getMenu build a new menu.
	 */
	public void dispose() {
		if (menuDropDown != null) {
			menuDropDown.dispose();
			menuDropDown = null;
		}
	}

}
