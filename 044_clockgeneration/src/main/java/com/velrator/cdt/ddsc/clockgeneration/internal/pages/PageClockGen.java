/*
 * Shows a clock tree as an editable editor page. Cells from ClockGenController are laid out as a
 * grid of SWT labels, combos and text fields on a canvas, and arrows are painted between nodes to
 * show which inputs feed each node. A user edit changes the ClockNode selection or multiplier,
 * marks the page dirty and runs updateValues. That method refreshes control text and colours from
 * the controller's presentations, reconciles workspace problem markers, repaints the routes and
 * publishes a "bspConfig" setting. The controller's IView callbacks rebuild the grid on the UI
 * thread or mark the page dirty. fNodeControls, indexed [x][y], is shared by the building,
 * enablement, refresh and drawing code, so createNodes must run before any of them.
 */
package com.velrator.cdt.ddsc.clockgeneration.internal.pages;

import com.velrator.cdt.ddsc.clockgeneration.Activator;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.internal.configurator.controller.ClockGenController;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockCell;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockLabel;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNodePresentation;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockOption;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.beans.PropertyChangeEvent;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The constructor creates four instance images and dispose releases them; the static WARNING_IMAGE
 * is shared by all instances and is not disposed here.
 */
@SuppressWarnings("restriction")
public class PageClockGen implements IConfigurationPageSession {

	private static final String pageId = "ClockGeneration"; //$NON-NLS-1$
	private static final String pageName = Messages.PageClockGen_PageName;
	private static final String PAGE_SHORT_NAME = Messages.PageClockGen_PageShortName;
	private static final String pageDescription = Messages.PageClockGen_PageDescription;
	/**
	 * Returned by getPageIdPreceding so the host editor orders this page after that one.
	 */
	private static final String pageIdPrecedingThis = "DeviceAndToolSelection"; //$NON-NLS-1$

	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;
	/**
	 * The leading " + " is part of the summary text itself.
	 */
	private static final String pageSummaryDescription = " + " + Messages.PageClockGen_SummaryDescription; //$NON-NLS-1$

