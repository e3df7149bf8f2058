/*
 * Shows a tree from an ITreeContentProvider as stacked rows of boxes on a canvas inside a scrolled
 * composite. Row one holds the root's children, and each box spans as many equal grid columns as
 * its subtree has leaves, so every box sits above its own descendants. On each input change,
 * inputChanged measures the font, disposes every box, sizes the tree with sizeChildren, fills
 * StackRow lists with createRows, and creates one composite per row item, including invisible
 * spacers. Mouse clicks and arrow keys select boxes through setSelectedStackItem, which recolours
 * the boxes and publishes the selection. Collapsing a box flips a flag on its module reference,
 * rebuilds everything, then reselects the box at its old position.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonDocUtils;
import com.velrator.cdt.ddsc.threads.configurator.Activator;
import com.velrator.cdt.ddsc.visualization.utils.DdscVisualizationExportUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

/**
 * A StructuredViewer with no per-element widget mapping; its control is a PageBook that shows
 * either the stacks or a prompt message.
 */
public class SwpModuleStackViewer extends StructuredViewer {

	/**
	 * The number of text rows each box is sized for; inputChanged multiplies it by the font's line
	 * height.
	 */
	private static final int STACK_ITEM_ROWS = 4;
	/**
	 * Box width is the text block height times 11/6, plus icon width and spacing (see
	 * inputChanged).
	 */
	private static final int STACK_ITEM_ASPECT_RATIO_MULTIPLIER = 11;
	private static final int STACK_ITEM_ASPECT_RATIO_DIVIDER = 6;
	private static final int STACK_ITEM_SPACING = 10;
	private static final int STACK_ITEM_INTERNAL_MARGIN = 5;
	private static final int STACK_ITEM_BAR_HEIGHT = 11;
	private static final int STACKS_PROMPT_NUM_COLUMNS = 2;
	private static final int STACKS_PROMPT_SPACING_MULTIPLIER = 2;
	private static final int NUM_OUTER_MARGINS = 2;
	/**
	 * Subtracted from STACK_ITEM_SPACING to get the canvas's outer grid margin, 10 - 2 = 8 pixels.
	 */
	private static final int STACK_ITEM_SPACING_MINUS_MARGIN = 2;

	/**
	 * Context activated while the page book has focus and deactivated when focus is lost.
	 */
	private static final String MODULE_STACK_CONTEXT = "com.velrator.cdt.ddsc.threads.configurator.ModuleStackContext"; //$NON-NLS-1$

	/**
	 * Key looked up in the current theme's colour registry by setSelectedStackItem for the
	 * background of unselected boxes.
	 */
	private static final String DDSC_BACKGROUND_PREFERENCE = "com.velrator.cdt.ddsc.settingseditor.backgroundColor"; //$NON-NLS-1$

	/**
	 * These three colours are created by the constructor and disposed in handleDispose;
	 * fErrorImage comes from the shared field decoration registry and is not disposed here.
	 */
	private final Color fCommonColor;
	private final Color fInterfaceColor;
	private final Color fErrorTextColor;
	private final Image fErrorImage;
	/**
	 * Class-wide images created once when the class loads and shared by every box of every viewer.
	 */
	private static final Image INFO_IMAGE = Activator.getImageDescriptor("icons/info_icon.gif") //$NON-NLS-1$
			.createImage();
	private static final Image NSC_IMAGE = Activator.getImageDescriptor("icons/nsc.png") //$NON-NLS-1$
			.createImage();
	private static final Image INTERFACE_IMAGE = Activator
			.getImageDescriptor("icons/interface_icon.gif") //$NON-NLS-1$
			.createImage();
	/**
	 * Data keys that mark which label in a box is the NSC icon or the module icon, so
	 * updateModuleControlGrandChild can tell the labels apart.
	 */
	private static final String NSC_ICON_KEY = "nscIcon"; //$NON-NLS-1$
	private static final String INFO_ICON_KEY = "infoIcon"; //$NON-NLS-1$
	private static final String MODULE_ICON_KEY = "moduleIcon"; //$NON-NLS-1$
	/**
	 * Data key read by setToolTipText to find a control's SwpModuleToolTip; a control without one
	 * under this key is left unchanged.
	 */
	private static final String TOOLTIP = "toolTip"; //$NON-NLS-1$

	/*
	 * Data
	 */
	private int fWidth;
	/**
	 * fDepth is the number of rows and fWidth, just above, is the number of leaf columns;
	 * sizeChildren sets both, and createStackItems and createRows rely on them.
	 */
	private int fDepth;
	/**
	 * One StackRow per depth level, replaced on every rebuild by createRows.
	 */
	private StackRow[] fStackRows;

	/**
	 * One MouseDown listener shared by the canvas, its scrolled parent, the prompt and the parts
	 * of every box.
	 */
	private Listener fStackItemListener;
	/**
	 * The mouse or key event that last selected a box; selectionForAdd reads its button and key
	 * code.
	 */
	private Event fSelectionEvent;
	private ScrolledComposite fStackScrolledComposite;
	private final PageBook fPageBook;
	private final Composite fStacksPrompt;
	/**
	 * Holds one composite per stack item, spacers included, in row-by-row, left-to-right order;
	 * keyboard navigation and drawRoutineLines depend on that order.
	 */
	private Canvas fCanvas;

	/**
	 * The listener and icon helper are assigned before the page book, prompt and canvas are built,
	 * because those builders register fStackItemListener at creation time.
	 */
	public SwpModuleStackViewer(Composite parent, int style,
			ISwpConfigurationChangeListener listener, IConfigurationSettingsProvider settingsProvider,
			IDeviceFamilyContext deviceFamilyContext, String stacksPromptMessage, Color selectionColor) {

		fSettingsProvider = settingsProvider;
		fFamilyContext = deviceFamilyContext;
		fListener = listener;
		// A fresh Color built from the caller's RGB, independent of the Color object passed in.
		fSelectionColor = new Color(selectionColor.getRGB());
		fStackItemListener = new StackItemListener();
		fErrorImage = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
				.getImage();
		fModuleIconHelper = new SwpModuleIconHelper();
		fPageBook = createPageBook(parent, SWT.NONE);
		fStacksPrompt = createStacksPrompt(fPageBook, stacksPromptMessage);
		fStackScrolledComposite = new ScrolledComposite(fPageBook, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		fStackScrolledComposite.setBackground(parent.getBackground());
		GridData stackScrolledCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		stackScrolledCompositeLayoutData.heightHint = 0;
		stackScrolledCompositeLayoutData.widthHint = 0;
		fStackScrolledComposite.setLayoutData(stackScrolledCompositeLayoutData);
		fCanvas = createCanvas(fStackScrolledComposite, style);
		fStackScrolledComposite.setContent(fCanvas);
		fBarPaintListener = new BarPaintListener();
		// 192 gives pale bar colours: (192,192,255) for modules with a common maximum and
		// (255,192,255) for interfaces.
		int tint = 192;
		fCommonColor = new Color(Display.getCurrent(), tint, tint, 255);
		fInterfaceColor = new Color(Display.getCurrent(), 255, tint, 255);
		fErrorTextColor = JFaceResources.getColorRegistry().getColorDescriptor(JFacePreferences.ERROR_COLOR)
				.createColor(Display.getCurrent());
		// Registers the page book with StructuredViewer, so its disposal reaches handleDispose.
		hookControl(fPageBook);
	}

	private PageBook createPageBook(Composite parent, int style) {

		final PageBook pageBook = new PageBook(parent, style);

		pageBook.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// When a tab traversal was vetoed (doit false), it is sent on again from the page book, so
		// tabbing can still leave the viewer; the lambda reads fPageBook, which is assigned once
		// this method returns and before any event arrives.
		pageBook.addTraverseListener(e -> {
			if (!e.doit && (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS)) {
				fPageBook.traverse(e.detail);
			}
		});

		// One activator per page book, paired with the focus listener so that the context is
		// active only while the viewer has focus.
		final ModuleStackContextActivator contextActivator = new ModuleStackContextActivator();

		pageBook.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {

				fHaveFocus = false;
				contextActivator.deactivate();
				// Redraws so the dotted focus frame around the selected box disappears.
				fCanvas.redraw();
			}

			@Override
			public void focusGained(FocusEvent e) {

				contextActivator.activate();
				fHaveFocus = true;

				// With nothing selected, focus picks the first visible box so the arrow keys have
				// a starting point; with no boxes, a null selection is published instead.
				if (fSelectedStackItem == null) {

					Composite first = getFirstVisibleControl();
					if (first == null) {

						setSelectedStackItem(null);
					} else {

						setSelectedStackItem((SwpModuleStackItem) first.getData());
						scrollToView(first);
					}
				}

				fCanvas.redraw();
			}

		});

