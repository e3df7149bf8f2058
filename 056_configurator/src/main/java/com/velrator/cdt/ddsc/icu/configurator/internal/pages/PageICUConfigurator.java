/*
 * Holds the page where the user binds interrupt service routine symbols to user interrupt events
 * and sees how interrupts are allocated. The editor calls initialize first, then openContent and
 * openSecureContent to store the documents. openContentDeferred then builds the IcuConfiguration,
 * and openPagesCompleted publishes it to the settings provider under the "icuConfig" key.
 * createContents builds two tables over that configuration: user events with an editable ISR
 * column, and the computed allocations. ISR edits, event creation and event deletion each
 * republish the configuration and mark the page dirty. Property change events replace interrupts,
 * import fragments or swap the BSP configuration, and saveContent writes the model back.
 */
package com.velrator.cdt.ddsc.icu.configurator.internal.pages;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;

public class PageICUConfigurator implements IConfigurationPageSession {

	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;
	private static final String PAGE_ID = "ICUConfigurator"; //$NON-NLS-1$
	private static final String PAGE_NAME = Messages.PageICUConfigurator_PageName;
	private static final String PAGE_SHORT_NAME = Messages.PageICUConfigurator_PageShortName;
	private static final String PAGE_DESCRIPTION = Messages.PageICUConfigurator_PageDescription;
	private static final String PRECEDING_PAGE_ID = "PinConfiguration"; //$NON-NLS-1$
	private static final String ISR_SYMBOL_ERROR = Messages.PageICUConfigurator_SymbolISRErrorMessage;
	/**
	 * Accepts C-style identifiers only, since matches() tests the whole string: "_isr1" and
	 * "UartRx" pass, while "1isr", "my-isr" and "" fail.
	 */
	private static final Pattern ISR_SYMBOL_PATTERN = Pattern.compile("[A-Za-z_]\\w*"); //$NON-NLS-1$

	/**
	 * The whole IcuConfiguration object is put under this key after every model change, so
	 * listeners on the settings provider always receive the current instance.
	 */
	private static final String ICU_CONFIG_EVENT = "icuConfig"; //$NON-NLS-1$

	private static final String pageSummaryDescription = Messages.PageICUConfigurator_PageSummaryDescription;

	/**
	 * Both icons are resolved once, when the class is initialised, and are shared by every page
	 * instance.
	 */
	private static final Image NEW_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-add.gif"); //$NON-NLS-1$
	private static final Image REMOVE_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-delete.gif"); //$NON-NLS-1$

	private IConfigurationSettingsProvider fSettingsProvider;
	private TableViewer fAllocationViewer;
	private TableViewer fUserEventViewer;
	private Composite fComposite;
	private Menu fNewUserEventMenu;

	/**
	 * Lets the user edit the ISR column of the user event table directly on an SwpInterrupt row.
	 */
	private class IsrEditingSupport extends EditingSupport {

		private TextCellEditor fEditor = null;

		public IsrEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			// One text editor is created lazily on the table control and reused for every row. The
			// validator returns null for a valid symbol and the error text otherwise. JFace only
			// saves a cell value that the validator accepted.
			if (fEditor == null) {
				Composite table = (Composite) getViewer().getControl();
				fEditor = new TextCellEditor(table);
				fEditor.setValidator(e -> ISR_SYMBOL_PATTERN.matcher((String) e).matches() ? null : ISR_SYMBOL_ERROR);
			}
			return fEditor;
		}

		@Override
		protected boolean canEdit(final Object element) {
			return true;
		}

		@Override
		protected Object getValue(final Object element) {
			return ((SwpInterrupt) element).getIsr();
		}

