/*
 * An Eclipse forms editor page where the user registers produced user events, allocates consumed
 * user events to event links, and views every allocated event link, each in its own table. The
 * lifecycle runs in order: initialize stores the editor callback, openContent and
 * openSecureContent store the document and zone assignments, openContentDeferred builds the
 * ElcConfiguration and loads them, and openPagesCompleted publishes it under "eventLinkConfig" and
 * subscribes to the SwpConfiguration. BSP data, the SwpConfiguration, event link lists and import
 * fragments arrive through propertyChangeNotication. Each edit republishes the configuration and
 * marks the page dirty, and saveContent writes it back. An error icon and a label provider flag
 * appear when user event links are unallocated or no ELC driver module is present.
 */
package com.velrator.cdt.ddsc.elc.configurator.internal.pages;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLinkAllocation;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventScope;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpLink;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;

/**
 * Configuration editor page for the user events and the event link
 * allocations of the event link controller (ELC).
 */
@SuppressWarnings("nls")
public class PageElcConfigurator implements IConfigurationPageSession, ISwpConfigurationChangeListener {
	/**
	 * isElcDriver treats a module factory as the ELC driver if its id starts with ELC_DRIVER_ID or
	 * it provides ELC_DRIVER_INTERFACE_ID; either match is enough.
	 */
	private static final String ELC_DRIVER_ID = "module.driver.elc_on_elc";
	private static final String ELC_DRIVER_INTERFACE_ID = "interface.driver.elc";
	/**
	 * Property name under which propertyChangeNotication receives the SwpConfiguration.
	 */
	private static final String SWP_CONFIG_EVENT_PROP_NAME = "swpConfig";

	/** In default the page has no specific priority. It is used in natural order. */
	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;

	/** Page identifier */
	private static final String PAGE_ID = "ELCConfigurator";
	/** Page name */
	private static final String PAGE_NAME = Messages.PageElcConfigurator_Page_Name;
	/** Page display name */
	private static final String PAGE_SHORT_NAME = Messages.PageElcConfigurator_Page_Short_Name;
	/** Page description */
	private static final String PAGE_DESCRIPTION = Messages.PageElcConfigurator_Page_Description;
	/** Identifier of the page preceding this page. */
	private static final String PRECEDING_PAGE_ID = "ICUConfigurator";
	/** Callback reference to the editor. This is the connection to the parental editor. */
	private FormEditor fEditor = null;
	/** Reference to the page host */
	private IEditorPageSupport fEditorCallback = null;
	/** Dirty flag */
	private boolean fIsDirty = false;

	/**
	 * Icons for the add and remove tool items, loaded once for the class and shared by all page
	 * instances.
	 */
	private static final Image NEW_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-add.gif");
	private static final Image REMOVE_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-delete.gif");
	

	/** The family context may be needed to define which hardware specific details are available. */
	private IDeviceFamilyContext fFamilyContext = null;

	/** The configuration provider needs to be supplied for optional settings (see setConfigurationSettingsProvider()) */
	private IConfigurationSettingsProvider fSettingsProvider;
	
	/**
	 * Lists all allocated event links with fConfig as input. It stays null until createContents
	 * runs, so updateAllocationViewer checks it before use.
	 */
	private TableViewer fAllocationViewer;
	private Composite fComposite;
	/**
	 * Null until openContentDeferred builds it. The update helpers and getPageImage check for
	 * null. The edit handlers, openPagesCompleted and saveContent assume it already exists.
	 */
	private ElcConfiguration fConfig;
	/**
	 * Set from the "bspConfig" notification and used to resolve signals into SwpEvent objects in
	 * configurationChanged and in the dialog.
	 */
	private BspConfiguration fBspConfig;
	/**
	 * Set from the "swpConfig" notification. It must be present before openPagesCompleted,
	 * configurationChanged or the new-event dialog runs.
	 */
	private SwpConfiguration fSwpConfig;
	
	/**
	 * Maps link id to display text, filled from the BSP links on each "bspConfig" notification.
	 * Entries are added or overwritten, never removed. The same map object is handed to the label
	 * providers and read by the dialog's combo.
	 */
	private Map<String, String> linkDisplayNames = new HashMap<>();
	/**
	 * Last computed driver status. updateElcDriverStatus refreshes the tables and page image only
	 * when a new result differs from this value.
	 */
	private boolean fIsElcDriverMissing = false;
	/**
	 * Index 0 renders peripheral function names and index 1 renders event names. Each provider is
	 * shared by the consumed table and the allocation table, so setting display names or the
	 * driver flag once affects both.
	 */
	private ArrayList<AllocationColumnLabelProvider> fAllocationLabelProviders;
	private TableViewer fUserEventsProducedViewer;
	private TableViewer fUserEventsConsumedViewer;
	/**
	 * Popup menu of unused events. It is disposed and rebuilt on every click of the new-event tool
	 * item.
	 */
	private Menu fNewUserEventProducedMenu;
	/**
	 * Written both by configurationChanged (all signals) and by the dialog (only signals with
	 * event-link scope). Whichever ran last determines its content.
	 */
	private List<SwpEvent> sortedEvents;
	/**
	 * Kept by openContent so that parsing can wait until openContentDeferred, when the BSP
	 * configuration may be known.
	 */
	private Document fDocument;
	/**
	 * Fragments that arrive before fConfig exists. openContentDeferred replays them after the main
	 * document.
	 */
	private List<Document> fImportFragments = new ArrayList<>();
	/**
	 * Passed only when loading the main document. Import fragments are loaded with null
	 * assignments.
	 */
	private ICmsisZoneAssignments fSecureAssignments = null;
	