		pageBook.addListener(SWT.KeyDown, new PageBookKeyDownEventListener());

		return pageBook;
	}

	private Canvas createCanvas(Composite parent, int style) {

		final Canvas canvas = new Canvas(parent, style);

		// Each paint clears the canvas, draws a one-pixel frame just outside each visible box,
		// adds a dotted second frame when the box is selected and the viewer has focus, and syncs
		// the box background to its selected state.
		canvas.addPaintListener(e -> {

			e.gc.setBackground(canvas.getParent().getBackground());
			e.gc.fillRectangle(((Scrollable) e.widget).getClientArea());
			e.gc.setLineWidth(1);

			int totalWidth = 0;
			for (Control moduleControl : canvas.getChildren()) {

				if (moduleControl.isVisible()) {

					SwpModuleStackItem item = (SwpModuleStackItem) moduleControl.getData();

					Rectangle bounds = moduleControl.getBounds();
					e.gc.setLineStyle(SWT.LINE_SOLID);
					// drawRectangle covers width + 1 pixels, so x - 1 with width + 1 frames the
					// box from x - 1 to x + width, one pixel outside each edge.
					e.gc.drawRectangle(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
					if (item.isSelected() && fHaveFocus) {
						e.gc.setLineStyle(SWT.LINE_DOT);
						e.gc.drawRectangle(bounds.x - 2, bounds.y - 2, bounds.width + 3, bounds.height + 3);
					}

					Color backgroundColor = item.isSelected() ? fSelectionColor
							: fCanvas.getParent().getBackground();

					setBackgroundColor(moduleControl, backgroundColor);
				}

				// Called for invisible spacers too, because their spans must count toward the
				// running column total that marks where the top row ends.
				totalWidth = drawRoutineLines(moduleControl, e.gc, totalWidth);
			}

		});

		canvas.addListener(SWT.MouseDown, fStackItemListener);
		// Clicks on empty canvas space or on the scrolled composite reach the listener with data
		// that is not a stack item, which clears the selection.
		canvas.getParent().addListener(SWT.MouseDown, fStackItemListener);

		return canvas;
	}

	/**
	 * The background colour of the module stack item has been changed, this also
	 * means that every contained label's background colour must be set
	 * accordingly. Unfortunately the background color is not inherited from the
	 * parent to its children, so the children's/grand children's background colors
	 * have to be set explicitly. Note that the Canvas widgets (the bars) are
	 * responsible for painting their own background in their PaintListeners - see
	 * the paint listener using fCommonColor and fInterfaceColor
	 * 
	 * @param moduleControl the module composite
	 * @param color         the new background colour
	 */
	private void setBackgroundColor(Control moduleControl, Color color) {

		// Returning when the colour is unchanged matters because this runs from the canvas paint
		// listener; resetting the backgrounds on every paint would keep requesting repaints.
		if (moduleControl.getBackground().equals(color)) {
			return;
		}

		// set for the moduleControl, this is the module Composite descendant used to
		// represent SwpModuleStackItem objects
		moduleControl.setBackground(color);
		if (moduleControl instanceof Composite c) {

			for (Control childControl : c.getChildren()) {

				// theses are the "contentComposite" - these maintain the
				// background colour of the module and they need for any
				// re-paints
				if (childControl instanceof Composite moduleControlChild) {

					for (Control moduleControlGrandChild : moduleControlChild.getChildren()) {

						// these are generally labels, and they constitute the visual representation of
						// the module stack image
						moduleControlGrandChild.setBackground(color);
					}
				}
			}
		}
	}

	/**
	 * Returns the running count of columns covered so far. Once that count reaches fWidth, the
	 * control is below the top row, and a short vertical line is drawn up to the box above it.
	 */
	private int drawRoutineLines(Control moduleControl, GC gc, int totalWidth) {

		gc.setLineStyle(SWT.LINE_SOLID);

		// The grid span equals the stack item's width in columns, so spacers add their columns as
		// well.
		int width = ((GridData) moduleControl.getLayoutData()).horizontalSpan;
		int newTotalWidth = totalWidth + width;

		// With fWidth 3 and a top row spanning 2 and 1, the totals before each control are 0 and
		// 2, so no lines; the next control starts at 3 and gets one.
		if (totalWidth >= fWidth && moduleControl.isVisible()) {

			int horizontalCenter = moduleControl.getLocation().x + moduleControl.getSize().x / 2;
			// The line runs from one pixel below the frame of the box above (drawn at y - 10) to
			// one pixel above this box's own frame (drawn at y - 1).
			gc.drawLine(horizontalCenter, moduleControl.getLocation().y - STACK_ITEM_SPACING + 1,
					horizontalCenter, moduleControl.getLocation().y - 2);
		}

		return newTotalWidth;
	}

	public ISwpConfigurationChangeListener getSwpConfigurationChangeListener() {
		return fListener;
	}

	/**
	 * True only when the last selecting event was a primary-button click or the space key; a right
	 * click (button 3) or an arrow key gives false.
	 */
	public boolean selectionForAdd() {
		if (fSelectionEvent.button != 1 && fSelectionEvent.keyCode != SWT.SPACE) {
			return false;
		}
		return true;
	}

	/**
	 * Disposes only the resources this viewer created, after the superclass has done its own
	 * dispose handling.
	 */
	@Override
	protected void handleDispose(DisposeEvent event) {

		super.handleDispose(event);
		fCommonColor.dispose();
		fInterfaceColor.dispose();
		fErrorTextColor.dispose();
		fModuleIconHelper.dispose();
	}

	/**
	 * Neither lookup maps elements to widgets, so StructuredViewer finds no item for an element;
	 * update is overridden below to relabel boxes directly.
	 */
	@Override
	protected Widget doFindInputItem(Object element) {
		return null;
	}

	@Override
	protected Widget doFindItem(Object element) {
		return null;
	}

	@Override
	protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
	}

	@Override
	protected List getSelectionFromWidget() {
		return fSelection;
	}

	@Override
	protected void internalRefresh(Object element) {
		inputChanged(getInput(), getInput());
	}

	@Override
	protected void internalRefresh(Object element, boolean updateLabels) {

		if (updateLabels) {
			updateAll();
		} else {
			internalRefresh(element);
		}
	}

	/**
	 * Empty; scrolling a box into view is done by scrollToView when a box is selected.
	 */
	@Override
	public void reveal(Object element) {
	}

	/**
	 * Only stores the list; it does not highlight any box, and reveal is ignored.
	 */
	@Override
	protected void setSelectionToWidget(List selection, boolean reveal) {
		fSelection = selection;
	}

	/**
	 * Selects the first visible box showing this reference, or clears the selection if there is
	 * none.
	 */
	public void setSelectedModuleReference(SwpModuleReference moduleReference) {
		setSelectedModuleReference(moduleReference, null);
	}

	/**
	 * When location is non-null, the box must also sit at that canvas position; this picks the
	 * same box again after a collapse rebuild. With no match or a null reference, focus is still
	 * forced and the selection is cleared.
	 */
	private void setSelectedModuleReference(SwpModuleReference moduleReference, Point location) {

		if (moduleReference != null) {

			for (Control moduleControl : fCanvas.getChildren()) {

				if (moduleControl.getVisible()) {

					Composite composite = (Composite) moduleControl;
					SwpModuleStackItem item = (SwpModuleStackItem) composite.getData();

					Object data = item.getData();
					if (data instanceof SwpModulePropertySource source) {

						if (moduleReference.equals(source.getContainer())
								&& (location == null || location.equals(composite.getLocation()))) {

							// Focus is forced before selecting, so focusGained finds the viewer
							// focused and the dotted frame is drawn for the new selection.
							getControl().forceFocus();
							setSelectedStackItem(item);
							scrollToView(composite);
							return;
						}
					}
				}
			}
		}

		getControl().forceFocus();
		setSelectedStackItem(null);
	}

	/**
	 * Maps the control's bounds into scrolled-composite coordinates, then moves the origin just
	 * enough to show the control plus a 9-pixel margin on each axis.
	 */
	private void scrollToView(Control control) {

		Rectangle itemRect = Display.getCurrent().map(control.getParent(), fStackScrolledComposite,
				control.getBounds());
		Rectangle area = fStackScrolledComposite.getClientArea();
		Point origin = fStackScrolledComposite.getOrigin();

		int margin = STACK_ITEM_SPACING - 1;
		// Example: an area 300 wide, origin 0, item at x 280, width 124: the right edge 280 + 124
		// + 9 = 413 exceeds 300, so origin.x = 280 + 133 - 300 = 113, and the item's margin ends
		// at the right edge. An item wider than the area is aligned to the left edge instead.
		if (itemRect.x - margin < 0) {
			origin.x = Math.max(0, origin.x + itemRect.x - margin);
		} else if (area.width < itemRect.x + itemRect.width + margin) {
			origin.x = Math.max(0, origin.x + itemRect.x + Math.min(itemRect.width + margin, area.width) - area.width);
		}

		if (itemRect.y - margin < 0) {
			origin.y = Math.max(0, origin.y + itemRect.y - margin);
		} else if (area.height < itemRect.y + itemRect.height + margin) {
			origin.y = Math.max(0,
					origin.y + itemRect.y + Math.min(itemRect.height + margin, area.height) - area.height);
		}

		fStackScrolledComposite.setOrigin(origin);
	}

	private void scrollToTopRight() {

		Control scrolledContent = fStackScrolledComposite.getContent();
		int maxOriginX = Math.max(0,
				scrolledContent.getSize().x - fStackScrolledComposite.getClientArea().x);
		fStackScrolledComposite.setOrigin(maxOriginX, 0);
	}

	@Override
	public Control getControl() {
		return fPageBook;
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {

		// preservingSelection restores only fSelection; the highlighted box is cleared below
		// because every box widget is rebuilt.
		preservingSelection(() -> {

			Composite control = fCanvas;
			GC gc = new GC(control);
			try {
				// Example: a 16-pixel font gives (16 + 1) * 4 = 68, so a height of 68 + 10 + 11 =
				// 89 and a width of 68 * 11 / 6 = 124 (integer division) + 10 + icon width + 10.
				int labelHeight = (gc.getFontMetrics().getHeight() + 1) * STACK_ITEM_ROWS;
				fModuleCompositeHeight = labelHeight + STACK_ITEM_SPACING + STACK_ITEM_BAR_HEIGHT;
				fModuleCompositeWidth = labelHeight * STACK_ITEM_ASPECT_RATIO_MULTIPLIER
						/ STACK_ITEM_ASPECT_RATIO_DIVIDER + STACK_ITEM_SPACING
						+ SwpModuleIconHelper.MODULE_IMAGE.getBounds().width + STACK_ITEM_SPACING;
			} finally {
				gc.dispose();
			}

			fSelectedStackItem = null;

			// Drawing is suspended while the old boxes are disposed and new ones are built, and
			// the finally block turns it back on even if the build fails.
			control.setRedraw(false);

			try {
				for (Control child : control.getChildren()) {
					child.dispose();
				}

				// The canvas holds the root as its data, which is not a stack item, so clicking
				// the empty canvas clears the selection.
				control.setData(getRoot());

				sizeChildren(getRoot());

				// sizeChildren never returns a width below 1, so this tests whether fDepth is
				// non-zero, meaning at least one visible child of the root.
				boolean haveItems = fWidth * fDepth != 0;
				if (haveItems) {
					createStackItems(control);
				}
				// The prompt appears only for a non-null input with nothing to show; a null input
				// shows the empty stacks page.
				showStacksOrPrompt(haveItems || input == null);

				// fMenuManager is used here without a null check, so setMenuManager must be called
				// before any input is set.
				control.setMenu(fMenuManager.createContextMenu(control));
				control.getParent().setMenu(fMenuManager.createContextMenu(control.getParent()));
				control.getParent().getParent().setMenu(fMenuManager.createContextMenu(control.getParent().getParent()));

				createStacksPromptContextMenu();

			} finally {
				control.layout();
				control.setRedraw(true);
			}

		});
	}

	private void showStacksOrPrompt(boolean showStacks) {
		fPageBook.showPage(showStacks ? fStackScrolledComposite : fStacksPrompt);
	}

	/**
	 * The layout uses fWidth equal-width columns, and the canvas size is set by hand because the
	 * scrolled composite takes its scroll range from the content's size. Example: fWidth 3, fDepth
	 * 2, box 146 x 89: width 146 * 3 + 10 * 2 + 8 * 2 = 474, height 89 * 2 + 10 + 16 = 204.
	 */
	private void createStackItems(Composite control) {

		GridLayout layout = new GridLayout(fWidth, true);

		layout.marginHeight = STACK_ITEM_SPACING - STACK_ITEM_SPACING_MINUS_MARGIN;
		layout.marginWidth = STACK_ITEM_SPACING - STACK_ITEM_SPACING_MINUS_MARGIN;

		layout.horizontalSpacing = STACK_ITEM_SPACING;
		layout.verticalSpacing = STACK_ITEM_SPACING;
		control.setSize(

				fModuleCompositeWidth * fWidth + STACK_ITEM_SPACING * (fWidth - 1)
						+ layout.marginWidth * NUM_OUTER_MARGINS,

				fModuleCompositeHeight * fDepth + STACK_ITEM_SPACING * (fDepth - 1)
						+ layout.marginHeight * NUM_OUTER_MARGINS);
		control.setLayout(layout);

		// Built after the layout is set, so each new composite's GridData is laid out in these
		// columns.
		createRows(getRoot());
	}

	/**
	 * The root gives its top-level elements; other nodes are asked for children only when
	 * hasChildren is true; a null parent or null result becomes an empty array.
	 */
	@Override
	protected Object[] getRawChildren(Object parent) {

		Object[] result = null;
		if (parent != null) {
			ITreeContentProvider cp = (ITreeContentProvider) getContentProvider();
			if (cp != null) {
				if (parent.equals(getRoot())) {
					result = cp.getElements(parent);
				} else if (cp.hasChildren(parent)) {
					result = cp.getChildren(parent);
				}
			}
		}
		return result == null ? new Object[0] : result;
	}

	/**
	 * Relabels every visible module box in place; interface boxes are skipped because they do not
	 * hold an SwpModulePropertySource.
	 */
	public void updateAll() {

		for (Control moduleControl : fCanvas.getChildren()) {

			if (moduleControl.getVisible()) {

				Composite composite = (Composite) moduleControl;
				SwpModuleStackItem item = (SwpModuleStackItem) composite.getData();

				Object data = item.getData();

				if (data instanceof SwpModulePropertySource sps) {

					SwpModuleReference reference = (SwpModuleReference) sps.getContainer();

					String toolTipText = ((IToolTipProvider) getLabelProvider()).getToolTipText(sps);

					for (Control moduleChild : composite.getChildren()) {
						updateModuleControlChild(composite, moduleChild, toolTipText, reference);
					}
				}
			}
		}
	}

	/**
	 * A bar gets its tooltip and a repaint, so its colour and collapse triangle reflect the model;
	 * the content composite passes its labels on to updateModuleControlGrandChild.
	 */
	private void updateModuleControlChild(Composite moduleComposite, Control moduleChild, String toolTipText,
			SwpModuleReference reference) {

		if (moduleChild instanceof Canvas bar) {

			setToolTipText(toolTipText, bar);
			bar.redraw();

		} else if (moduleChild instanceof Composite msc) {

			setToolTipText(toolTipText, msc);

			for (Control moduleGrandChild : ((Composite) moduleChild).getChildren()) {
				updateModuleControlGrandChild(moduleComposite, moduleGrandChild, toolTipText, reference);
			}
		}
	}

	private void updateModuleControlGrandChild(Composite moduleComposite, Control moduleGrandChild, String toolTipText,
			SwpModuleReference reference) {

		SwpModuleStackItem item = (SwpModuleStackItem) moduleComposite.getData();
		SwpModulePropertySource sps = (SwpModulePropertySource) item.getData();
		// The NSC key is tested first, because a non-NSC icon label has no image and would
		// otherwise be mistaken for the text label. The text label is the only other label without
		// an image. The info icon carries neither key and keeps its image, so it is left
		// untouched.
		if (moduleGrandChild instanceof Label label) {

			if (label.getData(NSC_ICON_KEY) != null) {

				label.setImage(reference.getModule().isNSC() ? NSC_IMAGE : null);
				setToolTipText(
						reference.getModule().isNSC() ? Messages.SwpModuleStackViewer_nsc_tooltip : toolTipText,
						label);
			}else if (label.getImage() == null) {
				label.setText(((ILabelProvider) getLabelProvider()).getText(sps));
				label.setForeground(reference.getModule().hasProblem() ? fErrorTextColor	
						: moduleComposite.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				setToolTipText(toolTipText, label);
			} else if (label.getData(MODULE_ICON_KEY) != null) {
				label.setImage(fModuleIconHelper.getModuleImage(item.getData(), false,
						DdscVisualizationExportUtils.hasVisualization(sps)));
				setToolTipText(toolTipText, label);
			}

		}
	}

	/**
	 * The properties are ignored, and every visible box whose reference shows the same module is
	 * relabelled, since the loop visits each control and the return below exits only one call.
	 */
	@Override
	public void update(Object element, String[] properties) {

		if (element instanceof SwpModulePropertySource sps) {

			SwpModule module = ((SwpModuleReference) sps.getContainer()).getModule();
			for (Control moduleControl : fCanvas.getChildren()) {
				updateModuleControl(moduleControl, module);
			}
		}
	}

	private void updateModuleControl(Control moduleControl, SwpModule module) {

		if (moduleControl.getVisible()) {

			Composite composite = (Composite) moduleControl;
			SwpModuleStackItem item = (SwpModuleStackItem) composite.getData();

			Object data = item.getData();

			if (data instanceof SwpModulePropertySource sps) {

				SwpModuleReference reference = (SwpModuleReference) sps.getContainer();
				String toolTipText = ((IToolTipProvider) getLabelProvider()).getToolTipText(sps);

				if (reference.getModule().equals(module)) {

					for (Control moduleChild : composite.getChildren()) {

						updateModuleControlChild(composite, moduleChild, toolTipText, reference);
					}

					return;
				}
			}
		}
	}

	private void setToolTipText(String toolTipText, Control control) {
		Object data = control.getData(TOOLTIP);
		if (data instanceof SwpModuleToolTip toolTip) {
			toolTip.setText(toolTipText);
		}
	}

	/**
	 * Resets fDepth before the recursion, which raises it to the deepest level reached; the root
	 * sits at depth 0, so fDepth equals the number of rows.
	 */
	private void sizeChildren(Object parent) {
		fDepth = 0;
		fWidth = sizeChildren(parent, fDepth);
	}

	/**
	 * Returns the number of leaf columns under parent: 1 for a leaf or a collapsed node, otherwise
	 * 1 + (n - 1) + sum(childWidth - 1), which equals the sum of the child widths. For example,
	 * children of widths 2, 1 and 3 give 6.
	 */
	private int sizeChildren(Object parent, int depth) {

		fDepth = Integer.max(fDepth, depth);

		int width = 1;
		if (parent != null) {
			Object[] children = isCollapsed(parent) ? new Object[0] : getVisibleChildren(parent);
			for (int i = 0; i < children.length; i++) {

				if (i > 0) {
					width++;
				}
				int childrenWidth = sizeChildren(children[i], depth + 1);
				width += childrenWidth - 1;
			}
		}
		return width;
	}

	/**
	 * Under an SwpThread, only module property sources whose reference is not hidden are kept, and
	 * any other element type is dropped; other parents keep every sorted child.
	 */
	private Object[] getVisibleChildren(Object parent) {

		Object[] objects = getSortedChildren(parent);

		if (!(parent instanceof SwpThread)) {
			return objects;
		}

		List<Object> result = new ArrayList<>();
		for (Object item : objects) {

			if (item instanceof SwpModulePropertySource sps) {
				SwpModuleReference reference = (SwpModuleReference) sps.getContainer();
				if (!reference.isHidden()) {
					result.add(item);
				}
			}

		}
		return result.toArray(new Object[0]);
	}

	private void createRows(Object parent) {

		// Empty the rows
		fStackRows = new StackRow[fDepth];
		for (int row = 0; row < fDepth; row++) {
			fStackRows[row] = new StackRow();
		}

		createRows(parent, 0, 0);

		// Add spacer items to the ends of the rows where necessary so the rows align at
		// the right hand side
		for (int row = 0; row < fDepth; row++) {
			if (fStackRows[row].getWidth() < fWidth) {
				fStackRows[row].add(new SwpModuleStackItem(null, fWidth - fStackRows[row].getWidth(), false));
			}
		}

		// Composites are created row by row, left to right, and each row's spans sum to exactly
		// fWidth, so the GridLayout wraps them back into the same rows.
		for (int row = 0; row < fDepth; row++) {
			for (SwpModuleStackItem item : fStackRows[row].getItems()) {
				createStackModule(item);
			}
		}
	}

	public void setMenuManager(MenuManager menuManager) {
		fMenuManager = menuManager;
	}

	/**
	 * A spacer (null data) still gets a composite, hidden but keeping its grid span; only real
	 * items get content, a bar and listeners.
	 */
	private void createStackModule(SwpModuleStackItem item) {

		String toolTipText = ((IToolTipProvider) getLabelProvider()).getToolTipText(item.getData());
		SwpModuleReference swpModuleReference = getModuleReference(item);
		Composite composite = new Composite(fCanvas, SWT.NONE);
		composite.setVisible(item.getData() != null);
		GridData compositeLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false, item.getWidth(), 1);
		compositeLayoutData.heightHint = fModuleCompositeHeight;
		compositeLayoutData.widthHint = fModuleCompositeWidth;
		composite.setLayoutData(compositeLayoutData);
		composite.setData(item);

		if (composite.getVisible()) {

			GridLayout layout = new GridLayout(1, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 0;
			composite.setLayout(layout);
			composite.setBackgroundMode(SWT.INHERIT_FORCE);

			Composite contentComposite = new Composite(composite, SWT.NONE);

			contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			contentComposite.setData(item);
			// Content GridLayout
			GridLayout contentLayout = new GridLayout(2, false);
			contentLayout.marginHeight = STACK_ITEM_INTERNAL_MARGIN;
			contentLayout.marginWidth = STACK_ITEM_INTERNAL_MARGIN;
			contentComposite.setLayout(contentLayout);

			/*
			 * The icon and description
			 */

			Label icon = new Label(contentComposite, SWT.NONE);
			icon.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
			icon.setData(item);
			icon.setData(MODULE_ICON_KEY, Boolean.TRUE);
			icon.setMenu(fMenuManager.createContextMenu(icon));

			Label label = new Label(contentComposite, SWT.WRAP);
			label.setText(((ILabelProvider) getLabelProvider()).getText(item.getData()));

			label.setMenu(fMenuManager.createContextMenu(label));

			GridData labelLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
			labelLayoutData.verticalSpan = 3;
			label.setLayoutData(labelLayoutData);

			Label nscIcon = new Label(contentComposite, SWT.NONE);
			new SwpModuleToolTip(nscIcon,
					Messages.SwpModuleStackViewer_nsc_tooltip, swpModuleReference, this);
			nscIcon.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
			nscIcon.setData(item);
			nscIcon.setData(NSC_ICON_KEY, Boolean.TRUE);
			nscIcon.setMenu(fMenuManager.createContextMenu(nscIcon));

			Label infoIcon = new Label(contentComposite, SWT.NONE);
			infoIcon.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, true));
			infoIcon.setImage(INFO_IMAGE);
			new SwpModuleToolTip(infoIcon,
					Messages.SwpModuleStackViewer_visit_tooltip, swpModuleReference, this);
			// Hidden unless the module's factory has a URL; interface boxes have no module
			// reference, so their info icon is always hidden.
			infoIcon.setVisible(hasUrl(item));
			infoIcon.setData(item);
			infoIcon.setData(INFO_ICON_KEY, Boolean.TRUE);
			infoIcon.setMenu(fMenuManager.createContextMenu(nscIcon));

			Object data = item.getData();
			if (data instanceof SwpModulePropertySource sps) {
				boolean isNsc = ((SwpModuleReference) sps.getContainer()).getModule().isNSC();
				icon.setImage(fModuleIconHelper.getModuleImage(sps, false,
						DdscVisualizationExportUtils.hasVisualization(sps)));
				nscIcon.setImage(isNsc ? NSC_IMAGE : null);
				// A non-NSC module's NSC label has no image and gets the box's general tooltip
				// instead of the NSC one.
				setToolTipText(isNsc ? Messages.SwpModuleStackViewer_nsc_tooltip : toolTipText, nscIcon);
				if (fModuleIconHelper.hasProblem(item.getData())) {
					label.setForeground(fErrorTextColor);
				}
			} else {
				icon.setImage(INTERFACE_IMAGE);
			}

			label.setData(item);

			Canvas bar = new Canvas(composite, SWT.NONE);

			bar.addPaintListener(fBarPaintListener);

			// Both MouseDown listeners run in order: the first selects the box, the second toggles
			// collapse and rebuilds. The box position is read before refresh disposes the widgets,
			// then used to reselect the box at the same spot.
			bar.addListener(SWT.MouseDown, fStackItemListener);
			bar.addListener(SWT.MouseDown, event -> {
				if (item.isCollapsable()) {
					Point location = ((Control) event.widget).getParent().getLocation();
					toggleCollapse(item);
					refresh();
					setSelectedModuleReference(
							(SwpModuleReference) ((SwpModulePropertySource) item.getData()).getContainer(),
							location);
				}
			});

			GridData barData = new GridData(SWT.FILL, SWT.FILL, true, false);
			barData.heightHint = STACK_ITEM_BAR_HEIGHT;
			bar.setLayoutData(barData);
			bar.setData(item);

			// Add the tooltip to everything except the NSC and info icons, which have their own.
			new SwpModuleToolTip(contentComposite, toolTipText, swpModuleReference, this);
			new SwpModuleToolTip(label, toolTipText, swpModuleReference, this);
			new SwpModuleToolTip(icon, toolTipText, swpModuleReference, this);
			new SwpModuleToolTip(bar, toolTipText, swpModuleReference, this);

			contentComposite.addListener(SWT.MouseDown, fStackItemListener);
			label.addListener(SWT.MouseDown, fStackItemListener);
			icon.addListener(SWT.MouseDown, fStackItemListener);

			// A primary-button click opens the resolved documentation URI with the system's
			// default program; the info icon has no selection listener, so clicking it does not
			// select the box.
			infoIcon.addListener(SWT.MouseDown, event -> {

				Control control = (Control) event.widget;
				Object data2 = control.getData();

				if (event.button == 1 && data2 instanceof SwpModuleStackItem stackItem) {

					URI uri = getUri(stackItem);
					if (uri != null) {
						Program.launch(uri.toString());
					}
				}
			});
		}
	}

	/**
	 * Returns null for interface boxes and spacers, which lets hasUrl and getUri treat them as
	 * having no documentation.
	 */
	private SwpModuleReference getModuleReference(SwpModuleStackItem item) {
		Object data = item.getData();
		if (data instanceof SwpModulePropertySource sps) {
			return (SwpModuleReference) sps.getContainer();
		}

		return null;
	}

	private boolean hasUrl(SwpModuleStackItem item) {
		SwpModuleReference reference = getModuleReference(item);
		if (reference != null && reference.getModule().getFactory().getUrl() != null) {
			return true;
		}

		return false;
	}

	/**
	 * Resolves the factory URL against the device family and the #FSPVersion# setting; a malformed
	 * URL is logged and gives null, so the click does nothing.
	 */
	private URI getUri(SwpModuleStackItem item) {
		SwpModuleReference reference = getModuleReference(item);
		if (reference != null) {
			String url = reference.getModule().getFactory().getUrl();
			if (url != null) {
				String fspVersion = (String) fSettingsProvider.getSetting("#FSPVersion#"); //$NON-NLS-1$
				try {
					return CommonDocUtils.resolveFspDocumentationUri(new URI(url), fFamilyContext, fspVersion);
				} catch (URISyntaxException e) {
					Activator.logException(e);
				}
			}
		}

		return null;
	}

	/**
	 * Flips the flag on the model reference; sizeChildren and createRows read it through
	 * isCollapsed, so it takes effect on the next refresh.
	 */
	private void toggleCollapse(SwpModuleStackItem item) {

		Object data = item.getData();
		if (data instanceof SwpModulePropertySource sps) {
			SwpModuleReference reference = (SwpModuleReference) sps.getContainer();
			reference.setCollapsed(!reference.isCollapsed());
		}
	}

	/**
	 * Collapsible means the node has children in the content provider and at least one required
	 * interface that has a display and is not an instance interface listed among the
	 * configuration's non-module interfaces. An NSC module in a non-secure configuration never
	 * qualifies.
	 */
	private boolean isCollapsable(Object itemData) {

		if (itemData instanceof SwpModulePropertySource sps) {

			SwpModuleReference reference = (SwpModuleReference) sps.getContainer();

			SwpConfiguration config = (SwpConfiguration) (Object) reference.getRoot();

			// An NSC module in a non-secure configuration is not collapsable
			if (config.isNonSecure() && reference.getModule().isNSC()) {
				return false;
			}

			// If the sub-tree end points in a real module, then it is collapsable
			// Any of the required interfaces having a module means the end point is a real
			// module
			Set<String> nonModuleInterfaces = config.getNonModuleInterfaces();
			for (SwpInterface iface : reference.getModule().getFactory().getRequiredInterfaces()) {

				if (iface.getDisplay() != null
						&& !(iface.getInstanceId() != null && nonModuleInterfaces.contains(iface.getId()))) {

					ITreeContentProvider cp = (ITreeContentProvider) getContentProvider();
					if (cp.hasChildren(sps)) {

						// This should lead to a real module
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only module property sources can be collapsed; any other element is treated as expanded.
	 */
	private boolean isCollapsed(Object item) {

		if (item instanceof SwpModulePropertySource sps) {
			SwpModuleReference reference = (SwpModuleReference) sps.getContainer();
			return reference.isCollapsed();
		}
		return false;
	}

	/**
	 * Lays children left to right from the parent's column, each advancing childCol by its width,
	 * then adds the parent to row - 1 after its subtree, spanning the same width. Example: root
	 * children A (with A1, A2) and leaf B: row 2 gets A1 and A2; row 1 gets A (width 2), then B at
	 * column 2; row 2 is padded on the right to width 3 afterwards.
	 */
	private int createRows(Object parent, int col, int row) {

		int width = 1;
		if (parent != null) {
			Object[] children = isCollapsed(parent) ? new Object[0] : getVisibleChildren(parent);
			int childCol = col;
			for (int i = 0; i < children.length; i++) {
				int childrenWidth = createRows(children[i], childCol, row + 1);
				childCol += childrenWidth;

				if (i > 0) {
					width++;
				}

				width += childrenWidth - 1;
			}

			if (!parent.equals(getRoot())) {

				// A gap to the left is filled with a spacer. Example: leaf A, then B with child
				// B1: when B1 arrives at column 1, row 2 is still empty, so a 1-wide spacer goes
				// first.
				if (fStackRows[row - 1].getWidth() < col) {
					fStackRows[row - 1]
							.add(new SwpModuleStackItem(null, col - fStackRows[row - 1].getWidth(), false));
				}

				fStackRows[row - 1].add(new SwpModuleStackItem(parent, width, isCollapsable(parent)));
			}

		}
		return width;
	}

	/**
	 * In creation order this is the leftmost box of the top row.
	 */
	private Composite getFirstVisibleControl() {

		for (Control control : fCanvas.getChildren()) {
			if (control.isVisible()) {
				return (Composite) control;
			}
		}
		return null;
	}

	/**
	 * Updates the selected flags, recolours every visible box with the selection colour or the
	 * theme background, then publishes the selection; with no box, the published selection holds
	 * this viewer rather than being empty.
	 */
	public void setSelectedStackItem(SwpModuleStackItem item) {

		if (fSelectedStackItem != null) {
			fSelectedStackItem.setSelected(false);
		}

		fSelectedStackItem = item;
		if (fSelectedStackItem != null) {
			fSelectedStackItem.setSelected(true);
		}

		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme currentTheme = themeManager.getCurrentTheme();
		ColorRegistry colorRegistry = currentTheme.getColorRegistry();

		// background colour taken from the current theme's colour registry
		final Color bgColor = colorRegistry.get(DDSC_BACKGROUND_PREFERENCE);

		for (Control control : fCanvas.getChildren()) {

			if (control.isVisible()) {

				Composite composite = (Composite) control;
				SwpModuleStackItem myStackItem = (SwpModuleStackItem) composite.getData();
				boolean isSelected = myStackItem.isSelected();
				setBackgroundColor(composite, isSelected ? fSelectionColor : bgColor);
			}
		}

		fCanvas.redraw();

		setSelection(item == null ? new StructuredSelection(this) : new StructuredSelection(item.getData()));
	}

	/**
	 * Rebuilds, scrolls to the top, then notifies the change listener with a property source built
	 * around a module reference created from null arguments.
	 */
	public void stackImported() {

		refresh();
		scrollToTopRight();
		fListener.configurationChanged(new SwpPropertySource(new SwpModuleReference(null, null), null));
	}

	/**
	 * Run on every rebuild, replacing the prompt's menus; skipped while no menu manager is set.
	 */
	private void createStacksPromptContextMenu() {
		if (fMenuManager != null) {
			fStacksPrompt.setMenu(fMenuManager.createContextMenu(fStacksPrompt));
			for (Control child : fStacksPrompt.getChildren()) {
				child.setMenu(fMenuManager.createContextMenu(child));
			}
		}
	}

	/**
	 * Two columns hold the system information icon and the wrapping message; each part has the
	 * shared mouse listener, so clicking the prompt focuses the viewer and clears the selection.
	 */
	private Composite createStacksPrompt(Composite parent, String message) {

		Color background = parent.getBackground();
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		comp.setBackground(background);
		GridLayout compLayout = new GridLayout(STACKS_PROMPT_NUM_COLUMNS, false);
		compLayout.horizontalSpacing = LayoutConstants.getSpacing().x * STACKS_PROMPT_SPACING_MULTIPLIER;
		comp.setLayout(compLayout);

		Label lblImg = new Label(comp, SWT.NONE);
		lblImg.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		lblImg.setBackground(background);
		lblImg.setImage(parent.getDisplay().getSystemImage(SWT.ICON_INFORMATION));

		Label lblMsg = new Label(comp, SWT.LEFT | SWT.WRAP);
		lblMsg.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		lblMsg.setBackground(background);
		lblMsg.setText(message);

		comp.addListener(SWT.MouseDown, fStackItemListener);
		lblImg.addListener(SWT.MouseDown, fStackItemListener);
		lblMsg.addListener(SWT.MouseDown, fStackItemListener);

		return comp;
	}

	private class StackItemListener implements Listener {

		@Override
		public void handleEvent(Event event) {

			// Focus first, so key navigation works after any click, even one that selects nothing.
			getControl().forceFocus();

			Control control = (Control) event.widget;
			Object data = control.getData();

			// If in the stacks prompt (no stacks), select nothing
			if (data instanceof SwpModuleStackItem myStackItem) {

				// Spacer items carry no data and are not selectable
				if (myStackItem.getData() != null) {

					fSelectionEvent = event;
					setSelectedStackItem(myStackItem);

					// Canvas must be tested before Composite, since a Canvas is a Composite: a bar
					// scrolls its box into view, a label its box two levels up, and the content
					// composite itself.
					if (control instanceof Canvas) {
						scrollToView(control.getParent());
					} else if (control instanceof Label) {
						scrollToView(control.getParent().getParent());
					} else if (control instanceof Composite) {
						scrollToView(control);
					}
				}
			} else {
				setSelectedStackItem(null);
			}
		}

	}

	/**
	 * Fills a bar in pink for interfaces, pale blue for modules with a common maximum above zero,
	 * and grey otherwise, with a line along its top. Collapsible boxes also get a triangle
	 * pointing down when collapsed and up when expanded. Example: height 11 gives midY 6 and
	 * half-width 10 / 3 = 3, a triangle 9 pixels wide and 7 tall.
	 */
	private class BarPaintListener implements PaintListener {

		@Override
		public void paintControl(PaintEvent e) {

			SwpModuleStackItem item = (SwpModuleStackItem) e.widget.getData();
			boolean isCollapsed = false;
			boolean isCommon = false;
			Object data = item.getData();
			if (data instanceof SwpInterfacePropertySource) {
				e.gc.setBackground(fInterfaceColor);
			} else if (data instanceof SwpPropertySource sps) {
				AbstractSwpContainer container = sps.getContainer();
				isCollapsed = ((SwpModuleReference) container).isCollapsed();
				isCommon = ((SwpModuleReference) container).getModule().getFactory().getCommonMax() > 0;
				e.gc.setBackground(isCommon ? fCommonColor
						: e.display.getSystemColor(SWT.COLOR_GRAY));
			}
			Rectangle rect = ((Scrollable) e.widget).getClientArea();
			e.gc.fillRectangle(rect);
			e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			e.gc.setLineWidth(1);
			e.gc.drawLine(0, 0, rect.width, 0);

			if (item.isCollapsable()) {

				int midX = rect.width / 2;
				int midY = rect.height / 2 + 1;
				int halfTriangleWidth = ((rect.height - 1) / 3);

				e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				e.gc.setAntialias(SWT.ON);
				if (isCollapsed) {
					e.gc.fillPolygon(
							new int[] { midX, midY + halfTriangleWidth, midX - halfTriangleWidth - 1,
									midY - halfTriangleWidth, midX + halfTriangleWidth + 1,
									midY - halfTriangleWidth });

					// Only collapsed boxes show the error image, because their problem descendants
					// are not visible in the stack.
					if (hasProblemChild(item)) {
						e.gc.drawImage(fErrorImage, midX + halfTriangleWidth - 1,
								midY - halfTriangleWidth - 2);
					}

				} else {
					e.gc.fillPolygon(new int[] { midX, midY - halfTriangleWidth, midX - halfTriangleWidth - 1,
							midY + halfTriangleWidth, midX + halfTriangleWidth + 1, midY + halfTriangleWidth });
				}

			}
		}

		private boolean hasProblemChild(SwpModuleStackItem item) {
			Object data = item.getData();
			if(data instanceof SwpModulePropertySource sps) {
				return hasProblemChild(sps);
			}
			return false;
		}

		/**
		 * Walks the content provider's full subtree, hidden and collapsed children included, and
		 * stops at the first module that reports a problem.
		 */
		private boolean hasProblemChild(SwpModulePropertySource sps) {

			for (Object object : ((ITreeContentProvider) getContentProvider()).getChildren(sps)) {
				if (object instanceof SwpModulePropertySource child) {
					if (((SwpModuleReference) child.getContainer()).getModule().hasProblem()
							|| hasProblemChild(child)) {
						return true;
					}
				}
			}

			return false;
		}
	}



	/**
	 * With nothing selected, any arrow key picks the first box. Otherwise arrows move the
	 * selection, space reselects the current box and records the event so selectionForAdd returns
	 * true, and + or - expands or collapses the box.
	 */
	private class PageBookKeyDownEventListener implements Listener {

		@Override
		public void handleEvent(Event event) {

			if (fSelectedStackItem == null) {

				handlePageBookNonSelection(event);

			} else {

				if (event.keyCode == SWT.ARROW_LEFT) {
					handlePageBookArrowLeft(event);
				} else if (event.keyCode == SWT.ARROW_RIGHT) {
					handlePageBookArrowRight(event);
				} else if (event.keyCode == SWT.ARROW_UP) {
					handlePageBookArrowUp(event);
				} else if (event.keyCode == SWT.ARROW_DOWN) {
					handlePageBookArrowDown(event);
				} else if (event.keyCode == SWT.SPACE) {
					fSelectionEvent = event;
					setSelectedStackItem(fSelectedStackItem);
				} else if (event.character == '+') {
					handlePageBookPlus();
				} else if (event.character == '-') {
					handlePageBookMinus();
				}
			}
		}

		private void handlePageBookNonSelection(Event event) {
			// Nothing selected, select first module stack item in folder
			if ((event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_RIGHT
					|| event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN)) {
				Composite first = getFirstVisibleControl();
				if (first != null) {
					fSelectionEvent = event;
					setSelectedStackItem((SwpModuleStackItem) first.getData());
					scrollToView(first);
				}
			}
		}

		/**
		 * Finds the selected box's index among the canvas children, then scans back for the
		 * nearest visible control at the same y, meaning the same row; index 0 has nothing to its
		 * left.
		 */
		private void handlePageBookArrowLeft(Event event) {

			Control[] controls = fCanvas.getChildren();
			for (int n = 1; n < controls.length; n++) {
				if (fSelectedStackItem.equals(controls[n].getData())) {

					Point previousPoint = controls[n].getLocation();

					for (int p = n - 1; p >= 0; p--) {
						if (controls[p].isVisible() && controls[p].getLocation().y == previousPoint.y) {

							fSelectionEvent = event;
							setSelectedStackItem((SwpModuleStackItem) controls[p].getData());
							scrollToView(controls[p]);
							return;
						}
					}
				}
			}
		}

		private void handlePageBookArrowRight(Event event) {

			Control[] controls = fCanvas.getChildren();
			for (int n = 0; n < controls.length - 1; n++) {
				if (fSelectedStackItem.equals(controls[n].getData())) {

					Point previousPoint = controls[n].getLocation();

					for (int p = n + 1; p < controls.length; p++) {
						if (controls[p].isVisible() && controls[p].getLocation().y == previousPoint.y) {

							fSelectionEvent = event;
							setSelectedStackItem((SwpModuleStackItem) controls[p].getData());
							scrollToView(controls[p]);
							return;
						}
					}
				}
			}
		}

		/**
		 * Scanning backward passes the rest of the current row (same y, rejected) and then reaches
		 * the row above from the right, so the first box starting at or left of this x is the
		 * parent that spans it.
		 */
		private void handlePageBookArrowUp(Event event) {

			Control[] controls = fCanvas.getChildren();
			for (int n = 1; n < controls.length; n++) {
				if (fSelectedStackItem.equals(controls[n].getData())) {

					Point previousPoint = controls[n].getLocation();

					for (int p = n - 1; p >= 0; p--) {

						if (controls[p].isVisible() && controls[p].getLocation().y < previousPoint.y
								&& controls[p].getLocation().x <= previousPoint.x) {

							fSelectionEvent = event;
							setSelectedStackItem((SwpModuleStackItem) controls[p].getData());
							scrollToView(controls[p]);
							return;
						}
					}
				}
			}
		}

		/**
		 * Finds the first visible lower box whose left edge lies within this box's width; because
		 * rows follow in creation order, this is the leftmost child in the row below.
		 */
		private void handlePageBookArrowDown(Event event) {

			Control[] controls = fCanvas.getChildren();
			for (int n = 0; n < controls.length; n++) {
				if (fSelectedStackItem.equals(controls[n].getData())) {

					Point previousPoint = controls[n].getLocation();

					for (int p = n + 1; p < controls.length; p++) {

						if (controls[p].isVisible() && controls[p].getLocation().y > previousPoint.y
								&& controls[p].getLocation().x >= previousPoint.x
								&& controls[p].getLocation().x < previousPoint.x
										+ controls[n].getBounds().width) {

							fSelectionEvent = event;
							setSelectedStackItem((SwpModuleStackItem) controls[p].getData());
							scrollToView(controls[p]);
							return;
						}
					}
				}
			}
		}

		/**
		 * Acts only on a collapsible box that is collapsed; the position and reference are
		 * captured before refresh disposes the widgets, then used to reselect the same box.
		 */
		private void handlePageBookPlus() {

			if (fSelectedStackItem.isCollapsable()
					&& isCollapsed(fSelectedStackItem.getData())) {

				Point location = getLocation(fSelectedStackItem);
				SwpModuleReference moduleReference = (SwpModuleReference) ((SwpModulePropertySource) fSelectedStackItem
						.getData()).getContainer();

				toggleCollapse(fSelectedStackItem);
				refresh();
				setSelectedModuleReference(moduleReference, location);
			}
		}

		/**
		 * Mirror of handlePageBookPlus for collapsing an expanded box.
		 */
		private void handlePageBookMinus() {

			if (fSelectedStackItem.isCollapsable()
					&& !isCollapsed(fSelectedStackItem.getData())) {

				Point location = getLocation(fSelectedStackItem);
				SwpModuleReference moduleReference = (SwpModuleReference) ((SwpModulePropertySource) fSelectedStackItem
						.getData()).getContainer();

				toggleCollapse(fSelectedStackItem);
				refresh();
				setSelectedModuleReference(moduleReference, location);
			}
		}

		/**
		 * Returns null when the item has no visible box, and setSelectedModuleReference then
		 * matches the reference at any position.
		 */
		private Point getLocation(SwpModuleStackItem item) {

			for (Control moduleControl : fCanvas.getChildren()) {

				if (moduleControl.isVisible()) {

					Composite composite = (Composite) moduleControl;
					if (item.equals(composite.getData())) {

						return composite.getLocation();
					}
				}
			}

			return null;
		}
	}

	private static class ModuleStackContextActivator {

		private final IContextService contextService = PlatformUI.getWorkbench()
				.getService(IContextService.class);

		private IContextActivation activation;

		public ModuleStackContextActivator() {
		}

		public void activate() {
			activation = contextService.activateContext(MODULE_STACK_CONTEXT);
		}

		public void deactivate() {
			contextService.deactivateContext(activation);
		}
	}

	/**
	 * Items of one row in left-to-right order, with the running sum of their column spans.
	 */
	private class StackRow {

		private List<SwpModuleStackItem> fList = new ArrayList<>();
		private int fWidth = 0;

		public StackRow() {
		}

		public void add(SwpModuleStackItem item) {
			fList.add(item);
			fWidth += item.getWidth();
		}

		public int getWidth() {
			return fWidth;
		}

		public List<SwpModuleStackItem> getItems() {
			return fList;
		}
	}

	/**
	 * The raw selection list returned by getSelectionFromWidget and replaced by
	 * setSelectionToWidget.
	 */
	private List<Object> fSelection = new ArrayList<>();

	/**
	 * The highlighted box, or null; inputChanged clears it on every rebuild.
	 */
	private SwpModuleStackItem fSelectedStackItem = null;
	/**
	 * True between focusGained and focusLost; the dotted frame is drawn only while it is set.
	 */
	private boolean fHaveFocus = false;
	/**
	 * Box height and single-column width in pixels, computed from the font in inputChanged before
	 * any box is built.
	 */
	private int fModuleCompositeHeight;
	private int fModuleCompositeWidth;
	private PaintListener fBarPaintListener;
	private MenuManager fMenuManager;
	private ISwpConfigurationChangeListener fListener;
	private IConfigurationSettingsProvider fSettingsProvider;
	private SwpModuleIconHelper fModuleIconHelper;
	private Color fSelectionColor;
	private IDeviceFamilyContext fFamilyContext;
}
