/*
 * Shows the elements of a tree content provider as stacked boxes: each element below the root is a
 * box one row under its parent, spanning as many grid columns as its visible subtree needs.
 * inputChanged measures the font, sizeChildren computes the column count fWidth and row count
 * fDepth, createRows packs items into one StackRow per depth with invisible fillers, and
 * createStackModule builds the widgets in row-major order. Mouse clicks, arrow keys and focus move
 * a single selected StackItem, which setSelectedStackItem mirrors into the viewer selection.
 * Collapsing a box rebuilds everything and then reselects the box by position.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpInterface;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.threads.configurator.Activator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.preference.JFacePreferences;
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
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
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

/**
 * A PageBook holds two pages, the scrolled stack around fCanvas and a prompt page. getControl
 * returns the PageBook, so the focus, key and traverse listeners are attached to it.
 */
@SuppressWarnings({ "restriction", "rawtypes" })
public class SwpModuleStackViewer extends StructuredViewer {

	// Item height holds this many font-height lines of label text; the item width is derived from
	// the same text height in inputChanged.
	private static int STACK_ITEM_ROWS = 4; // rows of text per item
	// The label text area is 11/6 times as wide as it is tall, before margins, icon and spacing
	// are added.
	private static int STACK_ITEM_ASPECT_RATIO_MULTIPLIER = 11;
	private static int STACK_ITEM_ASPECT_RATIO_DIVIDER = 6;
	// Gap in pixels between grid cells. The connecting lines between rows are drawn inside this
	// gap, and scrollToView keeps one pixel less than it as margin.
	private static int STACK_ITEM_SPACING = 10;
	private static int STACK_ITEM_INTERNAL_MARGIN = 5;
	// Height of the clickable bar at the bottom of each item, on which the collapse triangle is
	// drawn.
	private static int STACK_ITEM_BAR_HEIGHT = 11;
	private static final int STACKS_PROMPT_NUM_COLUMNS = 2;
	private static final int STACKS_PROMPT_SPACING_MULTIPLIER = 2;
	// Subtracted from the spacing to give the grid's outer margins, so 10 - 2 = 8 pixels around
	// the stack.
	private static final int NUM_OUTER_MARGINS = 2;
	private static final int STACK_ITEM_SPACING_MINUS_MARGIN = 2;
	// Workbench context id that is activated while the viewer has focus.
	private static final String MODULE_STACK_CONTEXT = "com.velrator.cdt.synergy.threads.configurator.ModuleStackContext";

	// These three colors are created in the constructor and disposed in handleDispose.
	private final Color fCommonColor;
	private final Color fInterfaceColor;
	private final Color fErrorTextColor;
	// Image shared from the field decoration registry; it is not disposed here.
	private final Image fErrorImage;

	private static final Image INFO_IMAGE = Activator.getImageDescriptor(
			"icons/info_icon.gif").createImage();
	private static final Image INTERFACE_IMAGE = Activator.getImageDescriptor(
			"icons/interface_icon.gif").createImage();
	private static final String VISIT_URL_STRING = "Visit module resources page";

	// Event behind the latest selection change made by mouse or keys; selectionForAdd reads its
	// button and key code.
	private Event fSelectionEvent;
	private ScrolledComposite fStackScrolledComposite;
	private final PageBook fPageBook;
	private final Composite fStacksPrompt;
	private Canvas fCanvas;
	// Grid column count set by sizeChildren: the summed span of the root's visible subtree, never
	// below 1.
	private int fWidth;
	// Row count: the deepest level of visible elements below the root, or 0 when the root has no
	// visible children.
	private int fDepth;
	// One row per depth level, filled by createRows and then read in row order to create the
	// widgets.
	private StackRow[] fStackRows;
	private Listener fStackItemListener;

	// One grid cell. fData is the element shown, or null for an invisible filler that only
	// occupies columns; fWidth is the column span.
	private class StackItem {

		private Object fData;
		private int fWidth;
		private boolean fSelected;

		public StackItem(Object data, int width) {
			fData = data;
			fWidth = width;
			fSelected = false;
		}

		public Object getData() {
			return fData;
		}

		public int getWidth() {
			return fWidth;
		}

		public boolean isSelected() {
			return fSelected;
		}

		public void setSelected(boolean selected) {
			fSelected = selected;
		}
	}

	// Items of one row in left-to-right order. fWidth is the sum of their spans, which createRows
	// compares with a target column to decide whether a filler is needed.
	private class StackRow {
		private List<StackItem> fList = new ArrayList<SwpModuleStackViewer.StackItem>();
		private int fWidth = 0;

		public StackRow() {
		}

		public void add(StackItem item) {
			fList.add(item);
			fWidth += item.getWidth();
		}

		public int getWidth() {
			return fWidth;
		}

		public List<StackItem> getItems() {
			return fList;
		}
	}

	// Shared MouseDown handler for items and their parts, for the canvas and its scrolled parent,
	// and for the prompt. Widgets bound to a StackItem select it; any other widget clears the
	// selection, for example fCanvas, whose data is the root.
	private class StackItemListener implements Listener {

