package com.velrator.cdt.debug.visualexpression.views;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.factory.VEEditPartFactory;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.persistence.IOpenSaveJobResultCallback;
import com.velrator.cdt.debug.visualexpression.persistence.VEPreferencesManager;
import com.velrator.cdt.debug.visualexpression.ui.Messages;
import com.velrator.cdt.debug.visualexpression.ui.VEDiagramContextMenuProvider;
import com.velrator.cdt.debug.visualexpression.ui.VEGraphicalCanvas;
import com.velrator.cdt.debug.visualexpression.ui.VEToolPalette;
import com.velrator.cdt.debug.visualexpression.ui.actions.NewFigureAction;
import com.velrator.cdt.debug.visualexpression.ui.actions.VEActionManager;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.SWTResourceManager;

public class VisualExpressionView extends ViewPart
		implements ISaveablePart2, MouseListener, IOpenSaveJobResultCallback {

	/** This view's ID. */
	public final static String ID = "com.velrator.cdt.debug.visualexpression.views.VisualExpressionView";

	/** Help context ID. */
	public static final String HELP_CONTEXT = "com.velrator.cdt.debug.visualexpression.viewer";

	/** Default editing domain. */
	private DefaultEditDomain editDomain;

	/** Graphical viewer for the view. */
	private GraphicalViewer graphicalViewer;
	
	private VEViewPartWindowListener viewPartWindowListener;
	
	private IPartService iPartService;

	private enum BackgroundType {
		BG_NONE,
		BG_COLOR,
		BG_IMAGE
	}

	/**
	 * Set by isSaveOnCloseNeeded so isDirty reports true only while the view is closing.
	 */
	boolean isAboutToClose = false;

	/**
	 * Static, so one value is shared by every instance and readable without a view reference.
	 */
	private static boolean isViewVisibleFlag = true;

	/** Flag indicating whether the view has been disposed. */
	private boolean isDisposed = false;

	VEActionManager actionManager;

	BackgroundType backgroundType;

	/**
	 * Static and shared by every instance; dispose removes only the entry this view registered.
	 */
	private static Set<IVisualExpressionViewListener> viewListeners = new HashSet<IVisualExpressionViewListener>();

	private Composite container;

	private StackLayout stackLayout;
	private Composite activeComposite;
	private Composite inactiveComposite;

	/**
	 * Builds a new VisualExpressionView.
	 */
	public VisualExpressionView() {
		super();

		// Registers this instance with the expression manager as soon as it is built, before any
		// control exists.
		VEExpressionManager.getInstance().setView(this);
	}

	/**
	 * Creates the view.
	 *
	 * @param parent
	 * @see
	 * org.eclipse.ui.part.ViewPart#createPartControl
	 * (org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {

		this.container = parent;
		stackLayout = new StackLayout();
		container.setLayout(stackLayout);

		// Two pages are stacked in one container and switchLayout picks which one is shown; the
		// inactive page only carries a message.
		this.inactiveComposite = new Composite(container, SWT.NONE);
		inactiveComposite.setLayout(new GridLayout());
		Label label = new Label(inactiveComposite, SWT.NONE);
		label.setText(Messages.inactiveMessage);

		this.activeComposite = new Composite(container, SWT.NONE);
		activeComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		activeComposite.setLayout(new GridLayout(2, false));

		// The graphical viewer is built here, and the shortcut, action bar, context menu and
		// listener steps below all rely on it.
		createContents(activeComposite);
		makeShortcuts();
		contributeToActionBars();
		hookContextMenu();
		registerListeners();

		// The saved diagram state is loaded only when a debug session exists; otherwise the
		// inactive page is shown.
		if (VEExpressionManager.getInstance().isSessionAvailable()) {
			VEPreferencesManager.getInstance().loadDiagramState(
					VEExpressionManager.getInstance().getSession(), this);
			switchLayout(true);
		} else {
			switchLayout(false);
		}
	}

	/**
	 * Must not be called before createPartControl, since the stack layout and both pages are
	 * created there.
	 */
	public void switchLayout(boolean isActive) {
		stackLayout.topControl = isActive ? activeComposite : inactiveComposite;
		container.layout();
	}

	/**
	 * Creates the contents of the view.
	 *
	 * @param parent
	 */
	private void createContents(Composite parent) {
		VEToolPalette veToolPalette = new VEToolPalette(parent, this, SWT.LEFT);
		GridData gridDataTP = new GridData(SWT.LEFT, SWT.FILL, false, true);
		// The tool palette keeps a fixed width while the canvas takes the remaining space.
		gridDataTP.widthHint = 180;
		veToolPalette.setLayoutData(gridDataTP);

		VEGraphicalCanvas canvasGraphics = new VEGraphicalCanvas(parent, SWT.NONE);
		gridDataTP = new GridData(SWT.FILL, SWT.FILL, true, true);
		canvasGraphics.setLayoutData(gridDataTP);
		canvasGraphics.setLayout(new FillLayout(SWT.NONE));
		canvasGraphics.setFont(parent.getFont());
		createGraphicalArea(canvasGraphics);
	}

	/**
	 * Creates the graphical area.
	 *
	 * @param parent
	 */
	private void createGraphicalArea(Composite parent) {
		// The edit domain must exist before the viewer is set, because setGraphicalViewer adds the
		// viewer to it.
		setEditDomain(new DefaultEditDomain(null));
		setGraphicalViewer(new ScrollingGraphicalViewer());
		getGraphicalViewer().createControl(parent);
		getGraphicalViewer().setRootEditPart(new FreeformGraphicalRootEditPart());
		getGraphicalViewer().setEditPartFactory(new VEEditPartFactory());
		getGraphicalViewer().getControl().setBackground(ColorConstants.listBackground);
		((FigureCanvas) getGraphicalViewer().getControl()).setFont(parent.getFont());

		PlatformUI.getWorkbench().getHelpSystem().setHelp((FigureCanvas) getGraphicalViewer().getControl(),
				HELP_CONTEXT);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(inactiveComposite, HELP_CONTEXT);
		VEModelDiagram diagramModel = new VEModelDiagram(getGraphicalViewer());

		// The preferences and action managers are handed the viewer before setContents runs.
		VEPreferencesManager.getInstance().setGraphicalViewer(getGraphicalViewer());
		VEActionManager.getInstance().initialise(getGraphicalViewer());

		getGraphicalViewer().setContents(diagramModel);
	}
	@Override
	public void dispose() {
		// The diagram state is saved before super.dispose, while the session and the viewer can
		// still be reached.
		if (VEExpressionManager.getInstance().isSessionAvailable()) {
			VEPreferencesManager.getInstance().saveDiagramState(
					VEExpressionManager.getInstance().getSession(), this);
		}
		super.dispose();
		isDisposed = true;
		// Runs after super.dispose, so both the part listener and this view's entry in the shared
		// view listener set are removed last.
		unregisterListeners();
	}

	public boolean isDisposed() {
		return isDisposed;
	}

	public static void addViewListener(IVisualExpressionViewListener l) {
		viewListeners.add(l);
	}

	public static void removeViewListener(IVisualExpressionViewListener l) {
		viewListeners.remove(l);
	}

	/**
	 * Sets the shared flag first, then notifies every registered listener with the new value.
	 */
	public void setViewVisibleFlag(boolean viewVisible) {
		isViewVisibleFlag = viewVisible;
		for (IVisualExpressionViewListener l : viewListeners) {
			l.notifyViewVisibilityChanged(viewVisible);
		}
	}

	public static boolean getViewVisibleFlag() {
		return isViewVisibleFlag;
	}

	/**
	 * Passing the focus request to the viewer's control.
	 *
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {

		// When the inactive page is visible it takes focus; otherwise focus goes to the canvas,
		// unless it is missing or disposed.
		if (this.inactiveComposite != null && this.inactiveComposite.isVisible()) {
			this.inactiveComposite.setFocus();
		} else {
			Control graphicControl = ((graphicalViewer != null) ? graphicalViewer.getControl() : null);
			if (graphicControl != null && !graphicControl.isDisposed()) {
				graphicControl.setFocus();
			}
		}
	}

	// ========================================================================

	/**
	 * Returns the edit domain associated with the editor.
	 *
	 * @return the editing environment for the application
	 */
	protected DefaultEditDomain getEditDomain() {
		return editDomain;
	}

	private GraphicalViewer getGraphicalViewer() {
		return graphicalViewer;
	}

	/**
	 * Sets the edit domain for the editor.
	 *
	 * @param anEditDomain
	 */
	protected void setEditDomain(DefaultEditDomain anEditDomain) {
		editDomain = anEditDomain;
	}

	protected void setGraphicalViewer(GraphicalViewer viewer) {
		// Calls getEditDomain, so setEditDomain must run before this.
		getEditDomain().addViewer(viewer);
		graphicalViewer = viewer;
	}

	// ========================================================================

	private void makeShortcuts() {
		// Ctrl+A selects all figures and is handled before the default key handling.
		GraphicalViewerKeyHandler keyHandler = new GraphicalViewerKeyHandler(getGraphicalViewer()) {

			@Override
			public boolean keyPressed(KeyEvent event) {

				boolean ctrlPressed = (event.stateMask & SWT.CTRL) != 0;
				if (event.keyCode == 'a' && ctrlPressed) {
					VEActionManager.getInstance().getAction("SelectAllFigures").run();
					return true;
				}

				return super.keyPressed(event);
			}
		};

		// The Delete key maps to deleting the selected figures; 127 is the character value of DEL.
		keyHandler.put(
				KeyStroke.getPressed(SWT.DEL, 127, 0),
				VEActionManager.getInstance().getAction("DeleteSelectedFigures"));

		// The viewer gets a plain key handler whose parent is the custom one, so keys it does not
		// handle fall through to the custom handler.
		getGraphicalViewer().setKeyHandler(
				new GraphicalViewerKeyHandler(getGraphicalViewer()).setParent(keyHandler));
	}

	private void hookContextMenu() {
		getGraphicalViewer().setContextMenu(new VEDiagramContextMenuProvider(getGraphicalViewer()));
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(new Separator());
	}

	private void fillLocalToolBar(IToolBarManager manager) {

		manager.add(VEActionManager.getInstance().getAction("ToggleDiagramBackgroundImageAction"));
		manager.add(VEActionManager.getInstance().getAction("ToggleDiagramGridLinesAction"));
		manager.add(VEActionManager.getInstance().getAction("SetUpdateInterval"));
	}

	/**
	 * The three toggles are enabled only while a debug session is available.
	 */
	public void updateActions() {
		boolean enable = VEExpressionManager.getInstance().isSessionAvailable();

		VEActionManager.getInstance().getAction("ToggleDiagramBackgroundImageAction")
				.setEnabled(enable);
		VEActionManager.getInstance().getAction("ToggleDiagramGridLinesAction")
				.setEnabled(enable);
		VEActionManager.getInstance().getAction("ToggleDiagramBackgroundImageStretchAction")
				.setEnabled(enable);
	}

	private void registerListeners() {
		getGraphicalViewer().addDropTargetListener(
				new VEChildTransferDropTargetListener(getGraphicalViewer()));

	    IWorkbenchWindow iworkbenchwindow = getSite().getWorkbenchWindow();
	    // Part events are taken from the workbench window that hosts this view.
	    iPartService = iworkbenchwindow.getService(IPartService.class);
		viewPartWindowListener = new VEViewPartWindowListener(this);
		iPartService.addPartListener(viewPartWindowListener);
		
		// The expression manager is added to the shared set so it receives visibility and diagram
		// events.
		viewListeners.add(VEExpressionManager.getInstance());
	}

	public void refresh() {
		// Skipped before the viewer is built or before it has contents.
		if (getGraphicalViewer() != null && getGraphicalViewer().getContents() != null) {
			getGraphicalViewer().getContents().refresh();
		}
	}
	
	private void unregisterListeners() {
		iPartService.removePartListener(viewPartWindowListener);
		viewListeners.remove(VEExpressionManager.getInstance());
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		
	}
	@Override
	public void doSaveAs() {

	}
	@Override
	public boolean isDirty() {

		// The view reports dirty only during close, so the workbench asks to save and then calls
		// the empty doSave because the prompt always answers YES.
		if (isAboutToClose) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isSaveOnCloseNeeded() {
		// Called by the workbench while closing; the flag it sets makes isDirty return true from
		// then on.
		isAboutToClose = true;
		return true;
	}

	/**
	 * This method indicates what action to take when the view is closed.
	 * 
	 * @return - action to take - YES, which leads to the empty doSave.
	 */
	@Override
	public int promptToSaveOnClose() {
		return ISaveablePart2.YES;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		if (e.getSource() instanceof Button) {
			final Button button = (Button) e.getSource();
			final Object data = button.getData();
			// The offset size is 135 by 150, so the new figure's top-left corner sits 67 and 75
			// pixels up-left of the centre and the figure stays in view.
			Point centreOfViewableArea = getCentreOfViewableArea(new Dimension(135, 150));

			// The button data holds the figure class to create; a button without data creates
			// nothing.
			if (data != null) {
				NewFigureAction actionNewFigure = new NewFigureAction(getGraphicalViewer());
				actionNewFigure.run((Class) data, centreOfViewableArea);
			}
		}

	}

	@Override
	public void mouseDown(MouseEvent e) {
	}
	@Override
	public void mouseUp(MouseEvent e) {
	}
	@Override
	public void openJobCompleted(boolean success) {
		if (success) {
			for (IVisualExpressionViewListener l : viewListeners) {
				l.notifyDiagramLoaded();
			}
		}
		// Runs whether or not loading succeeded, while listeners are notified only on success.
		VEExpressionManager.getInstance().update();

	}

	@Override
	public void saveJobCompleted(boolean success) {
		if (success) {
			for (IVisualExpressionViewListener l : viewListeners) {
				l.notifyDiagramSaved();
			}
		}
	}

	/**
	 * Calculates a point at the centre of the viewable viewer diagram area. This point should be used to position new
	 * elements so that they can be seen by the user.
	 *
	 * @param offsetByChildElementSize
	 *            (optional)
	 * @return the centre of the viewable diagram in the canvas's own coordinates, offset taken into account; the
	 *         create request translates it into the scrolled diagram's.
	 */
	private Point getCentreOfViewableArea(Dimension offsetByChildElementSize) {

		Rectangle clientArea = ((FigureCanvas) getGraphicalViewer().getControl()).getViewport().getClientArea();
		// If the viewport reports zero width or height, that coordinate stays at 1.
		Point ptCentre = new Point(1, 1);

		if (clientArea.width > 0) {

			// set the X position: in the canvas's own (absolute) coordinates, as a create request
			// takes it, so a 400-wide area gives x=200 however far it is scrolled.
			ptCentre.x = clientArea.width / 2;
		}

		if (clientArea.height > 0) {

			// set the Y position
			ptCentre.y = clientArea.height / 2;
		}

		// look as if an actual size to be applied to the point has been specified, if so we offset the returned position
		// by half of the size in either direction - this means that elements which are subsequently created using the
		// specified size will remain in view

		if (offsetByChildElementSize != null) {
			if (offsetByChildElementSize.width > 0) {

				// set the X position
				ptCentre.x -= (offsetByChildElementSize.width / 2);
			}

			if (offsetByChildElementSize.height > 0) {

				// set the Y position
				ptCentre.y -= (offsetByChildElementSize.height / 2);
			}
		}

		return ptCentre;
	}
}