	/**
	 * Created once when the class is loaded, so the workbench must already be running;
	 * getPageImage returns it whenever the controller reports problems.
	 */
	private static final Image WARNING_IMAGE = PlatformUI.getWorkbench().getSharedImages()
			.getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK).createImage();

	private static final String RESTORE_CONF_TITLE = Messages.PageClockGen_RestoreSettings;
	private static final String RESTORE_CONF_MESSAGE = Messages.PageClockGen_RestoreSettingsConfirmation;

	/**
	 * Painted at the right edge of nested-menu text fields as a hint that clicking opens a popup.
	 */
	private static final String POPUP_INDICATOR = ">"; //$NON-NLS-1$

	/**
	 * The default is "true", so only a property value other than the exact string "true" turns
	 * this off: unset gives true, "false" gives false, and "TRUE" also gives false because equals
	 * is case-sensitive.
	 */
	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString()
			.equals(System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$

	/**
	 * Every problem marker this page creates, finds or deletes uses this type.
	 */
	private static final String CLOCK_PROBLEM_MARKER_TYPE = "com.velrator.cdt.ddsc.clockproblemmarker";

	/**
	 * openSecureContent looks for this element among the direct children of the secure fragment's
	 * root.
	 */
	private static final String CLOCK_CONFIG_ELEMENT_NAME = "raClockConfiguration"; //$NON-NLS-1$

	private FormEditor fEditor = null;
	private IEditorPageSupport fEditorCallback = null;
	private IConfigurationSettingsProvider fSettingsProvider = null;
	/**
	 * The view callbacks route controller events back into this page, so the controller can force
	 * a grid rebuild or mark the page dirty.
	 */
	private ClockGenController clockGenController = new ClockGenController(new ClockGenController.IView() {

		// This rebuilds every node control, not just a repaint; syncExec blocks the calling thread
		// until the rebuild has finished on the UI thread.
		@Override
		public void repaintClockGrid() {
			// If we are in a non-UI thread, then redraw on UI thread
			if (Display.getCurrent() == null) {
				Display.getDefault().syncExec(() -> updateClockNodes());
			} else {
				updateClockNodes();
			}
		}

		@Override
		public void handleConfigurationChange() {
			setDirty(true);
		}

		// The board name is ignored; setBoard only rebuilds once createContents has made the
		// scrolled composite.
		@Override
		public void handleBoardChange(String boardDisplayName) {
			setBoard(boardDisplayName);
		}
	});

	private ScrolledComposite fScrolledComposite;
	private Canvas fCanvas;

	/**
	 * Pixel size of the arrowheads: each head reaches 2*ARROW_SIZE back from its tip and
	 * ARROW_SIZE to either side of the shaft.
	 */
	private static final int ARROW_SIZE = 3;
	/**
	 * Pixel length of the diagonal cut that replaces each right-angle corner of a bent route.
	 */
	private static final int CHAMFER_SIZE = 4;
	/**
	 * Multiplied by the font's average character width in createNodes to get the pixel width of
	 * each node control.
	 */
	private static final int NODE_WIDTH = 19; // characters

	/**
	 * Written only through setDirty, which also notifies the editor.
	 */
	boolean isDirty = false;
	private ToolItem fRestoreDefaultsItem;
	/**
	 * Set once openSecureContent finds clock configuration in the secure fragment; it disables
	 * editing unless clocks are overridden, and it changes the save flag.
	 */
	private boolean fHasSecureFragment = false;
	/**
	 * Indexed [x][y] in the same coordinates as the controller's grid; a slot is null for a
	 * ClockNode that has no options.
	 */
	private Control[][] fNodeControls;

	private Image defaultImage = null;
	private Image overrideImage = null;
	private Image secureImage = null;
	private Image nonSecureImage = null;

	public PageClockGen() {
		defaultImage = CommonUiUtils.getPluginImage("icons/defaults_ps.gif", "com.velrator.cdt.ddsc.clockgeneration"); //$NON-NLS-1$ //$NON-NLS-2$
		overrideImage = CommonUiUtils.getPluginImage("icons/override.png", "com.velrator.cdt.ddsc.clockgeneration"); //$NON-NLS-1$ //$NON-NLS-2$
		secureImage = CommonUiUtils.getPluginImage("icons/secure.png", "com.velrator.cdt.ddsc.clockgeneration"); //$NON-NLS-1$ //$NON-NLS-2$
		nonSecureImage = CommonUiUtils.getPluginImage("icons/non-secure.png", "com.velrator.cdt.ddsc.clockgeneration"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Throws IllegalArgumentException when the callback or its project is null; a null
	 * parentEditor is accepted, but getToolkit then returns null.
	 */
	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback,
			FormEditor parentEditor) {
		if (null == parentCallback || null == parentCallback.getDDSCProject()) {
			throw new IllegalArgumentException("Null project parameter"); //$NON-NLS-1$
		}
		fEditorCallback = parentCallback;
		fEditor = parentEditor;
	}

	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		fSettingsProvider = settingsProvider;
	}

	@Override
	public String getPageId() {
		return pageId;
	}

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	public String getPageShortName() {
		return PAGE_SHORT_NAME;
	}

	@Override
	public String getPageDescription() {
		return pageDescription;
	}

	@Override
	public String getPageIdPreceding() {
		return pageIdPrecedingThis;
	}

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	@Override
	public void validate() {
	}

	/**
	 * Does nothing until createNodes has built the canvas.
	 */
	@Override
	public void setFocus() {
		if (fCanvas != null) {
			fCanvas.setFocus();
		}
	}

	/**
	 * Marks the page dirty on every call, even when the value does not change.
	 */
	private void setSecureClocks(boolean secureClocks) {
		clockGenController.setSecureClocks(secureClocks);
		setDirty(true);
	}

	/**
	 * When the controller reports that selections changed, the widgets are resynced first, then
	 * the ClockNode cache is cleared so that updateValues recomputes from the new selections
	 * rather than stale cached values.
	 */
	private void setOverrideClocks(boolean overrideClocks) {
		boolean updateClockNodeControlsAndValuesRequired = clockGenController.setOverrideClocks(overrideClocks);
		if (updateClockNodeControlsAndValuesRequired) {
			updateNodeControls();
			ClockNode.invalidateCache();
			updateValues();
		} 
		updateNodeEnablement();
		setDirty(true);
	}

	/**
	 * Editing is allowed when clocks are overridden or when there is no secure fragment; only a
	 * secure fragment without override disables it. Needs fRestoreDefaultsItem and fNodeControls,
	 * so it can only run after createContents.
	 */
	private void updateNodeEnablement() {
		boolean enabled = clockGenController.hasOverrideClocks() || !fHasSecureFragment;
		fRestoreDefaultsItem.setEnabled(enabled);
		for (Control[] row : fNodeControls) {
			for (Control control : row) {
				if (control == null) {
					continue;
				}
				// Labels carry no data, so node is null for them and they are never toggled.
				ClockNode node = (ClockNode) control.getData();
				boolean isNested = node != null && ClockNode.Presentation.NESTED.equals(node.getPresentation());
				// Only nested-menu texts, combos and editable texts are toggled; read-only value
				// texts and labels keep their state.
				if (isNested || (control instanceof Combo)
						|| (control instanceof StyledText && (control.getStyle() & SWT.READ_ONLY) == 0)) {
					control.setEnabled(enabled);
				}
			}
		}
	}

	/**
	 * Builds a toolbar, a scrolled area and the node grid. A secure project gets a secure-clocks
	 * toggle, a non-secure project gets an override toggle, and any other project gets neither.
	 * Every project gets the restore-defaults button.
	 */
	@Override
	public Control createContents(Composite parent) {

		parent.setLayout(new FillLayout());
		Composite wrapper = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		final GridLayout wrapperLayout = new GridLayout();
		wrapperLayout.marginHeight = 0;
		wrapperLayout.marginWidth = 0;
		wrapperLayout.verticalSpacing = 0;
		wrapper.setLayout(wrapperLayout);

		final ToolBar bar = new ToolBar(wrapper, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		bar.setBackground(wrapper.getBackground());
		GridData barData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		barData.verticalIndent = 2;
		bar.setLayoutData(barData);

		final IDDSCProject project = fEditorCallback.getDDSCProject();
		if (project.isSecureProject()) {
			final ToolItem secureClocksItem = new ToolItem(bar, SWT.CHECK);
			secureClocksItem.setText(Messages.PageClockGen_SecureClocksItem_Text);
			secureClocksItem.setSelection(clockGenController.hasSecureClocks());
			updateSecureButtonState(secureClocksItem);
			secureClocksItem.addListener(SWT.Selection, e -> {
				setSecureClocks(secureClocksItem.getSelection());
				updateSecureButtonState(secureClocksItem);
			});
		} else if (project.isNonSecureProject()) {
			final ToolItem overrideClocksItem = new ToolItem(bar, SWT.CHECK);
			overrideClocksItem.setImage(overrideImage);
			overrideClocksItem.setText(Messages.PageClockGen_OverrideClocksItem_Text);
			overrideClocksItem.setToolTipText(Messages.PageClockGen_OverrideClocksItem_ToolTipText);
			overrideClocksItem.setSelection(clockGenController.hasOverrideClocks());
			// Overriding is offered only while the controller holds no secure clocks.
			overrideClocksItem.setEnabled(!clockGenController.hasSecureClocks());
			overrideClocksItem.addListener(SWT.Selection, e -> setOverrideClocks(overrideClocksItem.getSelection()));
		}

		// Add restore button
		fRestoreDefaultsItem = new ToolItem(bar, SWT.PUSH);
		fRestoreDefaultsItem.setImage(defaultImage);
		fRestoreDefaultsItem.setText(Messages.PageClockGen_RestoreDefaultsItem_Text);
		fRestoreDefaultsItem.setToolTipText(Messages.PageClockGen_RestoreDefaultsItem_ToolTipText);
		fRestoreDefaultsItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Restores only after the user confirms, then runs the same resync, cache-clear
				// and refresh order as setOverrideClocks.
				if (confirmRestoreDialog(bar.getShell())) {
					clockGenController.restoreDefaults();
					updateNodeControls();
					ClockNode.invalidateCache();
					updateValues();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		fScrolledComposite = new ScrolledComposite(wrapper, SWT.V_SCROLL | SWT.H_SCROLL);
		fScrolledComposite.setBackground(fScrolledComposite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridData scgd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Set minimum sizes
		scgd.heightHint = 0;
		scgd.widthHint = 0;
		scgd.verticalIndent = 2;
		fScrolledComposite.setLayoutData(scgd);

		createNodes();

		return wrapper;
	}

	/**
	 * The icon and tooltip follow the check state, so the call must follow each selection change.
	 */
	private void updateSecureButtonState(final ToolItem secureClocksItem) {
		boolean isSelected = secureClocksItem.getSelection();
		if (isSelected) {
			secureClocksItem.setImage(secureImage);
			secureClocksItem.setToolTipText(Messages.PageClockGen_SecureClocksItem_ToolTipText);
		} else {
			secureClocksItem.setImage(nonSecureImage);
			secureClocksItem.setToolTipText(Messages.PageClockGen_NonSecureClocksItem_ToolTipText);
		}
	}

	private static boolean confirmRestoreDialog(Shell shell) {
		return MessageDialog.openConfirm(shell, RESTORE_CONF_TITLE, RESTORE_CONF_MESSAGE);
	}

	/**
	 * Brings the widgets into line with the node selections after a change on the model side, and
	 * marks the page dirty when any shown selection differs. If a selection is not among the
	 * options, indexOf gives -1; that still differs from the combo's index, so the page is marked
	 * dirty even though SWT ignores select(-1).
	 */
	private void updateNodeControls() {
		for (int x = 0; x < fNodeControls.length; x++) {
			for (int y = 0; y < fNodeControls[x].length; y++) {
				if (fNodeControls[x][y] instanceof Combo) {
					Combo combo = (Combo) fNodeControls[x][y];
					ClockNode node = (ClockNode) combo.getData();
					int index = node.getClockOptions().indexOf(node.getSelection());
					if (combo.getSelectionIndex() != index) {
						// update combo selection if restore has been
						// performed
						combo.select(index);
						setDirty(true);
					}
				} else if (fNodeControls[x][y] instanceof StyledText) {
					StyledText text = (StyledText) fNodeControls[x][y];
					String oldDisplayText = text.getText();
					ClockNode node = (ClockNode) text.getData();
					if (ClockNode.Presentation.NESTED.equals(node.getPresentation())) {
						String newDisplayText = getTextForSelection(node);
						if (!oldDisplayText.equals(newDisplayText)) {
							// update text selection if restore has been
							// performed
							text.setText(newDisplayText);
							setDirty(true);
						}
					} else if (node.getSelection().getId().equals("_edit")) { //$NON-NLS-1$
						String newDisplayText = clockGenController.getNodeDisplayText(node);
						if (!oldDisplayText.equals(newDisplayText)) {
							setDirty(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Each call disposes the previous canvas and builds a new one, so fNodeControls and every
	 * listener are replaced. GridLayout places children in creation order, left to right and then
	 * top to bottom, so the loop has y outside and x inside; that keeps each control in its (x, y)
	 * cell.
	 */
	private void createNodes() {

		// Custom canvas
		if (null != fCanvas) {
			fCanvas.dispose();
		}

		fCanvas = new Canvas(fScrolledComposite, 0) {

			@Override
			public boolean setFocus() {
				// avoid default behaviour, otherwise scrolling happens
				return true;
			}
		};

		fCanvas.setBackground(fScrolledComposite.getBackground());
		fCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// Routes are repainted on every paint event, because they are not child controls.
				generateClockRoutes(e.gc);
			}
		});

		ClockCell dimension = clockGenController.getClockGridSize();
		int hintMaxX = dimension.getHintX();
		int hintMaxY = dimension.getHintY();
		// Columns have equal width, so a column of empty zero-width labels is still as wide as the
		// others.
		GridLayout canvasLayout = new GridLayout(hintMaxX + 1, true);
		canvasLayout.horizontalSpacing = 24;
		canvasLayout.verticalSpacing = 18;
		fCanvas.setLayout(canvasLayout);

		// calculate size of each node so we can display route lines
		GC gc = new GC(fCanvas);
		// For example, an average character width of 7 pixels gives 7 * 19 = 133 pixels for every
		// node.
		int nodeWidth = gc.getFontMetrics().getAverageCharWidth() * NODE_WIDTH;
		gc.dispose();

		GridData comboNodeData = new GridData(SWT.FILL, SWT.FILL, false, false);
		comboNodeData.widthHint = nodeWidth;
		comboNodeData.minimumWidth = nodeWidth;

		GridData textNodeData = new GridData(SWT.FILL, SWT.FILL, false, false);
		textNodeData.widthHint = nodeWidth;
		textNodeData.minimumWidth = nodeWidth;

		GridData labelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		labelData.widthHint = nodeWidth;
		labelData.minimumWidth = nodeWidth;

		GridData emptyNodeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		// Empty cells still need a control to take up a grid slot, or every later control would
		// shift one column to the left.
		emptyNodeData.widthHint = 0;
		List<Control> tabList = new ArrayList<Control>();

		// Each cell of the (hintMax+1)-sized grid gets a control; cells with no clock item get an
		// empty zero-width label. ClockNodes with no options leave a null slot, which
		// updateNodeEnablement skips.
		fNodeControls = new Control[hintMaxX + 1][hintMaxY + 1];
		for (int y = 0; y <= hintMaxY; y++) {
			for (int x = 0; x <= hintMaxX; x++) {
				ClockCell cell = clockGenController.findClockCell(x, y);
				if (null == cell) {
					Label label = CommonUiUtils.createAdaptedLabel(getToolkit(), fCanvas, "", SWT.NONE); //$NON-NLS-1$
					label.setLayoutData(emptyNodeData);
					fNodeControls[x][y] = label;
				} else if (cell instanceof ClockLabel) {
					Label label = CommonUiUtils.createAdaptedLabel(getToolkit(), fCanvas, ((ClockLabel) cell).getDisplay(), SWT.NONE);
					label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
					label.setLayoutData(labelData);
					label.setToolTipText(cell.getTooltip());
					fNodeControls[x][y] = label;
				} else if (cell instanceof ClockNode) {
					ClockNode node = (ClockNode) cell;
					// The nested presentation is checked before the option count, so a nested node
					// always gets the menu text whatever its number of options.
					if (ClockNode.Presentation.NESTED.equals(node.getPresentation())) {
						Control text = createTextWithCascadingMenuControl(node);
						tabList.add(text);
						text.setLayoutData(textNodeData);
						fNodeControls[x][y] = text;
					} else if (node.getClockOptions().size() > 1) {
						Control combo = createComboControl(node);
						tabList.add(combo);
						combo.setLayoutData(comboNodeData);
						fNodeControls[x][y] = combo;
					} else if (node.getClockOptions().size() == 1) {
						// text box can receive TAB key navigation only if it has editable content
						boolean editable = node.getSelection().getId().equals("_edit"); //$NON-NLS-1$
						Control text = createTextControl(node, editable);
						if (editable) {
							tabList.add(text);
						}
						text.setLayoutData(textNodeData);
						fNodeControls[x][y] = text;
					}
				}
			}
		}

		fNodeControls[0][0].addControlListener(new ControlListener() {
			@Override
			public void controlResized(ControlEvent e) {
			}

			@Override
			public void controlMoved(ControlEvent e) {
				((Control) e.widget).removeControlListener(this);
			}
		});

		fScrolledComposite.setContent(fCanvas);
		// The canvas is sized to its preferred size so the scrolled composite can scroll over the
		// whole grid.
		fCanvas.setSize(fCanvas.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));

		// force keyboard navigation
		fCanvas.setTabList(tabList.toArray(new Control[tabList.size()]));

		// force update of clock node values
		ClockNode.invalidateCache();
		// false skips publishing bspConfig, so a rebuild alone does not push settings to the
		// provider.
		updateValues(false);
	}

	/**
	 * Read-only text that shows the last segment of the selected option's text. A mouse-up or the
	 * space key opens a ClockNodeMenu, whose items carry ClockOption data. There is no caret, so
	 * focus is shown by a dotted rectangle drawn in the paint listener, and focus changes force a
	 * redraw to add or remove it.
	 */
	private Control createTextWithCascadingMenuControl(ClockNode node) {
		final StyledText text = new StyledText(fCanvas, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		text.setCaret(null);
		text.setData(node);
		text.setText(getTextForSelection(node));
		text.setBackground(fCanvas.getBackground());
		text.setForeground(fCanvas.getForeground());
		text.setCursor(text.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		text.setToolTipText(node.getTooltip());
		// The same listener is shared by every menu built for this node; choosing an item selects
		// the option, updates the text, marks the page dirty and refreshes all values.
		final SelectionListener listener = SelectionListener.widgetSelectedAdapter(event -> {
			ClockOption option = (ClockOption) ((MenuItem) event.getSource()).getData();
			node.selectOption(option);
			text.setText(getTextForSelection(node));
			setDirty(true);
			updateValues();
		});
		text.addListener(SWT.Resize, event -> {
			adjustMargins(text);
		});
		text.addListener(SWT.MouseUp, event -> {
			new ClockNodeMenu(text, node, listener).createMenu().setVisible(true);
		});
		text.addListener(SWT.KeyUp, event -> {
			if (' ' == event.character) {
				new ClockNodeMenu(text, node, listener).createMenu().setVisible(true);
			}
		});
		text.addListener(SWT.Paint, event -> {
			Rectangle bounds = text.getClientArea();
			int popupWidth = event.gc.textExtent(POPUP_INDICATOR).x;
			// The indicator sits inside the right margin: with a client width of 133, a right
			// margin of 5 and an indicator 6 wide, it is drawn at x = 133 - 5 - 6 - 1 = 121.
			event.gc.drawString(POPUP_INDICATOR, bounds.x + bounds.width - text.getRightMargin() - popupWidth - 1,
					text.getTopMargin() - 1, true);
			if (text.isFocusControl()) {
				event.gc.setLineStyle(SWT.LINE_DOT);
				event.gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
			}
		});
		text.addListener(SWT.FocusIn, event -> {
			text.redraw();
		});
		text.addListener(SWT.FocusOut, event -> {
			text.redraw();
		});
		return text;
	}

	/**
	 * Items are added in option order, so a combo index equals the option index; the selection
	 * listener depends on this.
	 */
	private Control createComboControl(ClockNode node) {
		final Combo combo = new Combo(fCanvas, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setData(node);
		combo.setToolTipText(node.getTooltip());
		combo.setBackground(fCanvas.getBackground());
		combo.setForeground(fCanvas.getForeground());
		String[] items = node.getClockOptions().stream().map(ClockOption::getDisplayText).toArray(String[]::new);
		combo.setItems(items);
		int selIndex = node.getClockOptions().indexOf(node.getSelection());
		// When the current selection is not among the options, no item is shown as selected.
		if (selIndex >= 0) {
			combo.select(selIndex);
		}
		combo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The node is read back from the widget data; it is the same object as the
				// parameter.
				ClockNode node = (ClockNode) e.widget.getData();
				node.selectOption(node.getClockOptions().get(((Combo) e.widget).getSelectionIndex()));
				setDirty(true);
				updateValues();
			}
		});
		return combo;
	}

	/**
	 * Editable only for an "_edit" selection. On focus gain the field shows the raw multiplier; on
	 * focus loss the typed value is parsed back into the multiplier, and updateValues then puts
	 * the presentation's display text back. Enter moves on to the next tab item, which triggers
	 * the focus-loss parse.
	 */
	private Control createTextControl(ClockNode node, boolean editable) {
		final StyledText text = new StyledText(fCanvas, SWT.BORDER | SWT.SINGLE | (editable ? 0 : SWT.READ_ONLY));
		if (editable) {
			text.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						// Long.decode accepts decimal, "0x" or "#" hexadecimal and leading-zero
						// octal, so "0x10" gives 16 and "010" gives 8.
						BigInteger newValue = BigInteger.valueOf(Long.decode(text.getText()));
						if (node.getSelection().getMultiplier().compareTo(newValue) != 0) {
							setDirty(true);
							node.getSelection().setMultiplier(newValue);
						}
					} catch (NumberFormatException e1) {
					}
					// Runs even after a failed parse, so the field goes back to showing the
					// current value.
					updateValues();
				}

				@Override
				public void focusGained(FocusEvent e) {
					text.setText(node.getSelection().getMultiplier().toString());
				}
			});
			text.addKeyListener(new KeyListener() {

				@Override
				public void keyReleased(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
					// automatically TAB into next edit field
					if (e.character == '\r') {
						text.traverse(SWT.TRAVERSE_TAB_NEXT);
					}
				}
			});
		} else {
			// The read-only fields have no caret and show an arrow cursor, so they do not look
			// editable.
			text.setCaret(null);
			text.setCursor(text.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		}
		text.addListener(SWT.Resize, event -> {
			adjustMargins(text);
		});
		text.setData(node);
		// This initial text is replaced by the presentation's display text on the next
		// updateValues.
		text.setText(node.getSelection().getDisplayText());
		text.setBackground(fCanvas.getBackground());
		text.setToolTipText(node.getTooltip());
		return text;
	}

	/**
	 * For example, a client height of 22 and a line height of 15 give a margin of (22 - 15) / 2 =
	 * 3 pixels on the top, left and right.
	 */
	private void adjustMargins(StyledText text) {
		// keep text vertically centered
		int margin = (text.getClientArea().height - text.getLineHeight()) / 2;
		text.setTopMargin(margin);
		// add left/right margins for some breathing room
		text.setLeftMargin(margin);
		text.setRightMargin(margin);
	}

	@Override
	public ImageDescriptor getIcon() {
		return null;
	}

	@Override
	public void generateProjectContent(IDDSCProject ddscProject, Document configDoc) {
		// not needed
	}

	/**
	 * Property changes are forwarded unchanged to the controller.
	 */
	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		clockGenController.propertyChangeNotication(evt);
	}

	@Override
	public void openContent(Document document) {
		// not needed
	}

	@Override
	public void openContentDeferred() {
		// not needed
	}

	@Override
	public void openPagesCompleted() {
		// not needed
	}

	@Override
	public void openPagesCompletedDeferred() {
		// not needed
	}

	/**
	 * Only secureFragment is read here. It is recorded only when its root has a direct child with
	 * the clock configuration element name, and the scan stops at the first match. A null
	 * fragment, or one without that element, leaves the existing state as it is, so a later call
	 * cannot clear fHasSecureFragment.
	 */
	@Override
	public void openSecureContent(Document
			secureFragment, Document coreFragment, ICmsisZoneAssignments azone) {

		if (secureFragment != null) {
			for (Node docChild : DocumentUtils.iterableChildNodes(secureFragment.getDocumentElement())) {
				if (docChild.getNodeName().equals(CLOCK_CONFIG_ELEMENT_NAME)) {
					clockGenController.setSecureFragment(secureFragment);
					fHasSecureFragment = true;
					break;
				}
			}
		}
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	/**
	 * Does nothing when document is null. The flag passed to save is true for non-secure projects,
	 * and also for a project with a secure clock fragment while multicore is enabled. For example,
	 * a secure project with a fragment gives true by default and false when the property is
	 * "false".
	 */
	@Override
	public void saveContent(Document document, Document secureFragment, Document result, DDSCReportRecord report) {
		if (document != null) {
			clockGenController.save(document, secureFragment,
					fEditorCallback.getDDSCProject().isNonSecureProject() || (MULTICORE_ENABLED && fHasSecureFragment));
			setDirty(false);
		}
	}

	@Override
	public void notifyPageActivated(boolean activated) {
		if (activated) {
			setFocus();
		}
	}

	@Override
	public IEditorPart getPageEditor() {
		return null;
	}

	@Override
	public String getPageSummaryDescription() {
		return pageSummaryDescription;
	}

	@Override
	public String getPageSummaryStatus(boolean isHTMLFormatting) {
		return null;
	}

	/**
	 * Returns null when initialize received no editor.
	 */
	protected FormToolkit getToolkit() {
		if (fEditor != null) {
			return fEditor.getToolkit();
		}
		return null;
	}

	/**
	 * The whole canvas is first cleared with its background colour, so old routes disappear even
	 * when no board is selected. Routes are then drawn in two passes: unselected inputs in grey,
	 * then selected inputs in the parent's foreground colour, so selected lines are drawn over any
	 * grey lines they cross.
	 */
	private void generateClockRoutes(GC gc) {
		gc.setBackground(fCanvas.getBackground());
		gc.fillRectangle(0, 0, fCanvas.getBounds().width, fCanvas.getBounds().height);
		gc.setLineWidth(1);
		gc.setLineCap(SWT.CAP_ROUND);
		gc.setAntialias(SWT.ON);
		if (!clockGenController.hasSelectedBoard()) {
			return;
		}

		// iterate and draw all clock nodes
		// non-selected paths need to be drawn first
		for (ClockNode node : clockGenController.getClockNodes()) {
			// Collects the inputs of every option and removes those of the selected option, so an
			// input that the selected option also uses is not drawn grey. With options A(in1) and
			// B(in1, in2) and A selected, this leaves {in2}.
			Set<ClockNode> nonSelectedInputNodeSet = new HashSet<>();
			for (ClockOption option : node.getClockOptions()) {
				nonSelectedInputNodeSet.addAll(Arrays.asList(option.getInputNodes()));
			}
			nonSelectedInputNodeSet.removeAll(Arrays.asList(node.getSelection().getInputNodes()));
			// Option input arrays may contain null entries, and those must not reach
			// generateClockRoute.
			nonSelectedInputNodeSet.remove(null);
			for (ClockNode inputNode : nonSelectedInputNodeSet) {
				generateClockRoute(gc, inputNode, node, false);
			}
		}

		for (ClockNode node : clockGenController.getClockNodes()) {
			for (ClockNode selectedInputNode : node.getSelection().getInputNodes()) {
				generateClockRoute(gc, selectedInputNode, node, true);
			}
		}
	}

	/**
	 * Picks the shape of the bend. By default the horizontal run follows the input's row and the
	 * bend sits just before the target. When the target is more than one column to the right and
	 * on another row, the cells between them on the input's row are checked. If any of them is not
	 * a Label (a null slot also counts), the bend moves next to the input and the horizontal run
	 * follows the target's row instead. For an input at (1,2) and a node at (4,0), cells (2,2) and
	 * (3,2) are checked.
	 */
	private void generateClockRoute(GC gc, ClockNode inputNode, ClockNode node, boolean validPath) {

		if (inputNode == null) {
			return;
		}

		boolean verticalThenHorizontal = false;
		if (node.getHintX() > (inputNode.getHintX() + 1)) {
			// always go horizontal if going diagonal and we have a column of labels
			if (node.getHintY() != inputNode.getHintY()) {
				for (int x = (inputNode.getHintX() + 1); x < node.getHintX(); x++) {
					if (!(fNodeControls[x][inputNode.getHintY()] instanceof Label)) {
						verticalThenHorizontal = true;
						break;
					}
				}
			}
		}

		gc.setForeground(
				validPath ? fCanvas.getParent().getForeground() : Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
		drawClockRoute(gc, fNodeControls[inputNode.getHintX()][inputNode.getHintY()],
				fNodeControls[node.getHintX()][node.getHintY()], verticalThenHorizontal);
	}

	/**
	 * Handles a target to the right on the same pixel row, a target above or below in the same
	 * pixel column, and a target to the right on another row using a bent route. Any other
	 * arrangement draws nothing.
	 */
	private void drawClockRoute(GC gc, Control inputControl, Control nodeControl, boolean verticalThenHorizontal) {

		Rectangle inputRect = inputControl.getBounds();
		Rectangle nodeRect = nodeControl.getBounds();

		if (inputRect.y == nodeRect.y && inputRect.x < nodeRect.x) {
			// left to right (horizontal line)
			drawHorizArrow(gc, nodeRect.x - 1, nodeRect.y + (nodeRect.height / 2),
					nodeRect.x - inputRect.x - inputRect.width - 1);
		} else if (inputRect.x == nodeRect.x) {
			if (inputRect.y < nodeRect.y) {
				// top to bottom (vertical line)
				drawDownArrow(gc, nodeRect.x + (nodeRect.width / 2), nodeRect.y - 1,
						nodeRect.y - inputRect.y - inputRect.height - 1);
			} else if (inputRect.y > nodeRect.y) {
				// bottom to top (vertical line)
				drawUpArrow(gc, nodeRect.x + (nodeRect.width / 2), nodeRect.y + nodeRect.height,
						inputRect.y - nodeRect.y - nodeRect.height - 1);
			}
		} else {
			if (inputRect.x < nodeRect.x) {
				// left to right
				int horizSpacing = ((GridLayout) fCanvas.getLayout()).horizontalSpacing;
				// With an input at x=10, width 133 and spacing 24, the bend next to the input
				// lands at 10 + 133 + 24 - 1 - 12 = 154; otherwise it lands 13 pixels left of the
				// target's x.
				int bendX = verticalThenHorizontal ? inputRect.x + inputRect.width + horizSpacing - 1 - (ARROW_SIZE * 4)
						: nodeRect.x - 1 - (ARROW_SIZE * 4);
				int bendY1 = inputRect.y + (inputRect.height / 2);
				int bendY2 = nodeRect.y + (nodeRect.height / 2);
				// The sign makes the chamfers slant toward the target row, whether the route goes
				// down or up.
				int chamferOffset = bendY1 < bendY2 ? CHAMFER_SIZE : -CHAMFER_SIZE;
				// In the default case the arrow is 12 - 4 = 8 long, starting at bendX +
				// CHAMFER_SIZE = nodeRect.x - 9, exactly where the upper chamfer ends.
				drawHorizArrow(gc, nodeRect.x - 1, bendY2,
						verticalThenHorizontal
								? nodeRect.x - inputRect.x - inputRect.width - horizSpacing + (ARROW_SIZE * 4)
										- CHAMFER_SIZE
								: ARROW_SIZE * 4 - CHAMFER_SIZE);
				gc.drawLine(bendX, bendY2 - chamferOffset, bendX + CHAMFER_SIZE, bendY2);
				gc.drawLine(bendX, bendY1 + chamferOffset, bendX, bendY2 - chamferOffset);
				gc.drawLine(bendX - CHAMFER_SIZE, bendY1, bendX, bendY1 + chamferOffset);
				// The route is drawn from the target back to the input: arrow, upper chamfer,
				// vertical run, lower chamfer, then the run from the input's right edge.
				gc.drawLine(inputRect.x + inputRect.width, bendY1, bendX - CHAMFER_SIZE, bendY1);
			}
		}
	}

	/**
	 * A rectangle is first filled in the background colour set by generateClockRoutes under the
	 * arrowhead; with ARROW_SIZE 3 it is 8 by 9 pixels. This erases any grey line beneath, so
	 * overlapping arrowheads stay readable.
	 */
	private void drawHorizArrow(GC gc, int x, int y, int length) {
		gc.fillRectangle(x - ARROW_SIZE * 2 - 1, y - ARROW_SIZE - 1, ARROW_SIZE * 2 + 2, ARROW_SIZE * 2 + 3);
		gc.drawLine(x - length, y, x, y);
		gc.drawLine(x - ARROW_SIZE * 2, y + ARROW_SIZE, x, y);
		gc.drawLine(x - ARROW_SIZE * 2, y - ARROW_SIZE, x, y);
	}

	/**
	 * The tip is at (x, y) and the shaft goes up by length; unlike the horizontal arrow, nothing
	 * is erased beneath it.
	 */
	private void drawDownArrow(GC gc, int x, int y, int length) {
		gc.drawLine(x, y - length, x, y);
		gc.drawLine(x + ARROW_SIZE, y - ARROW_SIZE * 2, x, y);
		gc.drawLine(x - ARROW_SIZE, y - ARROW_SIZE * 2, x, y);
	}

	private void drawUpArrow(GC gc, int x, int y, int length) {
		gc.drawLine(x, y + length, x, y);
		gc.drawLine(x + ARROW_SIZE, y + ARROW_SIZE * 2, x, y);
		gc.drawLine(x - ARROW_SIZE, y + ARROW_SIZE * 2, x, y);
	}

	/**
	 * User edits use this form, which also publishes the bspConfig setting.
	 */
	private void updateValues() {
		updateValues(true);
	}

	/**
	 * Runs the full refresh: widget values only when a board is selected, page images, problem
	 * markers, canvas repaint and, optionally, bspConfig. When the controller reports no problems,
	 * the empty list still runs through marker reconciliation and so clears existing markers.
	 * Marker failures are logged and do not stop the repaint. fSettingsProvider must be set before
	 * any call that publishes bspConfig.
	 */
	private void updateValues(boolean notifyBspConfig) {

		Map<ClockNode, ClockNodePresentation> nodePresentations = clockGenController.getUpdatedClockNodePresentations();
		if (clockGenController.hasSelectedBoard()) {
			for (int y = 0; y < fNodeControls[0].length; y++) {
				for (int x = 0; x < fNodeControls.length; x++) {
					updateClockNodeControlValues(nodePresentations, y, x);
				}
			}
		}

		fEditorCallback.updatePageImages();

		List<ClockNodePresentation> nodesWithProblems = Collections.emptyList();

		if (clockGenController.hasProblems()) {
			nodesWithProblems = nodePresentations.values().stream().filter(ClockNodePresentation::hasProblem).toList();
		}

		try {
			updateProblemMarkers(nodesWithProblems);
		} catch (CoreException e) {
			Activator.logException(e);
		}

		fCanvas.redraw();

		if (notifyBspConfig) {
			fSettingsProvider.putSetting("bspConfig", clockGenController.getBspConfig()); //$NON-NLS-1$
		}

	}

	/**
	 * The marker target is the edited file when the input adapts to IFile. Otherwise it is the
	 * workspace root, tagged with the project's configuration file path as LOCATION. When neither
	 * is available, markers are left untouched.
	 */
	private void updateProblemMarkers(List<ClockNodePresentation> nodesWithProblems) throws CoreException {

		IEditorInput input = fEditor.getEditorInput();
		IResource resource = null;
		String location = null;
		resource = (IResource) Adapters.adapt(input, IFile.class);
		if (resource == null) {
			IDDSCProject ddscProject = input.getAdapter(IDDSCProject.class);
			if (ddscProject != null) {
				resource = ResourcesPlugin.getWorkspace().getRoot();
				location = ddscProject.getConfigurationFile().toString();
			}
		}

		if (resource == null) {
			return;
		}

		// With no problems on a file, every clock marker on the resource is removed, because
		// DEPTH_ZERO covers only the resource itself. On the root only this LOCATION is reconciled.
		if (nodesWithProblems.isEmpty() && location == null) {
			resource.deleteMarkers(CLOCK_PROBLEM_MARKER_TYPE, true, IResource.DEPTH_ZERO);
		} else {
			doUpdateProblemMarkersInner(nodesWithProblems, resource, location);
		}
	}

	/**
	 * Reconciles instead of recreating markers. Each old marker with the same LOCATION (null
	 * matches null) whose message matches a pending problem uses up that problem and stays; old
	 * markers with no match are deleted; the problems left over become new error markers. With old
	 * {A, B} and new [B, C], A is deleted, B stays and C is created. Duplicate problem messages
	 * are matched one marker each, and old markers without a message are kept.
	 */
	private void doUpdateProblemMarkersInner(List<ClockNodePresentation> nodesWithProblems,
			IResource resource, String location) throws CoreException {

		List<String> newProblems = new ArrayList<>();
		
		for (ClockNodePresentation node : nodesWithProblems) {
			for (String problem : node.getProblems()) {
				newProblems.add(problem);
			}
		}

		List<IMarker> oldMarkers = new ArrayList<>();

		for (IMarker marker : resource.findMarkers(CLOCK_PROBLEM_MARKER_TYPE, true, IResource.DEPTH_ZERO)) {
			Object oldLocation = marker.getAttribute(IMarker.LOCATION);
			// && binds tighter than ||, so this reads as (both null) or (equal non-null
			// locations).
			if (location == null && oldLocation == null || location != null && location.equals(oldLocation)) {
				oldMarkers.add(marker);
			}
		}

		for (IMarker oldMarker : oldMarkers) {
			String oldMarkerMessage = oldMarker.getAttribute(IMarker.MESSAGE, null);
			if (oldMarkerMessage != null && !newProblems.remove(oldMarkerMessage)) {
				oldMarker.delete();
			}
		}

		for (String problem : newProblems) {
			IMarker marker = resource.createMarker(CLOCK_PROBLEM_MARKER_TYPE);
			marker.setAttribute(IMarker.MESSAGE, problem);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			// On a file target the location is null, which matches how old markers are filtered.
			marker.setAttribute(IMarker.LOCATION, location);
		}
	}

	/**
	 * Parameters come in (y, x) order while the array is indexed [x][y]. Labels are left
	 * unchanged. A text first gets its default foreground back and turns red only while its
	 * presentation reports a problem, so fixed problems lose the red colour. Nested texts keep
	 * showing the last segment of the selected option's text.
	 */
	private void updateClockNodeControlValues(
			Map<ClockNode, ClockNodePresentation> nodePresentations, int y, int x) {
		if (fNodeControls[x][y] instanceof StyledText) {
			StyledText control = (StyledText) fNodeControls[x][y];
			ClockNode node = (ClockNode) control.getData();
			ClockNodePresentation nodePresentation = nodePresentations.get(node);
			control.setForeground(fCanvas.getForeground());
			if (nodePresentation != null) {
				BigInteger value = node.calcClockValue();
				if (value.equals(BigInteger.ZERO)) {
					// clock nodes with 0 clock get no special marking
				}
				// A null background returns the control to its default background.
				control.setBackground(null);
				if (nodePresentation.hasProblem()) {
					control.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_RED));
				}
				if (ClockNode.Presentation.NESTED.equals(node.getPresentation())) {
					control.setText(getTextForSelection(node));
				} else {
					control.setText(nodePresentation.getDisplayText());
				}
				control.setToolTipText(nodePresentation.getTooltip());
			} else if (ClockNode.Presentation.NESTED.equals(node.getPresentation())) {
				node.calcClockValue();
				control.setBackground(null);
			}
		} else if (fNodeControls[x][y] instanceof Combo) {
			Combo combo = (Combo) fNodeControls[x][y];
			ClockNode node = (ClockNode) combo.getData();
			ClockNodePresentation nodePresentation = nodePresentations.get(node);
			if (nodePresentation != null) {
				combo.setForeground(nodePresentation.hasProblem()
						? combo.getDisplay().getSystemColor(SWT.COLOR_RED)
						: fCanvas.getForeground());
				// Focus is moved off asynchronously; the disposed check is there because a grid
				// rebuild can dispose the combo before the runnable runs.
				if (nodePresentation.hasProblem() && combo.isFocusControl()) {
					// move focus off a combo that has a problem
					combo.getDisplay().asyncExec(() -> {
						if (!combo.isDisposed()) {
							fCanvas.forceFocus();	
						}
					});
				}
				combo.setToolTipText(nodePresentation.getTooltip());
			}
		}
	}

	/**
	 * A rebuild creates fresh controls, so enablement must be applied again afterwards or locked
	 * nodes would become editable.
	 */
	private void updateClockNodes() {
		if (null != fScrolledComposite) {
			createNodes();
			updateNodeEnablement();
		}
	}

	/**
	 * For example, "PLL|Div 2" gives "Div 2", and text without '|' is returned whole.
	 */
	private String getTextForSelection(ClockNode node) {
		String displayText = node.getSelection().getDisplayText();
		int lastSeparatorIndex = displayText.lastIndexOf('|');
		return -1 == lastSeparatorIndex ? displayText : displayText.substring(lastSeparatorIndex + 1);
	}

	/**
	 * The label is not used; the grid is rebuilt from the controller's current board.
	 */
	@Override
	public void setBoard(String boardLabel) {
		if (fScrolledComposite != null) {
			updateClockNodes();
		}
	}

	/**
	 * Notifies the editor on every call, even when the flag does not change, so fEditorCallback
	 * must be set first.
	 */
	public void setDirty(boolean dirty) {
		isDirty = dirty;
		fEditorCallback.notifyDirtyChanged(this);
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	@Override
	public void applyChanges() {
		// not needed
	}

	@Override
	public void notifyParentEditorClosed() {
		// not needed
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public int getMessageType() {
		return IMessageProvider.NONE;
	}

	@Override
	public Image getPageImage() {
		// The image follows the controller's problem state each time the editor asks for it.
		return clockGenController.hasProblems() ? WARNING_IMAGE : null;
	}

	/**
	 * Releases only the four images created in the constructor.
	 */
	@Override
	public void dispose() {

		if (null != defaultImage) {
			defaultImage.dispose();
		}

		if (null != overrideImage) {
			overrideImage.dispose();
		}

		if (null != secureImage) {
			secureImage.dispose();
		}

		if (null != nonSecureImage) {
			nonSecureImage.dispose();
		}
	}

	@Override
	public int getPageSummaryPriority() {
		return SUMMARY_PAGE_ORDER_PRIORITY;
	}
}