		public void handleEvent(Event event) {
			// Focus moves to the PageBook first, so later arrow and +/- keys reach its key
			// listener.
			getControl().forceFocus();
			Control control = ((Control) event.widget);
			Object data = control.getData();
			if (data instanceof SwpModuleStackViewer.StackItem) {
				SwpModuleStackViewer.StackItem item = (SwpModuleStackViewer.StackItem) data;
				// Filler items have null data and their composites are hidden, so only real
				// elements reach this branch.
				if (item.getData() != null) {
					fSelectionEvent = event;
					setSelectedStackItem(item);
					// scroll the selected item into view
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

	// Paints the bottom bar of an item: a fill color chosen by element kind, a top border line
	// and, for collapsable modules, a triangle that shows the collapse state.
	private class BarPaintListener implements PaintListener {

		public void paintControl(PaintEvent e) {
			StackItem item = (StackItem) e.widget.getData();
			Object element = item.getData();
			boolean isCollapsed = false;

			// Interface sources are tested first. Other property sources are treated as module
			// references and get fCommonColor when the factory's common maximum is above zero,
			// otherwise system gray.
			if (element instanceof SwpInterfacePropertySource) {
				e.gc.setBackground(fInterfaceColor);
			} else if (element instanceof SwpPropertySource) {
				SwpPropertySource source = (SwpPropertySource) element;
				AbstractSwpContainer container = source.getContainer();
				isCollapsed = ((SwpModuleReference) container).isCollapsed();
				boolean isCommon = ((SwpModuleReference) container).getModule()
						.getFactory().getCommonMax() > 0;
				e.gc.setBackground(isCommon ? fCommonColor : e.display
						.getSystemColor(SWT.COLOR_GRAY));
			}

			Rectangle rect = ((Scrollable) (Object) e.widget).getClientArea();
			e.gc.fillRectangle(rect);

			// draw top line and triangle
			e.gc.setForeground(e.display
					.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			e.gc.setLineWidth(1);
			e.gc.drawLine(0, 0, rect.width, 0);
			if (isCollapsable(item)) {
				// Geometry for an 11-pixel bar: midY = 11 / 2 + 1 = 6 and halfTriangleWidth = (11
				// - 1) / 3 = 3, so the triangle covers rows 3 to 9 and is 9 pixels wide.
				int midX = rect.width / 2;
				int midY = (rect.height / 2) + 1;
				int halfTriangleWidth = (rect.height - 1) / 3;
				e.gc.setBackground(e.display
						.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				e.gc.setAntialias(SWT.ON);
				if (isCollapsed) {
					// pointing down
					e.gc.fillPolygon(new int[] { midX, midY + halfTriangleWidth,
							midX - halfTriangleWidth - 1,
							midY - halfTriangleWidth,
							midX + halfTriangleWidth + 1,
							midY - halfTriangleWidth });
					// A collapsed module hides its children, so an error mark at the triangle's
					// upper right flags problems among the hidden descendants.
					if (hasProblemChild(item)) {
						e.gc.drawImage(fErrorImage, midX + halfTriangleWidth
								- 1, midY - halfTriangleWidth - 2);
					}
				} else {
					// pointing up
					e.gc.fillPolygon(new int[] { midX, midY - halfTriangleWidth,
							midX - halfTriangleWidth - 1,
							midY + halfTriangleWidth,
							midX + halfTriangleWidth + 1,
							midY + halfTriangleWidth });
				}
			}
		}
	}

	// Activates MODULE_STACK_CONTEXT on focus gain and deactivates the stored activation on focus
	// loss, so key bindings declared for that context apply only while the viewer has focus.
	private static class ModuleStackContextActivator {

		private final IContextService contextService;
		private IContextActivation activation;

		public ModuleStackContextActivator() {
			contextService = PlatformUI.getWorkbench()
					.getService(IContextService.class);
		}

		public void activate() {
			activation = contextService.activateContext(MODULE_STACK_CONTEXT);
		}

		public void deactivate() {
			contextService.deactivateContext(activation);
		}
	}

	// Current viewer selection as a list, written by setSelectionToWidget and returned by
	// getSelectionFromWidget.
	private List fSelection = new ArrayList();
	private StackItem fSelectedStackItem = null;
	// Decides whether the selected item also gets the dotted focus rectangle when painted.
	private boolean fHaveFocus = false;
	// Item box size in pixels, recomputed from the font on every rebuild.
	private int fModuleCompositeHeight;
	private int fModuleCompositeWidth;
	private PaintListener fBarPaintListener;
	private MenuManager fMenuManager;
	private ISwpConfigurationChangeListener fListener;
	private SwpModuleIconHelper fModuleIconHelper;
	private Color fSelectionColor;

	// Builds the PageBook with the prompt page and the scrolled stack page and attaches all
	// listeners; boxes appear only once an input is set. listener is notified by stackImported,
	// and selectionColor fills the selected box.
	public SwpModuleStackViewer(Composite parent, int style,
			ISwpConfigurationChangeListener listener,
			String stacksPromptMessage, Color selectionColor) {
		fListener = listener;
		fSelectionColor = selectionColor;
		fStackItemListener = new StackItemListener();
		fErrorImage = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
				.getImage();
		fModuleIconHelper = new SwpModuleIconHelper();

		fPageBook = new PageBook(parent, SWT.NONE);
		fPageBook.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));

		// create stacksPrompt on first page
		fStacksPrompt = createStacksPrompt(fPageBook, stacksPromptMessage);

		// create scrolled composite on second page
		fStackScrolledComposite = new ScrolledComposite(fPageBook, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		fStackScrolledComposite.setBackground(parent.getBackground());
		GridData stackScrolledCompositeLayoutData = new GridData(SWT.FILL,
				SWT.FILL, true, true);
		// Zero size hints keep the grid from sizing this page to the canvas. The page gets space
		// only by grabbing, and the scrollbars cover the rest.
		stackScrolledCompositeLayoutData.heightHint = 0;
		stackScrolledCompositeLayoutData.widthHint = 0;
		fStackScrolledComposite.setLayoutData(stackScrolledCompositeLayoutData);

		// The canvas size is set explicitly in createStackItems, not computed by the scrolled
		// composite.
		fCanvas = new Canvas(fStackScrolledComposite, style);
		fStackScrolledComposite.setContent(fCanvas);

		fBarPaintListener = new BarPaintListener();

		fPageBook.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				// When a Tab traversal was vetoed (doit is false), focus is moved on explicitly so
				// that Tab still leaves the viewer.
				if ((!e.doit)
						&& ((e.detail == SWT.TRAVERSE_TAB_PREVIOUS) || (e.detail == SWT.TRAVERSE_TAB_NEXT))) {
					fPageBook.traverse(e.detail);
				}
			}
		});

		final ModuleStackContextActivator contextActivator = new ModuleStackContextActivator();
		fPageBook.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				fHaveFocus = false;
				contextActivator.deactivate();
				fCanvas.redraw();
			}

			@Override
			public void focusGained(FocusEvent e) {
				contextActivator.activate();
				fHaveFocus = true;
				// If focus arrives with nothing selected, the first visible child in creation
				// order is selected and scrolled to. That is the leftmost box of the top row,
				// because the root's children start at column 0 with no gaps.
				if (fSelectedStackItem == null) {
					Composite first = getFirstVisibleControl();
					if (first == null) {
						setSelectedStackItem(null);
					} else {
						setSelectedStackItem((StackItem) first.getData());
						scrollToView(first);
					}
				}
				fCanvas.redraw();
			}
		});