	/** constructor */
	public PageElcConfigurator() {
	}

	/** @see IConfigurationPageSession#getPageId() */
	@Override
	public String getPageId() {
		return PAGE_ID;
	}

	/** @see IConfigurationPageSession#getPageName() */
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/** @see IConfigurationPageSession#getPageShortName() */
	@Override
	public String getPageShortName() {
		return PAGE_SHORT_NAME;
	}

	/** @see IConfigurationPageSession#getPageDescription() */
	@Override
	public String getPageDescription() {
		return PAGE_DESCRIPTION;
	}

	/** @see IConfigurationPageSession#getPageIdPreceding() */
	@Override
	public String getPageIdPreceding() {
		return PRECEDING_PAGE_ID;
	}

	/** @see IConfigurationPageSession#getIcon() */
	@Override
	public ImageDescriptor getIcon() {
		return null;
	}

	/** @see IConfigurationPageSession#getPageImage() */
	@Override
	public Image getPageImage() {
		// Before openContentDeferred, fConfig is null, so no icon is shown. Afterwards the error
		// icon appears if any user event link is unallocated or the driver check found no ELC
		// driver.
		if (fConfig != null && (fConfig.hasUnallocatedUserEventLinks() || fIsElcDriverMissing)) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		}

		return null;
	}

	/**
	 * Must be set before any edit, "bspConfig" notification with a config, or openPagesCompleted,
	 * because each of these publishes through it.
	 */
	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		fSettingsProvider = settingsProvider;
	}



	/** @see IConfigurationPageSession#createContents() */
	@Override
	public Control createContents(Composite parent) {
		// the parent is the container the whole editor should operate with
		// main layout

		parent.setLayout(new FillLayout());
		// getToolkit returns null unless initialize supplied an editor, so initialize must run
		// first. A vertical sash splits the page: the upper half holds the produced and consumed
		// sections side by side, and the lower half holds the allocation table.
		fComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginWidth = 2;
		fComposite.setLayout(compositeLayout);
	
		SashForm sashForm = new SashForm(fComposite, SWT.VERTICAL);
		sashForm.setBackground(fComposite.getBackground());
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite upperComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), sashForm, SWT.NONE);
		upperComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout upperCompositeLayout = new GridLayout(1, true);
		upperCompositeLayout.marginHeight = 5;
		upperCompositeLayout.marginWidth = 3;
		upperCompositeLayout.marginRight = 1;
		upperCompositeLayout.verticalSpacing = 10;
		upperComposite.setLayout(upperCompositeLayout);
		
		SashForm upperSashForm = new SashForm(upperComposite, SWT.HORIZONTAL);
		upperSashForm.setBackground(upperComposite.getBackground());
		GridData upperSashFormLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// A zero width hint gives the sash form no preferred width from its content. With grab and
		// fill it still takes the available space, so wide tables do not widen the page.
		upperSashFormLayoutData.widthHint = 0;
		upperSashForm.setLayoutData(upperSashFormLayoutData);
	
		// create events produced section
		GridData userEventProducedLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Zero minimum and hint sizes let the sash shrink this section freely. The size comes from
		// the grab and fill settings, not from the content.
		userEventProducedLayoutData.minimumHeight = 0;
		userEventProducedLayoutData.minimumWidth = 0;
		// initial visible size
		userEventProducedLayoutData.heightHint = 0;
		userEventProducedLayoutData.widthHint = 0;

		// section for the user events produced
		Section userEventProducedSection = getToolkit().createSection(upperSashForm, Section.TITLE_BAR);
		userEventProducedSection.setLayoutData(userEventProducedLayoutData);
		userEventProducedSection.setLayout(new GridLayout());
		userEventProducedSection.setText(Messages.PageElcConfigurator_User_Events_Produced);
		final ToolBar userEventProducedToolBar = new ToolBar(userEventProducedSection, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
		userEventProducedSection.setTextClient(userEventProducedToolBar);

		Composite userEventProducedComposite = getToolkit().createComposite(userEventProducedSection, SWT.NONE);
		userEventProducedSection.setClient(userEventProducedComposite);
		TableColumnLayout userEventProducedColumnLayout = new TableColumnLayout();
		userEventProducedComposite.setLayout(userEventProducedColumnLayout);
		fUserEventsProducedViewer = new TableViewer(
				getToolkit().createTable(userEventProducedComposite,
						SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL));
		// This same layout data object is also applied to the consumed events table further down.
		GridData userEventViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		userEventViewerLayoutData.minimumHeight = 0;
		userEventViewerLayoutData.minimumWidth = 0;
		// initial visible size
		userEventViewerLayoutData.heightHint = 0;
		userEventViewerLayoutData.widthHint = 0;

		fUserEventsProducedViewer.getTable().setLayoutData(userEventViewerLayoutData);
		TableViewerColumn eventColumn = new TableViewerColumn(fUserEventsProducedViewer, SWT.LEFT);
		eventColumn.getColumn().setText(Messages.PageElcConfigurator_Event_Column_Name);
		userEventProducedColumnLayout.setColumnData(eventColumn.getColumn(), new ColumnWeightData(1));
		fUserEventsProducedViewer.getTable().setHeaderVisible(true);
		fUserEventsProducedViewer.getTable().setLinesVisible(true);
		// NO_RECREATE keeps one tooltip shell and updates it instead of creating a new one for
		// each cell.
		ColumnViewerToolTipSupport.enableFor(fUserEventsProducedViewer, ToolTip.NO_RECREATE);
		// Placeholder menu, so the first click of the new-event tool item has a menu to dispose.
		fNewUserEventProducedMenu = new Menu(userEventProducedToolBar);
		
		ToolItem newUserEventProducedToolItem = new ToolItem(userEventProducedToolBar, SWT.PUSH);
		newUserEventProducedToolItem.setText(Messages.PageElcConfigurator_New_User_Event_Produced_ToolItem);
		newUserEventProducedToolItem.setToolTipText(Messages.PageElcConfigurator_Register_New_User_Event);
		newUserEventProducedToolItem.setImage(NEW_IMAGE);
		newUserEventProducedToolItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The menu is rebuilt from fConfig.getUnusedEvents() on every click, so it
				// reflects events added or removed since the last click. This needs fConfig to be
				// loaded.
				fNewUserEventProducedMenu.dispose();
				fNewUserEventProducedMenu = new Menu(parent);
				UserEventMenuUtils.init(fNewUserEventProducedMenu, fConfig.getUnusedEvents(), new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						// The chosen menu item's data, converted to a string, is taken as the
						// event id to register.
						createUserEventProduced(e.widget.getData().toString());
					}
				});

				fNewUserEventProducedMenu.setVisible(true);
			}
		});

		ToolItem removeUserEventProducedToolItem = new ToolItem(userEventProducedToolBar, SWT.PUSH);
		removeUserEventProducedToolItem.setText(Messages.PageElcConfigurator_Remove_UserEvent);
		removeUserEventProducedToolItem.setToolTipText(Messages.PageElcConfigurator_Deregister_User_Event);
		removeUserEventProducedToolItem.setImage(REMOVE_IMAGE);
		// Remove starts disabled. The selection listener below enables it only while at least one
		// row is selected.
		removeUserEventProducedToolItem.setEnabled(false);

		removeUserEventProducedToolItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				deleteUserEventsProduced();
			}
		});
		
		fUserEventsProducedViewer.addSelectionChangedListener(new ISelectionChangedListener() {
		
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				removeUserEventProducedToolItem.setEnabled(!event.getSelection().isEmpty());
				
			}
		});

		// updateUserEventProducedViewer sets input only if fConfig exists. If the widgets are
		// built before openContentDeferred, the table stays empty until a later update.
		fUserEventsProducedViewer.setContentProvider(new UserEventProducedContentProvider());
		fUserEventsProducedViewer.setLabelProvider(new UserEventProducedLabelProvider());
		updateUserEventProducedViewer();
		
		// create events consumed section
		GridData userEventConsumedLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		userEventConsumedLayoutData.minimumHeight = 0;
		userEventConsumedLayoutData.minimumWidth = 0;
		// initial visible size
		userEventConsumedLayoutData.heightHint = 0;
		userEventConsumedLayoutData.widthHint = 0;

		// section for the user events consumed
		Section userEventConsumedSection = getToolkit().createSection(upperSashForm, Section.TITLE_BAR);
		userEventConsumedSection.setLayoutData(userEventConsumedLayoutData);
		userEventConsumedSection.setLayout(new GridLayout());
		userEventConsumedSection.setText(Messages.PageElcConfigurator_User_Events_Consumed);
		final ToolBar userEventConsumedToolBar = new ToolBar(userEventConsumedSection, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
		userEventConsumedSection.setTextClient(userEventConsumedToolBar);

		Composite userEventConsumedComposite = getToolkit().createComposite(userEventConsumedSection, SWT.NONE);
		userEventConsumedSection.setClient(userEventConsumedComposite);
		TableColumnLayout userEventColumnLayout = new TableColumnLayout();
		userEventConsumedComposite.setLayout(userEventColumnLayout);
		fUserEventsConsumedViewer = new TableViewer(
				getToolkit().createTable(userEventConsumedComposite,
						SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL));
		
		fUserEventsConsumedViewer.getTable().setLayoutData(userEventViewerLayoutData);
		
		// The label providers exist only from this point on. Before createContents, the list is
		// null, which is why propertyChangeNotication and openPagesCompleted check it.
		fAllocationLabelProviders = new ArrayList<>();
		fAllocationLabelProviders.add(AllocationColumnLabelProvider.forPeripheralFunctionNames());
		fAllocationLabelProviders.add(AllocationColumnLabelProvider.forEventNames());
				
		// columns of the user events consumed table
		TableViewerColumn peripheralFunctionColumn = new TableViewerColumn(fUserEventsConsumedViewer, SWT.LEFT);
		peripheralFunctionColumn.setLabelProvider(fAllocationLabelProviders.get(0));
		peripheralFunctionColumn.getColumn().setText(Messages.PageElcConfigurator_Peripheral_Function_Column_Name);
		userEventColumnLayout.setColumnData(peripheralFunctionColumn.getColumn(), new ColumnWeightData(1));

		TableViewerColumn eventConsumedColumn = new TableViewerColumn(fUserEventsConsumedViewer, SWT.LEFT);
		eventConsumedColumn.getColumn().setText(Messages.PageElcConfigurator_Event_Column_Name);
		eventConsumedColumn.setLabelProvider(fAllocationLabelProviders.get(1));
		userEventColumnLayout.setColumnData(eventConsumedColumn.getColumn(), new ColumnWeightData(1));

		fUserEventsConsumedViewer.getTable().setHeaderVisible(true);
		fUserEventsConsumedViewer.getTable().setLinesVisible(true);
		ColumnViewerToolTipSupport.enableFor(fUserEventsConsumedViewer, ToolTip.NO_RECREATE);
		
		ToolItem newUserEventConsumedToolItem = new ToolItem(userEventConsumedToolBar, SWT.PUSH);
		newUserEventConsumedToolItem.setText(Messages.PageElcConfigurator_New_User_Event);
		newUserEventConsumedToolItem.setToolTipText(Messages.PageElcConfigurator_Register_New_User_Event);
		newUserEventConsumedToolItem.setImage(NEW_IMAGE);
		newUserEventConsumedToolItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// open new dialog
				createUserEventConsumed();
			}
		});
		
		ToolItem removeUserEventConsumedToolItem = new ToolItem(userEventConsumedToolBar, SWT.PUSH);
		removeUserEventConsumedToolItem.setText(Messages.PageElcConfigurator_Remove_UserEvent);
		removeUserEventConsumedToolItem.setToolTipText(Messages.PageElcConfigurator_Deregister_User_Event);
		removeUserEventConsumedToolItem.setImage(REMOVE_IMAGE);
		removeUserEventConsumedToolItem.setEnabled(false);

		removeUserEventConsumedToolItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				deleteUserEventsConsumed();
			}
		});
		
		fUserEventsConsumedViewer.addSelectionChangedListener(new ISelectionChangedListener() {
		
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				removeUserEventConsumedToolItem.setEnabled(!event.getSelection().isEmpty());
				
			}
		});

		// No input is set here. The table fills when the "eventLinkUpdate" notification calls
		// updateUserEventConsumedViewer.
		fUserEventsConsumedViewer.setContentProvider(new UserEventConsumedContentProvider());
		// Splits the upper width 2:3, so the produced section gets 2/5 and the consumed section
		// 3/5. For example, 500 pixels gives 200 and 300.
		upperSashForm.setWeights(new int[] {2, 3});

		// create allocated event links section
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
		// initial visible size
		allocationLayoutData.heightHint = 0;
		allocationLayoutData.widthHint = 0;

		// section for the allocated event links
		Section allocationSection = getToolkit().createSection(lowerComposite, Section.TITLE_BAR);
		allocationSection.setLayoutData(allocationLayoutData);
		allocationSection.setLayout(new GridLayout());
		allocationSection.setText(Messages.PageElcConfigurator_Allocation_Section_Name);

		Composite allocationComposite = getToolkit().createComposite(allocationSection, SWT.NONE);
		allocationSection.setClient(allocationComposite);
		TableColumnLayout allocationColumnLayout = new TableColumnLayout();
		allocationComposite.setLayout(allocationColumnLayout);
		// Without SWT.MULTI and without tool items, this table is single-selection and used for
		// display only.
		fAllocationViewer = new TableViewer(
				getToolkit().createTable(allocationComposite,
						SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL));
		ColumnViewerToolTipSupport.enableFor(fAllocationViewer);
		GridData allocationViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		allocationViewerLayoutData.minimumHeight = 0;
		allocationViewerLayoutData.minimumWidth = 0;
		// initial visible size
		allocationViewerLayoutData.heightHint = 0;
		allocationViewerLayoutData.widthHint = 0;

		fAllocationViewer.getTable().setLayoutData(allocationViewerLayoutData);

		// allocation table for allocated events (global)
		TableViewerColumn allocationPeripheralFunctionColumn = new TableViewerColumn(fAllocationViewer, SWT.LEFT);
		allocationPeripheralFunctionColumn.setLabelProvider(fAllocationLabelProviders.get(0));
		allocationPeripheralFunctionColumn.getColumn().setText(Messages.PageElcConfigurator_Peripheral_Function_Column_Name);
		allocationColumnLayout.setColumnData(allocationPeripheralFunctionColumn.getColumn(), new ColumnWeightData(1));
		
		TableViewerColumn allocationEventColumn = new TableViewerColumn(fAllocationViewer, SWT.LEFT);
		allocationEventColumn.setLabelProvider(fAllocationLabelProviders.get(1));
		allocationEventColumn.getColumn().setText(Messages.PageElcConfigurator_Event_Column_Name);
		allocationColumnLayout.setColumnData(allocationEventColumn.getColumn(), new ColumnWeightData(1));

		fAllocationViewer.getTable().setHeaderVisible(true);
		fAllocationViewer.getTable().setLinesVisible(true);

		// Input is set later by updateAllocationViewer on "eventLinkUpdate".
		fAllocationViewer.setContentProvider(new AllocationContentProvider());

		ColumnViewerToolTipSupport.enableFor(fAllocationViewer);
		return fComposite;
	}

	/** @see IConfigurationPageSession#validate() */
	@Override
	public void validate() {
	}

	/** @see IConfigurationPageSession#canFlipToNextPage() */
	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	/** @see IConfigurationPageSession#propertyChangeNotication() */
	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		// The full event link list replaces the configuration's list. Allocations are recalculated
		// before the two tables are reset, so the tables read fresh results. The driver status is
		// then re-evaluated because the set of user allocations may have changed.
		if ("eventLinkUpdate".equals(evt.getPropertyName())) {
			fConfig.setAllEventLinks((List) evt.getNewValue());
			fConfig.calculateAllocatedEventLinks();
			updateUserEventConsumedViewer();
			updateAllocationViewer();
			updateElcDriverStatus();
		} else if (evt.getPropertyName().equals("ImportConfigurationFragment")) {
			if (evt.getNewValue() instanceof Document) {
				importConfigurationFragment((Document) evt.getNewValue());
			}
		} else if ("bspConfig".equals(evt.getPropertyName()) && evt.getNewValue() instanceof BspConfiguration) {
			fBspConfig = (BspConfiguration) evt.getNewValue();
			
			if (fConfig != null) {
				fConfig.setBspConfiguration(fBspConfig);
				fSettingsProvider.putSetting("eventLinkConfig", fConfig);
			}
			
			for (SwpLink swpLink : fBspConfig.getLinks()) {
				linkDisplayNames.put(swpLink.getId(), swpLink.getDisplay());
			}
			
			if (fAllocationLabelProviders != null) {
				// The providers receive the same map object, so later merges into linkDisplayNames
				// reach them without a second call.
				fAllocationLabelProviders.forEach(e -> e.setLinkDisplayNames(linkDisplayNames));
				updateElcDriverStatus();
			}
			

			
		} else if (SWP_CONFIG_EVENT_PROP_NAME.equals(evt.getPropertyName()) &&
		  evt.getNewValue() instanceof SwpConfiguration) {
			// Only stored here. The listener registration on it happens in openPagesCompleted.
			fSwpConfig = (SwpConfiguration) evt.getNewValue();
		}
	}

	/**
	 * Imports a given configuration fragment
	 * @param document fragment containing configuration settings
	 */
	private void importConfigurationFragment(Document document) {
		// Before openContentDeferred, fragments are queued and replayed there. Afterwards, each
		// fragment is loaded directly into the current configuration without zone assignments.
		if (fConfig == null) {
			fImportFragments.add(document);
		} else {
			fConfig.load(document, null);
		}
	}



	private void updateUserEventProducedViewer() {
		if (fUserEventsProducedViewer != null && fConfig != null) {
			fUserEventsProducedViewer.setInput(fConfig);
		}
	}



	/**
	 * Registers the event, resets the produced table input to show it, republishes the
	 * configuration and marks the page dirty. setDirty needs the editor callback from initialize.
	 */
	private void createUserEventProduced(String eventId) {
		fConfig.addUserEventProduced(eventId);
		updateUserEventProducedViewer();
		fSettingsProvider.putSetting("eventLinkConfig", fConfig);
		setDirty(true);
	}

	private void updateUserEventConsumedViewer() {
		if (fUserEventsConsumedViewer != null && fConfig != null) {
			fUserEventsConsumedViewer.setInput(fConfig);
		}
	}



	/**
	 * All changes to the configuration are made in the dialog's okPressed.
	 */
	private void createUserEventConsumed() {
		NewEventConsumedDialog dialog = new NewEventConsumedDialog(fComposite.getShell());
		dialog.open();
	}



	/**
	 * Each selected allocation is deleted, and selected elements of any other type are skipped.
	 * The configuration is then republished and the page marked dirty.
	 */
	private void deleteUserEventsConsumed() {
		List<Object> selectedEvents = fUserEventsConsumedViewer.getStructuredSelection().toList();
		for (Object object : selectedEvents) {
			if (object instanceof SwpEventLinkAllocation) {
				fConfig.deleteUserEventLinkAllocation((SwpEventLinkAllocation) object);
			}
		}
		
		fSettingsProvider.putSetting("eventLinkConfig", fConfig);
		setDirty(true);
	}



	/**
	 * Events are deleted by id. Resetting the input afterwards makes the table drop the removed
	 * rows.
	 */
	private void deleteUserEventsProduced() {
		List<Object> selectedEvents = fUserEventsProducedViewer.getStructuredSelection().toList();
		for (Object object : selectedEvents) {
			if (object instanceof SwpEvent) {
				fConfig.deleteUserEvent(((SwpEvent) object).getId());
			}
		}
		
		updateUserEventProducedViewer();
		fSettingsProvider.putSetting("eventLinkConfig", fConfig);
		setDirty(true);
	}

	/**
	 * Update the Allocation table viewer
	 */
	private void updateAllocationViewer() {
		if (fAllocationViewer != null && fConfig != null) {
			fAllocationViewer.setInput(fConfig);
		}
	}

	/** @see IConfigurationPageSession#generateProjectContent() */
	@Override
	public void generateProjectContent(IDDSCProject ddscProject, Document configDoc) {
	}
	


	/** @see IConfigurationPageSession#initialize() */
	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback, FormEditor editor) {
		// Both the callback and its project are required. Otherwise an IllegalArgumentException is
		// thrown and no field is set.
		if ((parentCallback != null) && (parentCallback.getDDSCProject() != null)) {
			fEditorCallback = parentCallback;
			fEditor = editor;
			fFamilyContext = parentCallback.getDDSCProject().getDeviceFamilyContext();
		} else {
			throw new java.lang.IllegalArgumentException("Null project parameter");
		}
	}

	private ElcConfiguration createEventLinkConfig() {
		return new ElcConfiguration();
	}

	/** @see IConfigurationPageSession#openContent() */
	@Override
	public void openContent(Document document) {
		// The document is only stored here. Parsing waits for openContentDeferred.
		fDocument = document;
	}

	/** @see IConfigurationPageSession#openSecureContent() */
	@Override
	public void openSecureContent(Document secureDocument, Document coreDocument, ICmsisZoneAssignments azone) {
		// Only the zone assignments are kept. Both documents passed in are not used.
		fSecureAssignments = azone;
	}

	/** @see IConfigurationPageSession#openContentDeferred() */
	@Override
	public void openContentDeferred() {
		// A fresh configuration is built on each call, and the BSP is applied first; it may still
		// be null if "bspConfig" has not arrived. The main document is loaded with the zone
		// assignments, then queued fragments in arrival order. The list is not cleared, so a
		// repeated call replays all fragments.
		fConfig = createEventLinkConfig();
		fConfig.setBspConfiguration(fBspConfig);
		fConfig.load(fDocument, fSecureAssignments);
		for (Document fragment : fImportFragments) {
			fConfig.load(fragment, null);
		}
	}

	/** @see IConfigurationPageSession#openPagesCompleted() */
	@Override
	public void openPagesCompleted() {
		// Gives the providers the display-name map if the widgets already exist. It then publishes
		// the configuration and subscribes to SwpConfiguration changes, which requires both the
		// settings provider and the "swpConfig" value to be set.
		if (fAllocationLabelProviders != null) {
			fAllocationLabelProviders.forEach(e -> e.setLinkDisplayNames(linkDisplayNames));	
		}
		fSettingsProvider.putSetting("eventLinkConfig", fConfig);
		fSwpConfig.addConfigListener(this);
	}

	/** @see IConfigurationPageSession#openPagesCompletedDeferred() */
	@Override
	public void openPagesCompletedDeferred() {
		// empty
	}

	/** @see IConfigurationPageSession#canBeHidden() */
	@Override
	public boolean canBeHidden() {
		return false; // this page should not be turned on or off
	}

	/** @see IConfigurationPageSession#saveContent() */
	@Override
	public void saveContent(Document document, Document secureFragment, Document coreFragment, DDSCReportRecord report) {
		// A null document skips saving and leaves the dirty flag unchanged. Otherwise the
		// configuration writes its state and report, and the page becomes clean.
		if (document != null) {
			fConfig.save(document);
			fConfig.generateReport(report);
			setDirty(false);
		}
	}

	/** @return form toolkit reference */
	protected FormToolkit getToolkit() {
		// Returns null until initialize has stored an editor.
		if (fEditor != null) {
			return fEditor.getToolkit();
		}

		return null;
	}


	/** @see IConfigurationPageSession#applyChanges() */
	@Override
	public void applyChanges() {
	}

	/** @see IConfigurationPageSession#notifyPageActivated() */
	@Override
	public void notifyPageActivated(boolean active) {
		if (active) {
			setFocus();
		}
	}

	/** @see IConfigurationPageSession#notifyParentEditorClosed() */
	@Override
	public void notifyParentEditorClosed() {
	}

	/** @see IConfigurationPageSession#getPageEditor() */
	@Override
	public IEditorPart getPageEditor() {
		return null;
	}


	/** @see IConfigurationPageSession#isDirty() */
	@Override
	public boolean isDirty() {
		return fIsDirty;
	}

	/** Sets the dirty state of the page and notifies the parent instance. */
	protected void setDirty(boolean dirty) {
		// The callback is notified on every call, even when the value does not change.
		fIsDirty = dirty;
		
		fEditorCallback.notifyDirtyChanged(this);
	}


	/** @see IConfigurationPageSession#getPageSummaryDescription() */
	@Override
	public String getPageSummaryDescription() {
		// we do not need this info
		return null;
	}

	/** @see IConfigurationPageSession#getPageSummaryStatus() */
	@Override
	public String getPageSummaryStatus(boolean allowsHTML) {
		// we do not need this info
		return null;
	}

	/** @see IConfigurationPageSession#getPageSummaryPriority() */
	@Override
	public int getPageSummaryPriority() {
		return SUMMARY_PAGE_ORDER_PRIORITY;
	}

	/** @see IConfigurationPageSession#setFocus() */
	@Override
	public void setFocus() {
		// Requires createContents to have created fComposite.
		fComposite.setFocus();
	}

	/** @see IConfigurationPageSession#dispose() */
	@Override
	public void dispose() {
		// Removes the subscription made in openPagesCompleted, but only if a SwpConfiguration was
		// ever received.
		if (fSwpConfig != null) {
			fSwpConfig.removeConfigListener(this);
		}
	}


	/** @see IConfigurationPageSession#getMessage() */
	@Override
	public String getMessage() {
		return null;
	}

	/** @see IConfigurationPageSession#getMessageType() */
	@Override
	 public int getMessageType() {
		return 0;
	}


	@Override
	public void configurationChanged(Object source) {
		// Rebuilds the event list from all signals, resolved through the BSP and sorted by display
		// text. Unlike the dialog's list, it is not filtered by scope. The driver status is then
		// rechecked because the set of modules may have changed.
		sortedEvents = fSwpConfig.getAllSignals().stream()
				.map(e -> fBspConfig.findEvent(e))
				.sorted((o1, o2) -> o1.getDisplay().compareTo(o2.getDisplay())).collect(Collectors.toList());
	
	
		updateElcDriverStatus();
	}
	

	
	/**
	 * Nothing is refreshed unless the status changed. On a change, the providers get the new flag,
	 * both allocation-showing tables redraw, and the editor re-queries getPageImage. For example,
	 * removing the driver module while user allocations exist flips false to true and shows the
	 * error icon.
	 */
	private void updateElcDriverStatus() {
		boolean currentElcDriverStatus = isElcDriverMissing();
		if (fIsElcDriverMissing != currentElcDriverStatus) {
			fIsElcDriverMissing = currentElcDriverStatus;
			fAllocationLabelProviders.forEach(e -> e.setMissingElcDriver(fIsElcDriverMissing));
			fAllocationViewer.refresh();
			fUserEventsConsumedViewer.refresh();
			fEditorCallback.updatePageImages();
		}
		
	}

	private boolean isElcDriverMissing() {
		// Without a SwpConfiguration or without any user-allocated link, no driver is required, so
		// the result is false.
		if (fSwpConfig == null || fConfig.getUserAllocatedEventLinks().isEmpty() ) {
			return false;
		} else {
			// Missing means no referenced module's factory passes isElcDriver. One match among any
			// number of modules is enough to report the driver as present.
			return fSwpConfig.getModuleReferences().stream()
					.map(e -> e.getModule())
					.map(e -> e.getFactory())
					.noneMatch(this::isElcDriver);
		}
	}

	private boolean isElcDriver(SwpModuleFactory e) {
		// For example, a factory whose id starts with "module.driver.elc_on_elc" matches even with
		// a suffix. A factory whose provided interfaces contain "interface.driver.elc" matches
		// regardless of its id.
		if (e.getId().startsWith(ELC_DRIVER_ID) ||  e.getProvidedInterfaces().contains(ELC_DRIVER_INTERFACE_ID)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Modal picker with two read-only combos, one for an unused link and one for an
	 * event-link-scoped event. OK is enabled only when both are chosen, and pressing it creates
	 * the user event link allocation.
	 */
	private class NewEventConsumedDialog extends Dialog {
		/**
		 * Both selections stay null until chosen. The selection listeners ignore elements of other
		 * types, so an earlier choice is kept.
		 */
		private SwpLink selectedLink;
		private SwpEvent selectedEvent;
		
		public NewEventConsumedDialog(Shell parentShell) {
			super(parentShell);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite container = (Composite) super.createDialogArea(parent);
			GridLayout layout = new GridLayout(2, false);
			layout.marginTop = 5;
			layout.marginHeight = 5;
			layout.marginWidth = 5;
			layout.marginLeft = 5;
			layout.marginRight = 5;
			layout.verticalSpacing = 10;
			container.setLayout(layout);

			Label label = new Label(container, SWT.NONE);
			label.setText(Messages.PageElcConfigurator_Peripheral_Function);
			label.setLayoutData(new GridData());
			ComboViewer peripheralFunctionsViewer  = new ComboViewer(container, SWT.READ_ONLY);
			Combo peripheralCombo = peripheralFunctionsViewer.getCombo();
			peripheralCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			peripheralFunctionsViewer.setContentProvider(ArrayContentProvider.getInstance());
			peripheralFunctionsViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					SwpLink link = (SwpLink) element;
					// Looks up the text in the shared display-name map by link id. It yields null
					// for a link that no BSP notification supplied.
					return linkDisplayNames.get(link.getId());
				}
			});
			peripheralFunctionsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					if (event.getSelection() instanceof IStructuredSelection) {
						Object firstElement = ((IStructuredSelection) event.getSelection()).getFirstElement();
						if (firstElement instanceof SwpLink) {
							selectedLink = (SwpLink) firstElement;
						}
					}
					updateOKButton();
				}
			});
			
			label = new Label(container, SWT.NONE);
			label.setText(Messages.PageElcConfigurator_Event);
			label.setLayoutData(new GridData());
			ComboViewer eventsSignalsViewer  = new ComboViewer(container, SWT.READ_ONLY);
			eventsSignalsViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			eventsSignalsViewer.setContentProvider(ArrayContentProvider.getInstance());
			eventsSignalsViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					if (element instanceof SwpEvent) {
						SwpEvent swpEvent = (SwpEvent) element;
						String display = swpEvent.getDisplay();
						// Shows only the text after the last '|'. "A|B|C" shows "C", and a name
						// without '|' shows in full because lastIndexOf returns -1.
						return display.substring(display.lastIndexOf('|') + 1);
						
					}
					return super.getText(element);
				}
			});
			eventsSignalsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					if (event.getSelection() instanceof IStructuredSelection) {
						Object firstElement = ((IStructuredSelection) event.getSelection()).getFirstElement();
						if (firstElement instanceof SwpEvent) {
							selectedEvent = (SwpEvent) firstElement;
						}
					}
					updateOKButton();
				}
			});

			// Overwrites the page's sortedEvents with all signals, resolved through the BSP, kept
			// only if they have event-link scope, and sorted by display text.
			sortedEvents =  fSwpConfig.getAllSignals().stream()
					.map(e -> fBspConfig.findEvent(e))
					.filter(this::hasEventLinkScope)
					.sorted((o1, o2) -> o1.getDisplay().compareTo(o2.getDisplay())).collect(Collectors.toList());
			
			// Offers only the links the configuration reports as unused, so an already allocated
			// link cannot be chosen twice here.
			peripheralFunctionsViewer.setInput(fConfig.getUnusedLinks());
			eventsSignalsViewer.setInput(sortedEvents);

			return container;
		}

		
		
		
		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.PageElcConfigurator_New_User_Event);
		}




		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			super.createButtonsForButtonBar(parent);
			// The OK button exists only after the superclass creates the buttons. Calling this
			// here makes OK start disabled, since both selections are still null.
			updateOKButton();
		}




		@Override
		protected void okPressed() {
			// The superclass closes the dialog first. The chosen link and event stay readable in
			// the fields, and the allocation is created, published and marked dirty afterwards.
			super.okPressed();
			fConfig.createUserEventLinkAllocation(selectedEvent.getId(), selectedLink);
			fSettingsProvider.putSetting("eventLinkConfig", fConfig);
			setDirty(true);
		}
		
		
		private void updateOKButton() {
			// For example, choosing only a link keeps OK disabled. Choosing an event as well
			// enables it.
			getButton(IDialogConstants.OK_ID).setEnabled(selectedLink != null && selectedEvent != null);
		}

		
		/**
		 * A null scope counts as event-link scope. Otherwise the comma-separated list must contain
		 * the EVENTLINK value exactly. Entries are not trimmed, so a value preceded by a space
		 * after the comma does not match.
		 */
		private boolean hasEventLinkScope(SwpEvent event) {
			String scopeList = event.getScope();
			if (scopeList != null && !(Arrays.asList(scopeList.split(",")).contains(SwpEventScope.EVENTLINK.value()))) {
				return false;
			}
			
			return true;
		}
	}
}