		@Override
		protected void setValue(final Object element, final Object value) {
			String newValue = (String) value;
			SwpInterrupt interrupt = (SwpInterrupt) element;
			// If the text is unchanged, the method neither republishes nor marks the page dirty,
			// so reconfirming the same symbol leaves the editor clean.
			if (!interrupt.getIsr().equals(newValue)) {
				interrupt.setIsr(newValue);
				fSettingsProvider.putSetting(ICU_CONFIG_EVENT, fConfig);
				setDirty(true);
			}
		}
	}

	private IcuConfiguration fConfig;
	private Document fDocument;
	/**
	 * Holds fragments that arrive before fConfig exists. openContentDeferred replays them in
	 * arrival order, after the main document.
	 */
	private List<Document> fImportFragments = new ArrayList<>();
	private ICmsisZoneAssignments fSecureAssignments = null;

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	@Override
	public void validate() {
		// Nothing to do
	}

	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		fSettingsProvider = settingsProvider;
	}

	/**
	 * fEditor supplies the FormToolkit for every widget, and fEditorCallback receives dirty
	 * notifications. fBspConfig keeps the latest bspConfig event, so it can be attached to a
	 * configuration created later.
	 */
	private FormEditor fEditor = null;
	private IEditorPageSupport fEditorCallback = null;
	private boolean fIsDirty = false;
	private IDeviceFamilyContext fFamilyContext = null;
	private BspConfiguration fBspConfig;

	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback,
			FormEditor editor) {
		// The project is required because the device family context is read from it at once.
		if (parentCallback == null || parentCallback.getDDSCProject() == null) {
			throw new IllegalArgumentException("Null project parameter"); //$NON-NLS-1$
		}

		fEditorCallback = parentCallback;
		fEditor = editor;
		fFamilyContext = parentCallback.getDDSCProject().getDeviceFamilyContext();
	}

	private IcuConfiguration createIcuConfig() {
		return new IcuConfiguration();
	}

	@Override
	public void openContent(Document document) {
		fDocument = document;
	}

	@Override
	public void openSecureContent(Document secureDocument, Document coreDocument, ICmsisZoneAssignments azone) {
		fSecureAssignments = azone;
	}

	@Override
	public void openContentDeferred() {
		// The new model takes fBspConfig as it stands, which is null if no bspConfig event has
		// arrived yet. Later events are applied in propertyChangeNotication. The main document is
		// loaded with the secure zone assignments first, and then each queued fragment.
		fConfig = createIcuConfig();
		fConfig.setBspConfiguration(fBspConfig);
		fConfig.load(fDocument, fSecureAssignments);
		for (Document fragment : fImportFragments) {
			// Secure imports are not supported by the ICU configurator
			fConfig.load(fragment, null);
		}
	}

	@Override
	public void openPagesCompleted() {
		// The configuration is published only once all pages have opened, so other pages see the
		// model after its content and fragments are loaded.
		fSettingsProvider.putSetting(ICU_CONFIG_EVENT, fConfig);
	}

	@Override
	public void openPagesCompletedDeferred() {
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	@Override
	public void saveContent(Document document, Document secureFragment, Document coreFragment,
			DDSCReportRecord report) {
		// With a null document nothing is saved, no report is produced, and the dirty flag stays
		// set.
		if (document != null) {
			fConfig.save(document);
			fConfig.generateReport(report);
			setDirty(false);
		}
	}

	@Override
	public Control createContents(Composite parent) {
		// Builds a vertical sash with the user events section above and the allocations section
		// below. Both label providers capture the fConfig reference held at this point, so
		// openContentDeferred must already have created it. getToolkit also requires that
		// initialize has run.
		parent.setLayout(new FillLayout());
		fComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginWidth = 2;
		fComposite.setLayout(compositeLayout);

		SashForm sashForm = new SashForm(fComposite, SWT.VERTICAL);
		sashForm.setBackground(fComposite.getBackground());
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Fill in user event section
		Composite upperComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), sashForm, SWT.NONE);
		upperComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout upperCompositeLayout = new GridLayout(1, true);
		upperCompositeLayout.marginHeight = 5;
		upperCompositeLayout.marginWidth = 3;
		upperCompositeLayout.marginRight = 1;
		upperCompositeLayout.verticalSpacing = 10;
		upperComposite.setLayout(upperCompositeLayout);

		// Zero hints and minimums stop the section from asking for the table's preferred size, so
		// it takes whatever height the sash gives it.
		GridData userEventLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		userEventLayoutData.minimumHeight = 0;
		userEventLayoutData.minimumWidth = 0;
		userEventLayoutData.heightHint = 0;
		userEventLayoutData.widthHint = 0;
		Section userEventSection = getToolkit().createSection(upperComposite, ExpandableComposite.TITLE_BAR);
		userEventSection.setLayoutData(userEventLayoutData);
		userEventSection.setLayout(new GridLayout());
		userEventSection.setText(Messages.PageICUConfigurator_UserEventsSectionName);

		// Placing the toolbar as the section's text client puts the add and remove buttons in the
		// title bar.
		ToolBar userEventToolBar = new ToolBar(userEventSection, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
		userEventSection.setTextClient(userEventToolBar);

		Composite userEventComposite = getToolkit().createComposite(userEventSection, SWT.NONE);
		userEventSection.setClient(userEventComposite);
		TableColumnLayout userEventColumnLayout = new TableColumnLayout();
		userEventComposite.setLayout(userEventColumnLayout);
		// MULTI selection lets several user events be removed with one click.
		fUserEventViewer = new TableViewer(
				getToolkit().createTable(userEventComposite, SWT.BORDER
						| SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL));

		GridData userEventViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		userEventViewerLayoutData.minimumHeight = 0;
		userEventViewerLayoutData.minimumWidth = 0;
		userEventViewerLayoutData.heightHint = 0;
		userEventViewerLayoutData.widthHint = 0;
		fUserEventViewer.getTable().setLayoutData(userEventViewerLayoutData);

		TableViewerColumn eventColumn = new TableViewerColumn(fUserEventViewer, SWT.LEFT);
		eventColumn.getColumn().setText(Messages.PageICUConfigurator_EventColumnName);
		// The event column gets two thirds of the table width and the ISR column one third.
		userEventColumnLayout.setColumnData(eventColumn.getColumn(), new ColumnWeightData(2));

		TableViewerColumn isrColumn = new TableViewerColumn(fUserEventViewer, SWT.LEFT);
		isrColumn.getColumn().setText(Messages.PageICUConfigurator_IsrColumnName);
		isrColumn.setEditingSupport(new IsrEditingSupport(fUserEventViewer));
		userEventColumnLayout.setColumnData(isrColumn.getColumn(), new ColumnWeightData(1));

		fUserEventViewer.getTable().setHeaderVisible(true);
		fUserEventViewer.getTable().setLinesVisible(true);

		ColumnViewerToolTipSupport.enableFor(fUserEventViewer, ToolTip.NO_RECREATE);

		// This first menu exists only so the listener below always has a menu to dispose.
		fNewUserEventMenu = new Menu(userEventToolBar);
		ToolItem newUserEventToolItem = new ToolItem(userEventToolBar, SWT.PUSH);
		newUserEventToolItem.setText(Messages.PageICUConfigurator_NewUserEventToolItemName);
		newUserEventToolItem.setToolTipText(Messages.PageICUConfigurator_NewUserEventToolItemName_ToolTip);
		newUserEventToolItem.setImage(NEW_IMAGE);
		newUserEventToolItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The menu is rebuilt on every click from fConfig.getUnusedEvents(), so it
				// reflects events added or removed since the last click. The chosen item's data,
				// as a string, is used as the event id for the new user event.
				fNewUserEventMenu.dispose();
				fNewUserEventMenu = new Menu(parent);

				UserEventMenuUtils.init(fNewUserEventMenu, fConfig.getUnusedEvents(), new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						createUserEvent(e.widget.getData().toString());
					}
				});

				fNewUserEventMenu.setVisible(true);
			}
		});

		ToolItem removeUserEventToolItem = new ToolItem(userEventToolBar, SWT.PUSH);
		removeUserEventToolItem.setText(Messages.PageICUConfigurator_RemoveUserEventToolItemName);
		removeUserEventToolItem.setToolTipText(Messages.PageICUConfigurator_RemoveUserEventToolItemName_ToolTip);
		removeUserEventToolItem.setImage(REMOVE_IMAGE);
		// The remove button starts disabled and is enabled only while the table selection is
		// non-empty.
		removeUserEventToolItem.setEnabled(false);
		removeUserEventToolItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				deleteSelectedUserEvents();
			}
		});

		fUserEventViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				removeUserEventToolItem.setEnabled(!event.getSelection().isEmpty());
			}
		});

		fUserEventViewer.setContentProvider(new UserEventContentProvider());
		fUserEventViewer.setLabelProvider(new UserEventLabelProvider(fConfig));

		// Fills the table now if the configuration already exists; the null checks make this a
		// no-op otherwise.
		updateUserEventViewer();

		// Fill in allocation section
		Composite lowerComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), sashForm, SWT.NONE);
		lowerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout lowerCompositeLayout = new GridLayout(1, true);
		lowerCompositeLayout.marginHeight = 5;
		lowerCompositeLayout.marginWidth = 3;
		lowerCompositeLayout.marginRight = 1;
		lowerCompositeLayout.verticalSpacing = 10;
		lowerComposite.setLayout(lowerCompositeLayout);

		GridData allocationLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		allocationLayoutData.minimumHeight = 0;
		allocationLayoutData.minimumWidth = 0;
		allocationLayoutData.heightHint = 0;
		allocationLayoutData.widthHint = 0;
		Section allocationSection = getToolkit().createSection(lowerComposite, ExpandableComposite.TITLE_BAR);
		allocationSection.setLayoutData(allocationLayoutData);
		allocationSection.setLayout(new GridLayout());
		allocationSection.setText(Messages.PageICUConfigurator_AllocationsSectionName);

		Composite allocationComposite = getToolkit().createComposite(allocationSection, SWT.NONE);
		allocationSection.setClient(allocationComposite);
		TableColumnLayout allocationColumnLayout = new TableColumnLayout();
		allocationComposite.setLayout(allocationColumnLayout);
		fAllocationViewer = new TableViewer(getToolkit().createTable(allocationComposite,
				SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL));

		GridData allocationViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		allocationViewerLayoutData.minimumHeight = 0;
		allocationViewerLayoutData.minimumWidth = 0;
		allocationViewerLayoutData.heightHint = 0;
		allocationViewerLayoutData.widthHint = 0;
		fAllocationViewer.getTable().setLayoutData(allocationViewerLayoutData);

		// The relative widths are slot 1, event 5, ISR 3 and priority 2, out of a total weight of
		// 11.
		TableViewerColumn allocationSlotColumn = new TableViewerColumn(fAllocationViewer, SWT.LEFT);
		allocationSlotColumn.getColumn().setText(Messages.PageICUConfigurator_AllocationSlotColumnName);
		allocationColumnLayout.setColumnData(allocationSlotColumn.getColumn(), new ColumnWeightData(1));

		TableViewerColumn allocationEventColumn = new TableViewerColumn(fAllocationViewer, SWT.LEFT);
		allocationEventColumn.getColumn().setText(Messages.PageICUConfigurator_AllocationEventColumnName);
		allocationColumnLayout.setColumnData(allocationEventColumn.getColumn(), new ColumnWeightData(5));

		TableViewerColumn allocationIsrColumn = new TableViewerColumn(fAllocationViewer, SWT.LEFT);
		allocationIsrColumn.getColumn().setText(Messages.PageICUConfigurator_AllocationIsrColumnName);
		allocationColumnLayout.setColumnData(allocationIsrColumn.getColumn(), new ColumnWeightData(3));

		TableViewerColumn allocationPriorityColumn = new TableViewerColumn(fAllocationViewer, SWT.LEFT);
		allocationPriorityColumn.getColumn().setText(Messages.PageICUConfigurator_AllocationPriorityColumnName);
		allocationColumnLayout.setColumnData(allocationPriorityColumn.getColumn(), new ColumnWeightData(2));

		fAllocationViewer.getTable().setHeaderVisible(true);
		fAllocationViewer.getTable().setLinesVisible(true);

		ColumnViewerToolTipSupport.enableFor(fAllocationViewer, ToolTip.NO_RECREATE);

		// Without SWT.MULTI this table allows single selection only, and it has no editing
		// support, so it is read-only.
		fAllocationViewer.setContentProvider(new AllocationContentProvider());
		fAllocationViewer.setLabelProvider(new AllocationLabelProvider(fConfig));

		updateAllocationViewer();

		return fComposite;
	}

	@Override
	public void generateProjectContent(IDDSCProject project, Document configDoc) {
		// Nothing required here
	}

	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {

		// "eventUpdate" replaces every interrupt in the model with the event's list, then
		// recomputes allocations and refreshes both tables. Import fragments that are not a
		// Document are ignored.
		if ("eventUpdate".equals(evt.getPropertyName())) { //$NON-NLS-1$
			fConfig.setAllInterrupts((List<SwpInterrupt>) evt.getNewValue());
			updateAllocationViewer();
			updateUserEventViewer();
		} else if (evt.getPropertyName().equals("ImportConfigurationFragment")) { //$NON-NLS-1$
			if (evt.getNewValue() instanceof Document) {
				importConfigurationFragment((Document) evt.getNewValue());
			}
		} else if ("bspConfig".equals(evt.getPropertyName())) { //$NON-NLS-1$
			if (evt.getNewValue() instanceof BspConfiguration) {
				// The BSP configuration is stored even before the model exists, so
				// openContentDeferred can pick it up. Once the model exists, the configuration is
				// applied at once and the model is republished.
				fBspConfig = (BspConfiguration) evt.getNewValue();
				if (fConfig != null) {
					fConfig.setBspConfiguration(fBspConfig);
					fSettingsProvider.putSetting(ICU_CONFIG_EVENT, fConfig);
				}
			}
		}
	}

	/**
	 * Allocations are recalculated before setInput, so the allocation table reads fresh results.
	 * Both update methods do nothing until the table and the model both exist.
	 */
	private void updateAllocationViewer() {
		if (null != fAllocationViewer && null != fConfig) {
			fConfig.calculateAllocatedInterrupts();
			fAllocationViewer.setInput(fConfig);
		}
	}

	private void updateUserEventViewer() {
		if (null != fUserEventViewer && null != fConfig) {
			fUserEventViewer.setInput(fConfig);
		}
	}

	/**
	 * Asks for an ISR symbol and creates a user interrupt for the given event id. Cancel leaves
	 * the model and the dirty state untouched.
	 */
	private void createUserEvent(String eventId) {

		InputDialog dialog = new InputDialog(
				fComposite.getShell(),
				Messages.PageICUConfigurator_CreateUserEventDlg_Title,
				Messages.PageICUConfigurator_CreateUserEventDlg_Description,
				null,
				new IInputValidator() {
					@Override
					public String isValid(String newText) {
						// An empty (non-null) result keeps OK disabled without showing a message
						if (newText.isEmpty()) {
							return newText;
						}
						// Non-empty text that is not a valid identifier shows the error message
						// and keeps OK disabled.
						if (!ISR_SYMBOL_PATTERN.matcher(newText).matches()) {
							return ISR_SYMBOL_ERROR;
						}
						return null;
					}
				});

		if (dialog.open() == Window.OK) {
			// On OK the text has passed the validator, so it is a non-empty identifier.
			fConfig.createUserInterrupt(eventId, dialog.getValue());
			updateUserEventViewer();
			fSettingsProvider.putSetting(ICU_CONFIG_EVENT, fConfig);
			setDirty(true);
		}
	}

	/**
	 * Each selected SwpInterrupt is deleted by its event id, and other selected objects are
	 * skipped. Afterwards the method republishes and marks the page dirty regardless of how many
	 * rows were deleted.
	 */
	private void deleteSelectedUserEvents() {
		List<Object> selection = fUserEventViewer.getStructuredSelection().toList();
		for (Object object : selection) {
			if (object instanceof SwpInterrupt) {
				fConfig.deleteUserInterrupt(((SwpInterrupt) object).getEvent().getId());
			}
		}
		updateUserEventViewer();
		fSettingsProvider.putSetting(ICU_CONFIG_EVENT, fConfig);
		setDirty(true);
	}

	@Override
	public String getPageId() {
		return PAGE_ID;
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public String getPageShortName() {
		return PAGE_SHORT_NAME;
	}

	@Override
	public String getPageDescription() {
		return PAGE_DESCRIPTION;
	}

	/**
	 * Declares this page as following the page with id "PinConfiguration".
	 */
	@Override
	public String getPageIdPreceding() {
		return PRECEDING_PAGE_ID;
	}

	@Override
	public ImageDescriptor getIcon() {
		return null;
	}

	@Override
	public void setFocus() {
		fComposite.setFocus();
	}

	@Override
	public void notifyPageActivated(boolean active) {
		if (active) {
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
	public int getPageSummaryPriority() {
		return SUMMARY_PAGE_ORDER_PRIORITY;
	}

	@Override
	public String getPageSummaryStatus(boolean allowsHTML) {
		// Nothing to add here.
		return null;
	}

	@Override
	public boolean isDirty() {
		return fIsDirty;
	}

	/**
	 * Notifies the editor callback on every call, even when the flag does not change. Calling it
	 * before initialize fails, because fEditorCallback is still null.
	 */
	protected void setDirty(boolean dirty) {
		fIsDirty = dirty;
		fEditorCallback.notifyDirtyChanged(this);
	}

	/**
	 * Returns null before initialize has supplied the editor.
	 */
	protected FormToolkit getToolkit() {
		if (fEditor != null) {
			return (fEditor.getToolkit());
		}
		return (null);
	}

	@Override
	public void applyChanges() {
		// Nothing to do here
	}

	@Override
	public void notifyParentEditorClosed() {
		// Nothing to dispose
	}

	private void importConfigurationFragment(Document document) {
		// Once the model exists, a fragment is loaded straight into it; this path neither marks
		// the page dirty nor republishes the model.
		if (null == fConfig) {
			// Loaded later, once the config is created in openContentDeferred
			fImportFragments.add(document);
		} else {
			// Secure imports are not supported by the ICU configurator
			fConfig.load(document, null);
		}
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public int getMessageType() {
		return 0;
	}

	@Override
	public Image getPageImage() {
		// Shows the workbench error icon on the page while any user event is unallocated. Before
		// the model exists, no image is shown.
		if (fConfig != null && fConfig.hasUnallocatedUserEvents()) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		}
		return null;
	}

	@Override
	public void dispose() {
		// The field always holds the latest menu, because each click of the new-event item
		// disposes the previous one.
		if (fNewUserEventMenu != null) {
			fNewUserEventMenu.dispose();
		}
	}
}