		// fill background, frame each item and draw connecting lines between rows
		fCanvas.addPaintListener(new PaintListener() {

			// Repaints the whole stack. Each visible box gets a background from its selection
			// state and a solid one-pixel frame; a selected box also gets a dotted outer frame
			// while focused; boxes below the top row get a vertical connector up to the row above.
			public void paintControl(PaintEvent e) {
				e.gc.setBackground(fCanvas.getParent().getBackground());
				e.gc.fillRectangle(((Scrollable) (Object) e.widget)
						.getClientArea());
				e.gc.setLineWidth(1);
				int totalWidth = 0;
				for (Control moduleControl : fCanvas.getChildren()) {
					if (moduleControl.isVisible()) {
						StackItem item = (StackItem) moduleControl.getData();

						moduleControl.setBackground(item.isSelected() ? fSelectionColor
								: fCanvas.getParent().getBackground());

						// draw lines around child
						Rectangle bounds = moduleControl.getBounds();
						e.gc.setLineStyle(SWT.LINE_SOLID);
						e.gc.drawRectangle(bounds.x - 1, bounds.y - 1,
								bounds.width + 1, bounds.height + 1);
						if (item.isSelected() && fHaveFocus) {
							e.gc.setLineStyle(SWT.LINE_DOT);
							e.gc.drawRectangle(bounds.x - 2, bounds.y - 2,
									bounds.width + 3, bounds.height + 3);
						}

						// Labels and icons sit two levels down, inside the content composite, so
						// the box background is copied to those grandchildren.
						if (moduleControl instanceof Composite) {
							for (Control childControl : ((Composite) moduleControl)
									.getChildren()) {
								if (childControl instanceof Composite) {
									for (Control grandChildControl : ((Composite) childControl)
											.getChildren()) {
										grandChildControl
												.setBackground(moduleControl
														.getBackground());
									}
								}
							}
						}
					}

					// Filler controls are counted too, because their spans keep totalWidth aligned
					// with grid columns. Once the sum passes fWidth, the control lies below the
					// first row. For example, with fWidth 3 the first box of the second row raises
					// the sum to 4 and gets a connector.
					e.gc.setLineStyle(SWT.LINE_SOLID);
					int width = ((GridData) moduleControl.getLayoutData()).horizontalSpan;
					totalWidth += width;
					if ((totalWidth > fWidth) && (moduleControl.isVisible())) {
						// The connector runs at the box's horizontal center, from the top of the
						// spacing gap to just above the frame.
						int horizontalCenter = moduleControl.getLocation().x
								+ (moduleControl.getSize().x / 2);
						e.gc.drawLine(horizontalCenter,
								moduleControl.getLocation().y
										- STACK_ITEM_SPACING + 1,
								horizontalCenter,
								moduleControl.getLocation().y - 2);
					}
				}
			}
		});

		// A click on bare canvas reaches the listener with fCanvas as the widget; its data is the
		// root, so the selection is cleared.
		fCanvas.addListener(SWT.MouseDown, fStackItemListener);
		// clicks on the scrolled composite outside any item clear the selection
		fCanvas.getParent().addListener(SWT.MouseDown, fStackItemListener);

		fPageBook.addListener(SWT.KeyDown, new Listener() {

			public void handleEvent(Event event) {
				// With nothing selected, any arrow key selects the first visible box instead of
				// moving; other keys do nothing.
				if (fSelectedStackItem == null) {
					if (((event.keyCode == SWT.ARROW_LEFT)
							|| (event.keyCode == SWT.ARROW_RIGHT)
							|| (event.keyCode == SWT.ARROW_UP) || (event.keyCode == SWT.ARROW_DOWN))) {
						Composite first = getFirstVisibleControl();
						if (first != null) {
							fSelectionEvent = event;
							setSelectedStackItem((StackItem) first.getData());
							scrollToView(first);
						}
					}
					return;
				}

				// Canvas children are in row-major grid order, so boxes left of the selection in
				// the same row come earlier in the array. Index 0 has nothing before it and is
				// skipped, and hidden fillers are never chosen.
				if (event.keyCode == SWT.ARROW_LEFT) {
					Control[] controls = fCanvas.getChildren();
					for (int n = 1; n < controls.length; n++) {
						if (fSelectedStackItem.equals(controls[n].getData())) {
							Point previousPoint = controls[n].getLocation();
							for (int p = n - 1; p >= 0; p--) {
								if (controls[p].isVisible()
										&& (controls[p].getLocation().y == previousPoint.y)) {
									fSelectionEvent = event;
									setSelectedStackItem((StackItem) controls[p]
											.getData());
									scrollToView(controls[p]);
									return;
								}
							}
						}
					}
				} else if (event.keyCode == SWT.ARROW_RIGHT) {
					Control[] controls = fCanvas.getChildren();
					// Mirror of the left case: it picks the nearest later visible control with the
					// same y.
					for (int n = 0; n < controls.length - 1; n++) {
						if (fSelectedStackItem.equals(controls[n].getData())) {
							Point previousPoint = controls[n].getLocation();
							for (int p = n + 1; p < controls.length; p++) {
								if (controls[p].isVisible()
										&& (controls[p].getLocation().y == previousPoint.y)) {
									fSelectionEvent = event;
									setSelectedStackItem((StackItem) controls[p]
											.getData());
									scrollToView(controls[p]);
									return;
								}
							}
						}
					}
				} else if (event.keyCode == SWT.ARROW_UP) {
					Control[] controls = fCanvas.getChildren();
					// Scanning back from the selection, the first visible control in a higher row
					// whose x is not greater than ours is the box whose span covers ours, which is
					// the parent.
					for (int n = 1; n < controls.length; n++) {
						if (fSelectedStackItem.equals(controls[n].getData())) {
							Point previousPoint = controls[n].getLocation();
							for (int p = n - 1; p >= 0; p--) {
								if (controls[p].isVisible()
										&& (controls[p].getLocation().y < previousPoint.y)
										&& (controls[p].getLocation().x <= previousPoint.x)) {
									fSelectionEvent = event;
									setSelectedStackItem((StackItem) controls[p]
											.getData());
									scrollToView(controls[p]);
									return;
								}
							}
						}
					}
				} else if (event.keyCode == SWT.ARROW_DOWN) {
					Control[] controls = fCanvas.getChildren();
					// Down picks the first later visible control in a lower row whose left edge
					// lies within our box's width, which is the leftmost child when the box has
					// children.
					for (int n = 0; n < controls.length; n++) {
						if (fSelectedStackItem.equals(controls[n].getData())) {
							Point previousPoint = controls[n].getLocation();
							for (int p = n + 1; p < controls.length; p++) {
								if (controls[p].isVisible()
										&& (controls[p].getLocation().y > previousPoint.y)
										&& (controls[p].getLocation().x >= previousPoint.x)
										&& (controls[p].getLocation().x < previousPoint.x
												+ controls[n].getBounds().width)) {
									fSelectionEvent = event;
									setSelectedStackItem((StackItem) controls[p]
											.getData());
									scrollToView(controls[p]);
									return;
								}
							}
						}
					}
				} else if (event.keyCode == SWT.SPACE) {
					// Space re-selects the same item but records the SPACE key event, which makes
					// selectionForAdd return true for this selection.
					fSelectionEvent = event;
					setSelectedStackItem(fSelectedStackItem);
				} else if (event.character == '+') {
					// '+' expands and '-' collapses. The location and the module reference are
					// read before refresh, because the rebuild disposes every box and creates new
					// StackItems; the box is then found again by reference and position.
					if (isCollapsable(fSelectedStackItem)
							&& isCollapsed(fSelectedStackItem.getData())) {
						Point location = getLocation(fSelectedStackItem);
						SwpModuleReference moduleReference = (SwpModuleReference) ((SwpModulePropertySource) fSelectedStackItem
								.getData()).getContainer();
						toggleCollapse(fSelectedStackItem);
						refresh();
						setSelectedModuleReference(moduleReference, location);
					}
				} else if (event.character == '-') {
					if (isCollapsable(fSelectedStackItem)
							&& !isCollapsed(fSelectedStackItem.getData())) {
						Point location = getLocation(fSelectedStackItem);
						SwpModuleReference moduleReference = (SwpModuleReference) ((SwpModulePropertySource) fSelectedStackItem
								.getData()).getContainer();
						toggleCollapse(fSelectedStackItem);
						refresh();
						setSelectedModuleReference(moduleReference, location);
					}
				}
			}
		});

		// Light tints: common modules use (192, 192, 255) and interfaces use (255, 192, 255).
		int tint = 192;
		fCommonColor = new Color(Display.getCurrent(), tint, tint, 255);
		fInterfaceColor = new Color(Display.getCurrent(), 255, tint, 255);
		// The error text color is created from the JFace registry's descriptor, so this viewer
		// owns it and disposes it.
		fErrorTextColor = JFaceResources.getColorRegistry()
				.getColorDescriptor(JFacePreferences.ERROR_COLOR)
				.createColor(Display.getCurrent());
		// hookControl registers the dispose listener that leads to handleDispose.
		hookControl(fPageBook);
	}

	// Returns true when the last recorded event was mouse button 1 or the space key; arrow keys
	// return false. setSelectedModuleReference and focus gain do not record an event, so the
	// result reflects the last mouse or key action.
	public boolean selectionForAdd() {
		if ((fSelectionEvent.button != 1)
				&& (fSelectionEvent.keyCode != SWT.SPACE)) {
			return false;
		}
		return true;
	}

	@Override
	protected void handleDispose(DisposeEvent event) {
		super.handleDispose(event);

		fCommonColor.dispose();
		fInterfaceColor.dispose();
		fErrorTextColor.dispose();
	}

	// Elements are not mapped to widgets, so lookups by element find nothing and per-item updates
	// do nothing. Changes reach the boxes through refresh, update or updateAll.
	protected Widget doFindInputItem(Object element) {
		return null;
	}

	protected Widget doFindItem(Object element) {
		return null;
	}

	protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
	}

	// Returns the list stored by setSelectionToWidget, which setSelectedStackItem fills through
	// setSelection.
	protected List getSelectionFromWidget() {
		return fSelection;
	}

	// element is ignored. The rebuild discards the selected StackItem, so callers that need it
	// back reselect by module reference, as the collapse handlers do.
	protected void internalRefresh(Object element) {
		// rebuild the whole stack from the current input
		inputChanged(getInput(), getInput());
	}

	// updateLabels chooses an in-place relabel of the existing boxes over a full rebuild.
	protected void internalRefresh(Object element, boolean updateLabels) {
		if (updateLabels) {
			updateAll();
		} else {
			internalRefresh(element);
		}
	}

	// Does nothing; only StackItems are scrolled into view, through scrollToView.
	public void reveal(Object element) {
	}

	// Only stores the list; the highlighted box is driven by setSelectedStackItem, not by this
	// path.
	protected void setSelectionToWidget(List selection, boolean reveal) {
		fSelection = selection;
	}

	// Selects the first visible box whose module property source has this reference as its
	// container. It clears the selection when the reference is null or nothing matches.
	public void setSelectedModuleReference(SwpModuleReference moduleReference) {
		setSelectedModuleReference(moduleReference, null);
	}

	// When location is not null, the box's top-left point must also equal it, which ties the match
	// to the box at that position in the rebuilt grid.
	private void setSelectedModuleReference(SwpModuleReference moduleReference,
			Point location) {
		if (moduleReference != null) {
			for (Control moduleControl : fCanvas.getChildren()) {
				if (moduleControl.getVisible()) {
					Composite composite = (Composite) moduleControl;
					StackItem item = (StackItem) composite.getData();
					if (item.getData() instanceof SwpModulePropertySource) {
						SwpModulePropertySource source = (SwpModulePropertySource) item
								.getData();
						if ((source != null)
								&& moduleReference.equals(source.getContainer())
								&& ((location == null) || location
										.equals(composite.getLocation()))) {
							// Focus is taken first. If focusGained selects the first box because
							// nothing was selected, the next call replaces that choice.
							getControl().forceFocus();
							setSelectedStackItem(item);
							scrollToView(composite);
							return;
						}
					}
				}
			}
		}
		setSelectedStackItem(null);
	}

	// Maps the control's bounds into the scrolled composite's coordinates and shifts the origin
	// just enough to show the control with a 9-pixel margin, clamped at 0. For example, item x = 4
	// with origin.x = 50 gives 50 + 4 - 9 = 45. Items wider than the view are aligned to their
	// left edge.
	private void scrollToView(Control control) {
		Rectangle itemRect = Display.getCurrent().map(control.getParent(),
				fStackScrolledComposite, control.getBounds());
		Rectangle area = fStackScrolledComposite.getClientArea();
		Point origin = fStackScrolledComposite.getOrigin();
		// make a little spacing around the items
		int margin = STACK_ITEM_SPACING - 1;
		if (itemRect.x - margin < 0) {
			origin.x = Math.max(0, origin.x + itemRect.x - margin);
		} else if (area.width < itemRect.x + itemRect.width + margin) {
			origin.x = Math.max(0, origin.x + itemRect.x
					+ Math.min(itemRect.width + margin, area.width) - area.width);
		}
		if (itemRect.y - margin < 0) {
			origin.y = Math.max(0, origin.y + itemRect.y - margin);
		} else if (area.height < itemRect.y + itemRect.height + margin) {
			origin.y = Math.max(0, origin.y + itemRect.y
					+ Math.min(itemRect.height + margin, area.height)
					- area.height);
		}
		fStackScrolledComposite.setOrigin(origin);
	}

	// Sets the vertical origin to 0 and the horizontal origin to the content width minus the
	// client area's x offset, not below 0.
	private void scrollToTopRight() {
		Control scrolledContent = fStackScrolledComposite.getContent();
		int maxOriginX = Math.max(0, scrolledContent.getSize().x
				- fStackScrolledComposite.getClientArea().x);
		fStackScrolledComposite.setOrigin(maxOriginX, 0);
	}

	@Override
	public Control getControl() {
		return fPageBook;
	}

	// Rebuilds every box from scratch inside preservingSelection. The steps are: compute the item
	// size, dispose the old boxes, size the tree, lay out new rows, pick the page and attach
	// context menus.
	protected void inputChanged(Object input, Object oldInput) {
		preservingSelection(new Runnable() {

			public void run() {
				Composite control = fCanvas;
				GC gc = new GC(control);
				try {
					// get font metrics and set item sizes
					int labelHeight = (gc.getFontMetrics().getHeight()) * STACK_ITEM_ROWS;
					fModuleCompositeHeight = labelHeight
							+ (2 * STACK_ITEM_INTERNAL_MARGIN)
							+ STACK_ITEM_BAR_HEIGHT;
					fModuleCompositeWidth = (labelHeight
							* STACK_ITEM_ASPECT_RATIO_MULTIPLIER / STACK_ITEM_ASPECT_RATIO_DIVIDER)
							+ (2 * STACK_ITEM_INTERNAL_MARGIN)
							+ SwpModuleIconHelper.MODULE_IMAGE.getBounds().width
							+ STACK_ITEM_SPACING;
				} finally {
					gc.dispose();
				}

				// The old StackItems are about to be disposed together with their widgets.
				fSelectedStackItem = null;

				// Drawing is suspended while children are disposed and recreated, and is turned
				// back on in finally after layout.
				control.setRedraw(false);
				try {
					// remove all previous items
					for (Control child : control.getChildren()) {
						child.dispose();
					}

					// The canvas carries the root as data, so a click on empty canvas is not taken
					// as an item click.
					control.setData(getRoot());
					sizeChildren(getRoot());
					// fWidth is at least 1, so this is zero only when fDepth is 0, that is, when
					// the root has no visible children. The prompt page is therefore shown only
					// for a non-null input with no visible children.
					boolean haveItems = (fWidth * fDepth) != 0;
					// create new rows
					if (haveItems) {
						createStackItems(control);
					}
					// show stacks or prompt
					showStacksOrPrompt(haveItems || (input == null));
					// context menus
					control.setMenu(fMenuManager.createContextMenu(control));
					// The same menu manager supplies menus for the scrolled composite and the
					// PageBook, so right-clicks outside the boxes also open it.
					control.getParent()
							.setMenu(
									fMenuManager.createContextMenu(control
											.getParent()));
					control.getParent()
							.getParent()
							.setMenu(
									fMenuManager.createContextMenu(control
											.getParent().getParent()));
					createStacksPromptContextMenu();
				} finally {
					control.layout();
					control.setRedraw(true);
				}
			}
		});
	}

	private void showStacksOrPrompt(boolean showStacks) {
		fPageBook
				.showPage(showStacks ? fStackScrolledComposite : fStacksPrompt);
	}

	// Sizes the canvas to fit exactly fWidth equal columns by fDepth rows, with 10-pixel gaps and
	// 8-pixel outer margins. For example, 3 columns of width 150 give 3 * 150 + 2 * 10 + 16 = 486
	// pixels.
	private void createStackItems(Composite control) {
		// create a grid layout for the stack
		GridLayout layout = new GridLayout(fWidth, true);
		layout.marginHeight = (STACK_ITEM_SPACING) - NUM_OUTER_MARGINS;
		layout.marginWidth = (STACK_ITEM_SPACING) - NUM_OUTER_MARGINS;
		layout.horizontalSpacing = STACK_ITEM_SPACING;
		layout.verticalSpacing = STACK_ITEM_SPACING;
		control.setSize(
				(fModuleCompositeWidth * fWidth) + STACK_ITEM_SPACING
						* (fWidth - 1) + layout.marginWidth * 2,
				(fModuleCompositeHeight * fDepth) + STACK_ITEM_SPACING
						* (fDepth - 1) + layout.marginHeight * 2);
		control.setLayout(layout);

		// create cells
		createRows(getRoot());
	}

	// Root children come from getElements, and other children from getChildren when hasChildren is
	// true. A null parent, a missing provider or a null result yields an empty array.
	// getSortedChildren, used by getVisibleChildren, passes these through the viewer's filters and
	// comparator.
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
		return (result == null) ? new Object[0] : result;
	}

	// Only module property sources can have problem descendants.
	private boolean hasProblemChild(SwpModuleStackViewer.StackItem item) {
		if (item.getData() instanceof SwpModulePropertySource) {
			SwpModulePropertySource source = (SwpModulePropertySource) item
					.getData();
			return hasProblemChild(source);
		}
		return false;
	}

	// Depth-first search through module children: returns true if any module below source reports
	// problems. Children that are not module sources are skipped and not searched. The content
	// provider is used directly, so hidden references and collapsed subtrees are searched too.
	private boolean hasProblemChild(SwpModulePropertySource source) {
		for (Object object : ((ITreeContentProvider) getContentProvider())
				.getChildren(source)) {
			if (object instanceof SwpModulePropertySource) {
				SwpModulePropertySource child = (SwpModulePropertySource) object;
				if (!((SwpModuleReference) child.getContainer()).getModule()
						.getProblems().isEmpty()
						|| hasProblemChild(child)) {
					return true;
				}
			}
		}
		return false;
	}

	// Refreshes every visible module box in place, without a rebuild: tooltip, bar repaint, label
	// text and error color, and module icon. Interface boxes are left unchanged.
	public void updateAll() {
		for (Control moduleControl : fCanvas.getChildren()) {
			if (moduleControl.getVisible()) {
				Composite composite = (Composite) moduleControl;
				StackItem item = (StackItem) composite.getData();
				if (item.getData() instanceof SwpModulePropertySource) {
					SwpModulePropertySource source = (SwpModulePropertySource) item
							.getData();
					SwpModuleReference reference = (SwpModuleReference) source
							.getContainer();
					boolean hasProblem = !reference.getModule().getProblems()
							.isEmpty();
					String toolTipText = ((IToolTipProvider) getLabelProvider())
							.getToolTipText(source);
					composite.setToolTipText(toolTipText);
					for (Control moduleChild : composite.getChildren()) {
						if (moduleChild instanceof Canvas) {
							Canvas bar = (Canvas) moduleChild;
							bar.setToolTipText(toolTipText);
							bar.redraw();
						} else if (moduleChild instanceof Composite) {
							for (Control moduleGrandChild : ((Composite) moduleChild)
									.getChildren()) {
								if (moduleGrandChild instanceof Label) {
									Label label = (Label) moduleGrandChild;
									// The text label is the only Label without an image, and the
									// info icon keeps INFO_IMAGE, so any other label with an image
									// is the module icon.
									if (label.getImage() == null) {
										label.setText(((ILabelProvider) getLabelProvider())
												.getText(source));
										label
												.setForeground(hasProblem ? fErrorTextColor
														: composite
																.getDisplay()
																.getSystemColor(
																		SWT.COLOR_LIST_FOREGROUND));
										label.setToolTipText(toolTipText);
									} else if (!label.getImage().equals(
											INFO_IMAGE)) {
										label.setImage(fModuleIconHelper
												.getModuleImage(item.getData(),
														false));
										label.setToolTipText(toolTipText);
									}
								}
							}

						}
					}
				}
			}
		}
	}

	// Refreshes the text and icon of every visible box whose module equals the element's module,
	// so all references to one module change together. Tooltips and error color are left to
	// updateAll, and properties is ignored.
	public void update(Object element, String[] properties) {
		if (element instanceof SwpModulePropertySource) {
			SwpModule module = ((SwpModuleReference) ((SwpModulePropertySource) element)
					.getContainer()).getModule();
			for (Control moduleControl : fCanvas.getChildren()) {
				if (moduleControl.getVisible()) {
					Composite composite = (Composite) moduleControl;
					StackItem item = (StackItem) composite.getData();
					if (item.getData() instanceof SwpModulePropertySource) {
						SwpModulePropertySource source = (SwpModulePropertySource) item
								.getData();
						SwpModuleReference reference = (SwpModuleReference) source
								.getContainer();
						if (reference.getModule().equals(module)) {
							for (Control moduleChild : composite.getChildren()) {
								if (moduleChild instanceof Composite) {
									for (Control moduleGrandChild : ((Composite) moduleChild)
											.getChildren()) {
										if (moduleGrandChild instanceof Label) {
											Label label = (Label) moduleGrandChild;
											if (label.getImage() == null) {
												label
														.setText(((ILabelProvider) getLabelProvider())
																.getText(element));
											} else if (!label.getImage()
													.equals(INFO_IMAGE)) {
												label
														.setImage(fModuleIconHelper
																.getModuleImage(
																		item.getData(),
																		false));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// Resets the depth and measures from the root, which is depth 0 and gets no row of its own.
	private void sizeChildren(Object parent) {
		fDepth = 0;
		fWidth = sizeChildren(parent, fDepth);
	}

	// Returns the column span of parent: 1 for a leaf or collapsed element, otherwise the sum of
	// its children's spans. For example, children with spans 2, 1 and 1 give width 1, then 2, 3
	// and 4. fDepth records the deepest level reached.
	private int sizeChildren(Object parent, int depth) {
		fDepth = Integer.max(fDepth, depth);
		int width = 1;

		// add widths of children
		if (parent != null) {
			Object parentElement = parent;
			// Collapsed elements count as leaves, so their subtree takes no columns or rows.
			Object[] children = (isCollapsed(parentElement) ? new Object[0]
					: getVisibleChildren(parentElement));
			for (int i = 0; i < children.length; i++) {
				if (i > 0) {
					width++;
				}

				int childrenWidth = sizeChildren(children[i], depth + 1);
				width += (childrenWidth - 1);
			}
			return width;
		}

		return width;
	}

	// Below a thread, only module references that are not hidden are shown, and other children of
	// a thread are dropped. Elsewhere the sorted children pass through unchanged.
	private Object[] getVisibleChildren(Object parent) {
		Object[] objects = getSortedChildren(parent);
		if (!(parent instanceof SwpThread)) {
			return objects;
		}

		List<Object> result = new ArrayList<Object>();
		for (Object item : objects) {
			if (item instanceof SwpModulePropertySource) {
				SwpModulePropertySource source = (SwpModulePropertySource) item;
				SwpModuleReference reference = (SwpModuleReference) source
						.getContainer();
				if (!reference.isHidden()) {
					result.add(item);
				}
			}
		}
		return result.toArray(new Object[0]);
	}

	// Fills fStackRows, pads each row on the right with an invisible filler up to fWidth, then
	// creates the boxes row by row. Creation order matters: GridLayout places children in order,
	// and the key and paint handlers rely on the canvas children being in row-major order.
	private void createRows(Object parent) {
		fStackRows = new StackRow[fDepth];
		for (int row = 0; row < fDepth; row++) {
			fStackRows[row] = new StackRow();
		}
		createRows(parent, 0, 0);
		for (int row = 0; row < fDepth; row++) {
			if (fStackRows[row].getWidth() < fWidth) {
				fStackRows[row].add(new StackItem(null, fWidth
						- (fStackRows[row].getWidth())));
			}
		}

		for (int row = 0; row < fDepth; row++) {
			for (StackItem item : fStackRows[row].getItems()) {
				// insert items
				createStackModule(fCanvas, item);
			}
		}
	}

	// Must be set before the first input, because inputChanged and createStackModule build context
	// menus from it.
	public void setMenuManager(MenuManager menuManager) {
		fMenuManager = menuManager;
	}

	// Adds one grid cell to fCanvas spanning item.getWidth() columns. A filler gets a hidden,
	// empty composite that still occupies its cells. A real item gets a content area with an icon,
	// a wrapped label and an info icon above the bar, and every part carries the StackItem as data
	// for the listeners.
	private void createStackModule(
			Composite parent,
			final SwpModuleStackViewer.StackItem item) {
		// create composite containing text, image, and optional info icon
		Composite composite = new Composite(fCanvas, SWT.NONE);
		// GridLayout still reserves cells for hidden controls unless exclude is set, which keeps
		// later boxes in their columns.
		composite.setVisible(item.getData() != null);
		GridData compositeLayoutData = new GridData(SWT.FILL, SWT.FILL, false,
				false, item.getWidth(), 1);
		compositeLayoutData.heightHint = fModuleCompositeHeight;
		// With SWT.FILL, a box spanning several columns stretches across them; the hints give the
		// size of one column.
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

			// create content area with padding, icon and label
			Composite contentComposite = new Composite(composite, SWT.NONE);
			contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
					true, true));
			contentComposite.setData(item);
			GridLayout contentLayout = new GridLayout(2, false);
			contentLayout.marginHeight = STACK_ITEM_INTERNAL_MARGIN;
			contentLayout.marginWidth = STACK_ITEM_INTERNAL_MARGIN;
			contentComposite.setLayout(contentLayout);

			// create module/interface icon
			final Label icon = new Label(contentComposite, SWT.NONE);
			icon.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));
			icon.setData(item);

			// create module/interface name/instance label
			Label label = new Label(contentComposite, SWT.WRAP);
			label.setText(((ILabelProvider) getLabelProvider()).getText(item
					.getData()));
			label.setMenu(fMenuManager.createContextMenu(label));
			GridData labelLayoutData = new GridData(SWT.FILL, SWT.FILL, true,
					true);
			// The label spans two rows, so the module icon sits at the top left beside it and the
			// info icon at the bottom left.
			labelLayoutData.verticalSpan = 2;
			label.setLayoutData(labelLayoutData);

			// create info icon (visible only when a URL is available)
			final Label infoIcon = new Label(contentComposite, SWT.NONE);
			infoIcon.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false,
					true));
			infoIcon.setImage(INFO_IMAGE);
			infoIcon.setToolTipText(VISIT_URL_STRING);
			infoIcon.setVisible(getUrl(item) != null);
			infoIcon.setData(item);

			// set icons
			if (item.getData() instanceof SwpModulePropertySource) {
				icon.setImage(fModuleIconHelper.getModuleImage(item.getData(),
						false));
				if (fModuleIconHelper.hasProblem(item.getData())) {
					label.setForeground(fErrorTextColor);
				}
			} else {
				icon.setImage(INTERFACE_IMAGE);
			}

			// bind stackItem object to labels
			label.setData(item);

			// create bar at bottom of composite
			final Canvas bar = new Canvas(composite, SWT.NONE);
			bar.addPaintListener(fBarPaintListener);
			bar.addListener(SWT.MouseDown, fStackItemListener);
			// Registered after fStackItemListener, so a bar click first selects the item and then
			// toggles collapse. The box location is read before refresh disposes the box and is
			// used to reselect the rebuilt one.
			bar.addListener(SWT.MouseDown, new Listener() {

				public void handleEvent(Event event) {
					if (isCollapsable(item)) {
						Point location = ((Control) (Object) event.widget)
								.getParent().getLocation();
						toggleCollapse(item);
						refresh();
						setSelectedModuleReference(
								(SwpModuleReference) ((SwpModulePropertySource) item
										.getData()).getContainer(), location);
					}
				}
			});
			GridData barData = new GridData(SWT.FILL, SWT.FILL, true, false);
			barData.heightHint = STACK_ITEM_BAR_HEIGHT;
			bar.setLayoutData(barData);

			// bind stackItem object to bar
			bar.setData(item);

			// register the tooltip
			String toolTipText = ((IToolTipProvider) getLabelProvider())
					.getToolTipText(item.getData());
			composite.setToolTipText(toolTipText);
			label.setToolTipText(toolTipText);
			icon.setToolTipText(toolTipText);
			bar.setToolTipText(toolTipText);

			// add listeners
			contentComposite.addListener(SWT.MouseDown, fStackItemListener);
			label.addListener(SWT.MouseDown, fStackItemListener);
			icon.addListener(SWT.MouseDown, fStackItemListener);
			// Opens the factory's URL with the system's associated program; the icon is only
			// visible when a URL exists.
			infoIcon.addListener(SWT.MouseDown, new Listener() {

				public void handleEvent(Event event) {
					Control control = (Control) (Object) event.widget;
					Object data = control.getData();
					if (data instanceof SwpModuleStackViewer.StackItem) {
						String url = getUrl((SwpModuleStackViewer.StackItem) data);
						if (url != null) {
							Program.launch(url);
						}
					}
				}
			});
		}
	}

	// Non-null only for module items whose factory reports a URL.
	private String getUrl(StackItem item) {
		if (item.getData() instanceof SwpModulePropertySource) {
			SwpModulePropertySource source = (SwpModulePropertySource) item
					.getData();
			SwpModuleReference reference = (SwpModuleReference) source
					.getContainer();
			return reference.getModule().getFactory().getUrl();
		}
		return null;
	}

	// Flips the collapsed flag on the module reference itself, so the state survives rebuilds;
	// callers refresh afterwards.
	private void toggleCollapse(StackItem item) {
		if (item.getData() instanceof SwpModulePropertySource) {
			SwpModulePropertySource source = (SwpModulePropertySource) item
					.getData();
			SwpModuleReference reference = (SwpModuleReference) source
					.getContainer();
			reference.setCollapsed(!reference.isCollapsed());
		}
	}

	// A module is collapsable when its factory requires at least one interface that has a display
	// value and that either has no instance id or has an id outside the configuration's BSP
	// interface set. Interfaces and fillers never are.
	private boolean isCollapsable(StackItem item) {
		if (item.getData() instanceof SwpModulePropertySource) {
			SwpModulePropertySource source = (SwpModulePropertySource) item
					.getData();
			SwpModuleReference reference = (SwpModuleReference) source
					.getContainer();
			Set<String> bspInterfaces = ((SwpConfiguration) reference.getRoot())
					.getBspInterfaces();
			for (SwpInterface iface : reference.getModule().getFactory()
					.getRequiredInterfaces()) {
				if ((iface.getDisplay() != null)
						&& ((iface.getInstanceId() == null) || !bspInterfaces
								.contains(iface.getId()))) {
					return true;
				}
			}
		}
		return false;
	}

	// Non-module elements never count as collapsed, so threads and interfaces always show their
	// visible children.
	private boolean isCollapsed(Object item) {
		if (item instanceof SwpModulePropertySource) {
			SwpModulePropertySource source = (SwpModulePropertySource) item;
			SwpModuleReference reference = (SwpModuleReference) source
					.getContainer();
			return reference.isCollapsed();
		}
		return false;
	}

	// Places each visible child at consecutive columns from col in the next row, then appends
	// parent to row - 1 with the summed span; the root adds nothing, so its children form row 0. A
	// gap before col, left where earlier siblings had nothing at this depth, is filled first. For
	// example, a thread at col 0 whose modules span 1 and 2 puts them at cols 0 and 1 and spans 3
	// itself.
	private int createRows(Object parent, int col, int row) {
		int width = 1;

		// create rows for children
		if (parent != null) {
			Object parentElement = parent;
			Object[] children = (isCollapsed(parentElement) ? new Object[0]
					: getVisibleChildren(parentElement));
			int childCol = col;
			for (int i = 0; i < children.length; i++) {
				int childrenWidth = createRows(children[i], childCol, row + 1);
				childCol += childrenWidth;
				if (i > 0) {
					width++;
				}
				width += (childrenWidth - 1);
			}

			if (!parent.equals(getRoot())) {
				if (fStackRows[row - 1].getWidth() < col) {
					fStackRows[row - 1].add(new StackItem(null,
							col - (fStackRows[row - 1].getWidth())));
				}
				fStackRows[row - 1].add(new StackItem(parent, width));
			}
			return width;
		}

		return width;
	}

	// Returns the first visible child in row-major order, or null when there are no boxes.
	private Composite getFirstVisibleControl() {
		for (Control control : fCanvas.getChildren()) {
			if (control.isVisible()) {
				return (Composite) control;
			}
		}
		return null;
	}

	// Returns the top-left point of the item's box, or null if no visible box holds the item.
	private Point getLocation(StackItem item) {
		for (Control control : fCanvas.getChildren()) {
			if (control.isVisible()) {
				Composite composite = (Composite) control;
				if (item.equals(composite.getData())) {
					return composite.getLocation();
				}
			}
		}
		return null;
	}

	// Moves the selected flag, repaints the background of every visible box and its content
	// children, and then publishes the selection.
	private void setSelectedStackItem(
			final SwpModuleStackViewer.StackItem item) {
		if (fSelectedStackItem != null) {
			fSelectedStackItem.setSelected(false);
		}
		fSelectedStackItem = item;
		if (fSelectedStackItem != null) {
			fSelectedStackItem.setSelected(true);
		}
		for (Control control : fCanvas.getChildren()) {
			if (control.isVisible()) {
				Composite composite = (Composite) control;
				boolean isSelected = ((StackItem) composite.getData())
						.isSelected();
				composite.setBackground(isSelected ? fSelectionColor : fCanvas
						.getParent().getBackground());
				for (Control moduleControl : composite.getChildren()) {
					if (moduleControl instanceof Composite) {
						for (Control child : ((Composite) moduleControl)
								.getChildren()) {
							child.setBackground(composite.getBackground());
						}
					}
				}
			}
		}
		fCanvas.redraw();
		// With no item, the selection holds the viewer itself instead of being empty.
		setSelection(item == null ? new StructuredSelection(this)
				: new StructuredSelection(item.getData()));
	}

	// Rebuilds, scrolls to the top, and tells the listener that the configuration changed, passing
	// a property source wrapped around a new module reference built from nulls.
	public void stackImported() {
		refresh();
		scrollToTopRight();
		fListener.configurationChanged(new SwpPropertySource(
				new SwpModuleReference(null, null), null));
	}

	// Attaches the context menu to the prompt and its labels; this is skipped while no menu
	// manager is set.
	private void createStacksPromptContextMenu() {
		if (fMenuManager != null) {
			fStacksPrompt.setMenu(fMenuManager.createContextMenu(fStacksPrompt));
			for (Control child : fStacksPrompt.getChildren()) {
				child.setMenu(fMenuManager.createContextMenu(child));
			}
		}
	}

	// Two-column prompt with the system info icon followed by the wrapped message; column spacing
	// is twice the default layout spacing. Clicks here clear the item selection, since none of
	// these widgets carries a StackItem.
	private Composite createStacksPrompt(final Composite parent, String message) {
		final Color background = parent.getBackground();
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		comp.setBackground(background);
		GridLayout compLayout = new GridLayout(STACKS_PROMPT_NUM_COLUMNS, false);
		compLayout.horizontalSpacing = (LayoutConstants.getSpacing().x
				* STACKS_PROMPT_SPACING_MULTIPLIER);
		comp.setLayout(compLayout);
		Label lblImg = new Label(comp, SWT.NONE);
		lblImg.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		lblImg.setBackground(background);
		lblImg.setImage(parent.getDisplay().getSystemImage(
				SWT.ICON_INFORMATION));
		Label lblMsg = new Label(comp, SWT.LEFT | SWT.WRAP);
		lblMsg
				.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		lblMsg.setBackground(background);
		lblMsg.setText(message);

		// add listeners
		comp.addListener(SWT.MouseDown, fStackItemListener);
		lblImg.addListener(SWT.MouseDown, fStackItemListener);
		lblMsg.addListener(SWT.MouseDown, fStackItemListener);

		return comp;
	}
}
