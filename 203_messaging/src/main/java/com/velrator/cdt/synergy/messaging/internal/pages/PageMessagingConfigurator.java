/*
 * Builds and runs the messaging configuration page of a form editor: event classes and events in
 * two left-hand tables, and a right-hand checklist of subscribers for the one selected event
 * class. The editor stores the page's XML through openContent; openContentDeferred then builds the
 * MessagingConfiguration model from it, along with any import fragments that arrived earlier.
 * createContents builds the widgets, and the toolbar buttons change that model directly and mark
 * the page dirty. propertyChangeNotication keeps the model and widgets in step with the threads
 * configuration, which also decides whether the page or an information notice is shown.
 * saveContent and generateProjectContent write the model back to XML and to generated C sources
 * and headers.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.configurator.model.messaging.MessagingConfiguration;
import com.velrator.cdt.synergy.configurator.model.messaging.MessagingContainer;
import com.velrator.cdt.synergy.configurator.model.messaging.MessagingEvent;
import com.velrator.cdt.synergy.configurator.model.messaging.MessagingEventClass;
import com.velrator.cdt.synergy.configurator.model.messaging.MessagingSubscriber;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.messaging.Activator;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.ISelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.PageBook;
import org.w3c.dom.Document;

/**
 * Provides the GUI for the Synergy Messaging Framework configurator page.
 */
@SuppressWarnings("restriction")
public class PageMessagingConfigurator implements IConfigurationPageSession, ISwpConfigurationChangeListener {
	/**
	 * Identity strings handed to the editor framework through the getPage... getters below.
	 */
	private static final String pageId = "MessagingConfigurator";
	private static final String pageName = "Messaging Configuration";
	private static final String PAGE_SHORT_NAME = "Messaging";
	private static final String pageDescription = "Configure your Messaging Framework settings.";
	/**
	 * Returned by getPageIdPreceding, which relates this page to the page registered under this
	 * id.
	 */
	private static final String pageIdPrecedingThis = "SWPConfigurator";
	
	private static final String pageSummaryDescription = "  + Allows configuration of the messaging framework";

	/**
	 * Text of the notice page that the page book shows in place of the configurator while the
	 * threads configuration has messaging turned off.
	 */
	private static final String NO_MESSAGING_FRAMEWORK = "Enable messaging configuration by adding the Messaging Framework module to the HAL on the Threads page of this editor";

	private static final String SYNERGY_GEN_FOLDER = "synergy_gen";
	/**
	 * Resolved against the project location in generateProjectContent, giving
	 * "src/synergy_gen/message_data.c" for the generated source.
	 */
	private static final String SYNERGY_GEN_SOURCE_FOLDER = "src/" + SYNERGY_GEN_FOLDER;
	
	/**
	 * Static, so both icons are fetched once when the class loads and shared by every "New..." and
	 * "Remove" tool item.
	 */
	private static final Image NEW_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-add.gif");
	private static final Image REMOVE_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-delete.gif");

	private static final String BUTTON_TEXT_REMOVE = "Remove";
	private static final String BUTTON_TEXT_NEW_EVENT_CLASS = "New Event Class...";
	private static final String BUTTON_TEXT_NEW_EVENT = "New Event...";
	private static final String BUTTON_TEXT_NEW_SUBSCRIBER = "New Subscriber...";

	/**
	 * Singular and plural nouns handed to CommonUiUtils.confirmRemoveDialog; only the event class
	 * removal passes a plural form.
	 */
	private static final String REMOVE_CONF_NAME_EV_CLASS = "Event Class";
	private static final String REMOVE_CONF_NAME_EV_CLASSES = "Event Classes";
	private static final String REMOVE_CONF_NAME_EVENT = "Event";
	private static final String REMOVE_CONF_NAME_SUBSCRIBER = "Subscriber";

	/**
	 * Returned by getPageSummaryPriority.
	 */
	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;

	/**
	 * Queried in createMessagingConfig, so it must be set before openContentDeferred runs.
	 */
	private IConfigurationSettingsProvider fSettingsProvider = null;
	private FormEditor fParentEditor = null;
	/**
	 * Told of every dirty-state change in setDirty, so initialize must run before any edit or
	 * save.
	 */
	private IEditorPageSupport fParentCallback = null;
	private IWizardPageSupport wizardPageCallback = null;
	/**
	 * The intermediate forwards the editor's selection to whichever table has focus;
	 * fSelectionProvider keeps that table so notifyPageActivated can restore it.
	 */
	private ISelectionProviderIntermediate fSelectionProviderIntermediate;
	private ISelectionProvider fSelectionProvider;

	boolean isDirty = false;

	/**
	 * Null until openContentDeferred creates it; the guards on fConfig != null depend on this.
	 */
	private MessagingConfiguration fConfig;
	/**
	 * Delivered only through the "swpConfig" property change and null before that; it supplies the
	 * thread list and the messaging-enabled flag.
	 */
	private SwpConfiguration fSwpConfig = null;

	// used for import processing via the import wizard process
	private Document fDocument;
	/**
	 * Holds import fragments received while fConfig is still null; openContentDeferred loads them
	 * after the main document.
	 */
	private List<Document> fImportFragments = new ArrayList<Document>();

	// GUI components
	private Composite fComposite;
	private Composite fPageDisabledComposite;
	/**
	 * Holds two pages, fPageDisabledComposite and fComposite; updatePageBook picks which one is
	 * visible.
	 */
	private PageBook fPageBook;
	private TableViewer fEventClassViewer;
	private TableViewer fEventViewer;
	private CheckboxTableViewer fSubscriberViewer;
	private ToolItem fNewEventClassToolItem;
	private ToolItem fRemoveEventClassToolItem;
	private ToolItem fNewEventToolItem;
	private ToolItem fRemoveEventToolItem;
	private ToolItem fNewSubscriberToolItem;
	private ToolItem fRemoveSubscriberToolItem;
	private Section fSubscriberSection;

	/**
	 * The model object behind the single selected event class row, or null when none or several
	 * rows are selected; subscriber checks and the subscriber buttons act on it.
	 */
	private MessagingEventClass fSelectedEventClass = null;

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	@Override
	public void validate() {
	}

	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		fSettingsProvider = settingsProvider;
	}

	@Override
	public void setConfigurationPageSupport(IWizardPageSupport wizardPageSupport) {
		wizardPageCallback = wizardPageSupport;
	}

	@Override
	public void initialize(SelectionProviderIntermediate selectionProviderIntermediate, IEditorPageSupport parentCallback,
			FormEditor parentEditor) {
		this.fSelectionProviderIntermediate = selectionProviderIntermediate;
		this.fParentCallback = parentCallback;
		this.fParentEditor = parentEditor;
	}

	@SuppressWarnings("unchecked")
	private MessagingConfiguration createMessagingConfig() {
		List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>) fSettingsProvider
				.getSetting("#AvailableSynergyComponents#");
		MessagingConfiguration config = new MessagingConfiguration("MessagingConfiguration");
		if (components != null)
			config.init(components);
		return config;
	}

	@Override
	public void openContent(Document document) {
		fDocument = document;
	}

	@Override
	public void openContentDeferred() {
		// Order matters: the stored document is loaded first and queued fragments after it, so
		// fragment content is applied on top of the saved page state.
		fConfig = createMessagingConfig();
		fConfig.load(fDocument);
		// import content arrives via Import Wizard in a deferred manner
		for (Document fragment : fImportFragments) {
			fConfig.load(fragment);
		}
	}

	@Override
	public void openPagesCompleted() {
	}

	@Override
	public void openPagesCompletedDeferred() {
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	@Override
	public void saveContent(Document document, SynergyReportRecord report) {
		// Writes the model into the editor's document, then adds report entries using the current
		// thread list, and finally clears the dirty flag so the editor sees the page as saved.
		fConfig.save(document);
		fConfig.generateReport(report, fSwpConfig.getThreads());
		setDirty(false);
	}

	@Override
	public Control createContents(Composite parent) {
		// top level composite layout
		FillLayout fParentLayout = new FillLayout();
		fParentLayout.marginHeight = 0;
		fParentLayout.marginWidth = 0;
		parent.setLayout(fParentLayout);

		// Converts 61 horizontal dialog units to pixels using the parent's font metrics.
		int buttonWidth = new PixelConverter(parent).convertHorizontalDLUsToPixels(61);
		GridData buttonLayoutData = new GridData(SWT.FILL, SWT.TOP, false, false);
		buttonLayoutData.widthHint = buttonWidth;

		// The page book fills the parent through the FillLayout; both pages below are its
		// children, and only one is shown at a time.
		fPageBook = new PageBook(parent, SWT.NONE);

		// page telling the user to add the Messaging Framework module
		// on the Threads page (SWP configuration page)
		fPageDisabledComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fPageBook, SWT.NONE);
		GridLayout pageDisabledGridLayout = new GridLayout(2, false);
		pageDisabledGridLayout.marginTop = 5;
		pageDisabledGridLayout.marginWidth = 5;
		pageDisabledGridLayout.horizontalSpacing = 10;
		fPageDisabledComposite.setLayout(pageDisabledGridLayout);
		Label iconLabel = CommonUiUtils.createAdaptedLabel(getToolkit(), fPageDisabledComposite, "", SWT.NONE);
		iconLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));
		iconLabel.setImage(iconLabel.getDisplay().getSystemImage(SWT.ICON_INFORMATION));
		Label disabledLabel = CommonUiUtils.createAdaptedLabel(getToolkit(), fPageDisabledComposite,
				NO_MESSAGING_FRAMEWORK, SWT.WRAP);
		// Zero width and height hints stop the wrapping label from asking for its full one-line
		// width, so it wraps to whatever space the page gives it.
		GridData disabledLabelGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		disabledLabelGridData.minimumWidth = 0;
		disabledLabelGridData.widthHint = 0;
		disabledLabelGridData.minimumHeight = 0;
		disabledLabelGridData.heightHint = 0;
		disabledLabel.setLayoutData(disabledLabelGridData);

		// this will be the main page when Threads page (SWP configuration
		// page) defines the messaging framework software package.
		fComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fPageBook, SWT.NONE);
		// Two equal-width columns: the left one stacks the event class and event sections, and the
		// right one holds the subscriber section.
		GridLayout compositeLayout = new GridLayout(2, true);
		compositeLayout.marginTop = 5;
		compositeLayout.marginBottom = 5;
		compositeLayout.horizontalSpacing = 10;
		fComposite.setLayout(compositeLayout);
		
		// left column of the messaging configurator - containing the event
		// class viewer (top) and event viewer (bottom)
		Composite leftComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fComposite, SWT.NONE);
		GridLayout leftCompositeLayout = new GridLayout(1, true);
		leftCompositeLayout.marginHeight = 0;
		leftCompositeLayout.marginWidth = 0;
		leftCompositeLayout.verticalSpacing = 10;
		leftComposite.setLayout(leftCompositeLayout);
		// Zero hints and minimums let the column shrink and grow with the editor rather than being
		// sized by its content; the sections and tables below use the same pattern.
		GridData leftLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		leftLayoutData.heightHint = 0;
		leftLayoutData.widthHint = 0;
		leftLayoutData.minimumHeight = 0;
		leftLayoutData.minimumWidth = 0;
		leftComposite.setLayoutData(leftLayoutData);

		// top left view is the event class view
		GridData eventClassSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		eventClassSectionLayoutData.minimumHeight = 0;
		eventClassSectionLayoutData.minimumWidth = 0;
		eventClassSectionLayoutData.heightHint = 0;
		eventClassSectionLayoutData.widthHint = 0;
		Section eventClassSection = getToolkit().createSection(leftComposite, Section.TITLE_BAR);
		eventClassSection.setLayoutData(eventClassSectionLayoutData);
		eventClassSection.setLayout(new GridLayout());
		eventClassSection.setText("Event Classes");
		// Set as the section's text client, so the buttons sit in the section title bar.
		ToolBar eventClassToolBar = new ToolBar(eventClassSection, SWT.FLAT|SWT.RIGHT|SWT.WRAP);
		eventClassSection.setTextClient(eventClassToolBar);
		fEventClassViewer = new TableViewer(eventClassSection, SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL|SWT.MULTI);
		GridData eventClassViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		eventClassViewerLayoutData.heightHint = 0;
		eventClassViewerLayoutData.widthHint = 0;
		eventClassViewerLayoutData.minimumWidth = 0;
		eventClassViewerLayoutData.minimumHeight = 0;
		fEventClassViewer.getTable().setLayoutData(eventClassViewerLayoutData);
		
		// While this table has focus it becomes the editor's selection source, and losing focus
		// clears the source; the null check covers a page that was never initialized.
		fEventClassViewer.getTable().addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(fEventClassViewer);
				}
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(null);
				}
			}
		});
		
		eventClassSection.setClient(fEventClassViewer.getControl());
		// Drives the subscriber panel: exactly one selected event class loads its subscribers, and
		// any other selection empties the panel and disables both subscriber buttons.
		fEventClassViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection sel = fEventClassViewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					IStructuredSelection ssel = (IStructuredSelection) sel;
					if (ssel.size() == 1) {
						// Every row comes from EventClassContentProvider, so each element is cast
						// to MessagingPropertySource and its container to MessagingEventClass.
						fSelectedEventClass = (MessagingEventClass) ((MessagingPropertySource) ssel.getFirstElement())
								.getContainer();
						// A fresh check state provider bound to the chosen class, followed by
						// setInput, rebuilds the checklist so the check marks show that class's
						// subscribers.
						fSubscriberViewer.setCheckStateProvider(new SubscriberCheckStateProvider(fSelectedEventClass));
						fSubscriberViewer.setInput(fConfig);
						fNewSubscriberToolItem.setEnabled(true);
						// Remove stays off here because the subscriber table has just been
						// refilled with nothing selected.
						fRemoveSubscriberToolItem.setEnabled(false);
					} else {
						fSelectedEventClass = null;
						fSubscriberViewer.setInput(null);
						fNewSubscriberToolItem.setEnabled(false);
						fRemoveSubscriberToolItem.setEnabled(false);
					}
					// Remove is enabled only for a non-empty selection made entirely of
					// user-defined classes, e.g. selecting two rows where one is built in leaves
					// it disabled.
					boolean userDefinedSelection = ssel.size() > 0;
					for (Object obj : ssel.toList()) {
						if (!((MessagingPropertySource) obj).getContainer().isUserDefined()) {
							userDefinedSelection = false;
							break;
						}
					}
					fRemoveEventClassToolItem.setEnabled(userDefinedSelection);
				}
				updateLabels();
			}
		});
		fNewEventClassToolItem = new ToolItem(eventClassToolBar, SWT.PUSH);
		fNewEventClassToolItem.setText(BUTTON_TEXT_NEW_EVENT_CLASS);
		fNewEventClassToolItem.setToolTipText(BUTTON_TEXT_NEW_EVENT_CLASS);
		fNewEventClassToolItem.setImage(NEW_IMAGE);
		fNewEventClassToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				NewEventClassDialog dlg = new NewEventClassDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), "New Event Class", "Enter new messaging event class details", "SF_MESSAGE_EVENT_CLASS_");
				// Every existing class's name, symbol and payload is handed to the dialog before
				// it opens.
				for (MessagingEventClass eventClass : fConfig.getEventClasses()) {
					dlg.addExistingName(eventClass.getDisplay());
					dlg.addExistingSymbol(eventClass.getValue());
					dlg.addExistingPayload(eventClass.getPayload());
				}
				if (dlg.open() == Window.OK) {
					// The new class is added to the model and appended as a single row instead of
					// resetting the input; focusing and selecting it then fires the selection
					// listener, which loads its (empty) subscriber list.
					MessagingEventClass event = fConfig.createUserEventClass(null, dlg.getName(), dlg.getSymbol(),
							dlg.getPayloadHeader(), dlg.getPayload(), dlg.getPayloadType());
					MessagingPropertySource source = new MessagingPropertySource(event);
					fEventClassViewer.add(source);
					fEventClassViewer.getTable().setFocus();
					fEventClassViewer.setSelection(new StructuredSelection(source), true);
					setDirty(true);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		fRemoveEventClassToolItem = new ToolItem(eventClassToolBar, SWT.PUSH);
		fRemoveEventClassToolItem.setText(BUTTON_TEXT_REMOVE);
		fRemoveEventClassToolItem.setToolTipText(BUTTON_TEXT_REMOVE);
		fRemoveEventClassToolItem.setImage(REMOVE_IMAGE);
		fRemoveEventClassToolItem.setEnabled(false);
		fRemoveEventClassToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISelection sel = fEventClassViewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					// Only rows backed by event classes are collected; the removal loop below then
					// drops each one from both the model and the table.
					List<MessagingPropertySource> eventClassSources = new ArrayList<MessagingPropertySource>();
					for (Object obj : ((IStructuredSelection) sel).toList()) {
						if (obj instanceof MessagingPropertySource) {
							MessagingPropertySource messagingSource = (MessagingPropertySource) obj;
							MessagingContainer container = messagingSource.getContainer();
							if (container instanceof MessagingEventClass) {
								eventClassSources.add(messagingSource);
							}
						}
					}
					// Short-circuit order means the confirmation dialog only appears when at least
					// one event class row was collected.
					if (!eventClassSources.isEmpty() && CommonUiUtils.confirmRemoveDialog(eventClassToolBar.getShell(),
							REMOVE_CONF_NAME_EV_CLASS, eventClassSources.size(), REMOVE_CONF_NAME_EV_CLASSES)) {
						for (MessagingPropertySource eventClassSource : eventClassSources) {
							MessagingContainer container = eventClassSource.getContainer();
							fConfig.removeEventClass((MessagingEventClass) container);
							fEventClassViewer.remove(eventClassSource);
							setDirty(true);
						}
					}
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// bottom left view is the event view
		GridData eventSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		Section eventSection = getToolkit().createSection(leftComposite, Section.TITLE_BAR);
		eventSectionLayoutData.minimumHeight = 0;
		eventSectionLayoutData.minimumWidth = 0;
		eventSectionLayoutData.heightHint = 0;
		eventSectionLayoutData.widthHint = 0;
		eventSection.setLayoutData(eventSectionLayoutData);
		eventSection.setLayout(new GridLayout());
		eventSection.setText("Events");
		ToolBar eventToolBar = new ToolBar(eventSection, SWT.FLAT|SWT.RIGHT|SWT.WRAP);
		eventSection.setTextClient(eventToolBar);
		fEventViewer = new TableViewer(eventSection, SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL|SWT.MULTI);
		GridData eventViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		eventViewerLayoutData.heightHint = 0;
		eventViewerLayoutData.widthHint = 0;
		eventViewerLayoutData.minimumHeight = 0;
		eventViewerLayoutData.minimumWidth = 0;
		fEventViewer.getTable().setLayoutData(eventViewerLayoutData);
		
		fEventViewer.getTable().addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(fEventViewer);
				}
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(null);
				}
			}
		});
		
		eventSection.setClient(fEventViewer.getControl());
		fEventViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection sel = fEventViewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					IStructuredSelection ssel = (IStructuredSelection) sel;
					// Same rule as the event class table: removal needs a non-empty selection in
					// which every event is user-defined.
					boolean userDefinedSelection = ssel.size() > 0;
					for (Object obj : ssel.toList()) {
						if (!((MessagingPropertySource) obj).getContainer().isUserDefined()) {
							userDefinedSelection = false;
							break;
						}
					}
					fRemoveEventToolItem.setEnabled(userDefinedSelection);
				}
				updateLabels();
			}
		});
		fNewEventToolItem = new ToolItem(eventToolBar, SWT.PUSH);
		fNewEventToolItem.setText(BUTTON_TEXT_NEW_EVENT);
		fNewEventToolItem.setToolTipText(BUTTON_TEXT_NEW_EVENT);
		fNewEventToolItem.setImage(NEW_IMAGE);
		fNewEventToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Existing event names and symbols are handed to the dialog, and the new event is
				// then added to the model and selected just as a new event class is.
				NewElementDialog dlg = new NewElementDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), "New Event", "Enter a new messaging event name and symbol", "SF_MESSAGE_EVENT_");
				for (MessagingEvent event : fConfig.getEvents()) {
					dlg.addExistingName(event.getDisplay());
					dlg.addExistingSymbol(event.getValue());
				}
				if (dlg.open() == Window.OK) {
					MessagingEvent event = fConfig.createUserEvent(dlg.getName(), dlg.getSymbol());
					MessagingPropertySource source = new MessagingPropertySource(event);
					fEventViewer.add(source);
					fEventViewer.getTable().setFocus();
					fEventViewer.setSelection(new StructuredSelection(source), true);
					setDirty(true);
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		fRemoveEventToolItem = new ToolItem(eventToolBar, SWT.PUSH);
		fRemoveEventToolItem.setText(BUTTON_TEXT_REMOVE);
		fRemoveEventToolItem.setToolTipText(BUTTON_TEXT_REMOVE);
		fRemoveEventToolItem.setImage(REMOVE_IMAGE);
		fRemoveEventToolItem.setEnabled(false);
		fRemoveEventToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISelection sel = fEventViewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					List<MessagingPropertySource> eventSources = new ArrayList<MessagingPropertySource>();
					for (Object obj : ((IStructuredSelection) sel).toList()) {
						if (obj instanceof MessagingPropertySource) {
							MessagingPropertySource messagingSource = (MessagingPropertySource) obj;
							MessagingContainer container = messagingSource.getContainer();
							if (container instanceof MessagingEvent) {
								eventSources.add(messagingSource);
							}
						}
					}
					// Unlike event class removal, no plural noun is passed to the confirmation
					// dialog here.
					if (!eventSources.isEmpty() && CommonUiUtils.confirmRemoveDialog(eventToolBar.getShell(), REMOVE_CONF_NAME_EVENT, eventSources.size())) {
						for (MessagingPropertySource eventSource : eventSources) {
							MessagingContainer container = eventSource.getContainer();
							// Each event is removed from the model first and then from the table,
							// and the page is marked dirty for each one.
							fConfig.removeEvent((MessagingEvent) container);
							fEventViewer.remove(eventSource);
							setDirty(true);
						}
					}
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// right panel is the subscriber view panel
		GridData subscriberSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		subscriberSectionLayoutData.heightHint = 0;
		subscriberSectionLayoutData.widthHint = 0;
		subscriberSectionLayoutData.minimumHeight = 0;
		subscriberSectionLayoutData.minimumWidth = 0;

		// This will fill the entire right panel
		fSubscriberSection = getToolkit().createSection(fComposite, Section.TITLE_BAR);
		fSubscriberSection.setLayoutData(subscriberSectionLayoutData);
		fSubscriberSection.setLayout(new GridLayout());
		fSubscriberSection.setText("Subscribers");
		ToolBar subscriberToolBar = new ToolBar(fSubscriberSection, SWT.FLAT|SWT.RIGHT|SWT.WRAP);
		fSubscriberSection.setTextClient(subscriberToolBar);
		Composite subscriberComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fSubscriberSection, SWT.NONE);
		GridData subscriberLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		GridLayout subscriberLayout = new GridLayout();
		subscriberLayout.marginHeight = 0;
		subscriberLayout.marginWidth = 0;
		subscriberComposite.setLayoutData(subscriberLayoutData);
		subscriberComposite.setLayout(subscriberLayout);
		fSubscriberSection.setClient(subscriberComposite);

		// TableColumnLayout needs the table alone inside its own composite; the weights set below
		// split the width 3:1:1, so 500 pixels gives about 300 for Thread and 100 each for Start
		// and End.
		Composite subscriberTableComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), subscriberComposite, SWT.NONE);
		GridData subscriberTableCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		subscriberTableCompositeLayoutData.heightHint = 0;
		subscriberTableCompositeLayoutData.widthHint = 0;
		subscriberTableComposite.setLayoutData(subscriberTableCompositeLayoutData);
		TableColumnLayout subscriberTableLayout = new TableColumnLayout();
		subscriberTableComposite.setLayout(subscriberTableLayout);

		// A checklist viewer: the check mark of each subscriber row means "this subscriber belongs
		// to the selected event class".
		fSubscriberViewer = CheckboxTableViewer.newCheckList(subscriberTableComposite, SWT.CHECK | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		fSubscriberViewer.getTable().setHeaderVisible(true);

		fSubscriberViewer.getTable().addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(fSubscriberViewer);
				}
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(null);
				}
			}
		});		
		
		fSubscriberViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection sel = fSubscriberViewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					fRemoveSubscriberToolItem.setEnabled(((IStructuredSelection) sel).size() > 0);
				} else {
					fRemoveSubscriberToolItem.setEnabled(false);
				}
				updateLabels();
			}
		});
		TableViewerColumn threadColumn = new TableViewerColumn(fSubscriberViewer, SWT.LEFT);
		threadColumn.getColumn().setText("Thread");
		subscriberTableLayout.setColumnData(threadColumn.getColumn(), new ColumnWeightData(3));
		TableViewerColumn startColumn = new TableViewerColumn(fSubscriberViewer, SWT.LEFT);
		startColumn.getColumn().setText("Start");
		subscriberTableLayout.setColumnData(startColumn.getColumn(), new ColumnWeightData(1));
		TableViewerColumn endColumn = new TableViewerColumn(fSubscriberViewer, SWT.LEFT);
		endColumn.getColumn().setText("End");
		subscriberTableLayout.setColumnData(endColumn.getColumn(), new ColumnWeightData(1));
		// Checking or unchecking only changes the selected class's subscriber set; the subscriber
		// stays in the model's global list and in the table.
		fSubscriberViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				MessagingSubscriber subscriber = ((SubscriberPropertySource) event.getElement()).getSubscriber();
				if (event.getChecked()) {
					fSelectedEventClass.addSubscriber(subscriber);
				} else {
					fSelectedEventClass.removeSubscriber(subscriber);
				}
				setDirty(true);
			}
		});

		fNewSubscriberToolItem = new ToolItem(subscriberToolBar, SWT.PUSH);
		fNewSubscriberToolItem.setText(BUTTON_TEXT_NEW_SUBSCRIBER);
		fNewSubscriberToolItem.setToolTipText(BUTTON_TEXT_NEW_SUBSCRIBER);
		fNewSubscriberToolItem.setImage(NEW_IMAGE);
		fNewSubscriberToolItem.setEnabled(false);
		fNewSubscriberToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog receives every thread from the threads configuration as an array,
				// plus every existing subscriber.
				NewSubscriberDialog dlg = new NewSubscriberDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), fSwpConfig.getThreads().toArray(new SwpThread[fSwpConfig.getThreads().size()]));
				for (MessagingSubscriber subscriber : fConfig.getSubscribers()) {
					dlg.addExistingSubscriber(subscriber);
				}
				if (dlg.open() == Window.OK) {
					// The new subscriber stores the thread id and the start and end instances from
					// the dialog; it is added to the global list and also subscribed to the
					// selected class, so its row appears checked.
					MessagingSubscriber subscriber = new MessagingSubscriber(null, dlg.getThread().getId(), dlg.getStartInstance(), dlg.getEndInstance());
					fConfig.addSubscriber(subscriber);
					fSelectedEventClass.addSubscriber(subscriber);
					SubscriberPropertySource source = new SubscriberPropertySource(subscriber, fSwpConfig);
					fSubscriberViewer.add(source);
					fSubscriberViewer.getTable().setFocus();
					fSubscriberViewer.setSelection(new StructuredSelection(source), true);
					setDirty(true);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		fRemoveSubscriberToolItem = new ToolItem(subscriberToolBar, SWT.PUSH);
		fRemoveSubscriberToolItem.setText(BUTTON_TEXT_REMOVE);
		fRemoveSubscriberToolItem.setToolTipText(BUTTON_TEXT_REMOVE);
		fRemoveSubscriberToolItem.setImage(REMOVE_IMAGE);
		fRemoveSubscriberToolItem.setEnabled(false);
		fRemoveSubscriberToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Removal goes further than unchecking: each subscriber leaves the table, the
				// selected class and the model's global list, so any other class that used it
				// loses it too.
				ISelection sel = fSubscriberViewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					List<SubscriberPropertySource> subscriberSources = new ArrayList<SubscriberPropertySource>();
					for (Object obj : ((IStructuredSelection) sel).toList()) {
						if (obj instanceof SubscriberPropertySource) {
							subscriberSources.add((SubscriberPropertySource) obj);
						}
					}
					if (!subscriberSources.isEmpty() && CommonUiUtils.confirmRemoveDialog(subscriberToolBar.getShell(), REMOVE_CONF_NAME_SUBSCRIBER, subscriberSources.size())) {
						for (SubscriberPropertySource subscriberSource : subscriberSources) {
							MessagingSubscriber subscriber = subscriberSource.getSubscriber();
							fSubscriberViewer.remove(subscriberSource);
							fSelectedEventClass.removeSubscriber(subscriber);
							fConfig.removeSubscriber(subscriber);
							setDirty(true);
						}
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Providers are attached only after all widgets exist, because setInput fills the tables
		// at once; the subscriber providers wait for fSwpConfig and are otherwise attached by the
		// "swpConfig" notification.
		fEventViewer.setContentProvider(new EventContentProvider());
		fEventViewer.setLabelProvider(new EventLabelProvider());
		fEventViewer.setInput(fConfig);
		fEventClassViewer.setContentProvider(new EventClassContentProvider());
		fEventClassViewer.setLabelProvider(new EventClassLabelProvider());
		fEventClassViewer.setInput(fConfig);
		if (fSwpConfig != null) {
			fSubscriberViewer.setContentProvider(new SubscriberContentProvider(fSwpConfig));
			fSubscriberViewer.setLabelProvider(new SubscriberLabelProvider(fSwpConfig));
		}

		// The disabled composite is shown when the threads configuration has messaging turned off,
		// otherwise the enabled page is shown.
		updatePageBook();
		// The main composite is returned even when the page book is showing the notice page.
		return fComposite;
	}

	/**
	 * Records the table as well as forwarding it, so notifyPageActivated can hand the same
	 * provider back to the intermediate later.
	 */
	public void setSelectionProvider(ISelectionProvider provider) {
		fSelectionProvider = provider;
		fSelectionProviderIntermediate.setSelectionProviderDelegate(provider);
	}

	/**
	 * Sets the subscriber section title from the event class selection: one class with display
	 * "Foo" gives "Foo Subscribers", and any other selection gives plain "Subscribers".
	 */
	private void updateLabels() {
		ISelection sel = fEventClassViewer.getSelection();
		if (sel instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) sel;
			if (ssel.size() == 1) {
				fSubscriberSection.setText(new StringBuilder(String.valueOf(
						((MessagingPropertySource) ssel.getFirstElement()).getContainer().getDisplay()))
								.append(" Subscribers").toString());
			} else {
				fSubscriberSection.setText("Subscribers");
			}
		}
	}

	@Override
	public void generateProjectContent(ISynergyProject project, Document configDoc) {
		// Output paths under the project location: the data source goes into the generated source
		// folder, and both headers go into synergy_cfg/ssp_cfg/framework.
		File srcFile = project.getLocation().append(SYNERGY_GEN_SOURCE_FOLDER).append("message_data.c").toFile();
		File portHeaderFile = project.getLocation().append("synergy_cfg/ssp_cfg/framework/sf_message_port.h")
				.toFile();
		File payloadsHeaderFile = project.getLocation().append("synergy_cfg/ssp_cfg/framework/sf_message_payloads.h")
				.toFile();
		try {
			// With messaging on, the model exports all three files; with it off, any earlier
			// output is deleted, and File.canWrite is false for missing files, so only existing
			// writable files are removed.
			if (fSwpConfig.isMessagingEnabled()) {
				fConfig.exportSourceFiles(fSwpConfig, srcFile, portHeaderFile, payloadsHeaderFile, project);
			} else {
				if (srcFile.canWrite()) srcFile.delete();
				if (portHeaderFile.canWrite()) portHeaderFile.delete();
				if (payloadsHeaderFile.canWrite()) payloadsHeaderFile.delete();
			}
		} catch (IOException e) {
			Activator.logException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		// Either component key delivers the full component list; setModules returns true only when
		// the model really changes, and only then is the page marked dirty.
		if (evt.getPropertyName().equals("#AvailableSynergyComponents#")
				|| evt.getPropertyName().equals("#AvailableSynergyComponentSelections#")) {
			if (evt.getNewValue() instanceof List) {
				List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>) evt.getNewValue();
				if (fConfig != null) {
					// this call will return true if there is an "effective" change to the configuration 
					if (fConfig.setModules(components)) {
						setDirty(true);
					}
					// even if there is no "effective" change, refresh the core viewer tables
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							updateEventViewer();
							updateEventClassViewer();
							updatePageBook();
						}
					});
				}
			}
		} else if (evt.getPropertyName().equals("ImportConfigurationFragment")) {
			// Import fragments are queued or loaded at once by importConfigurationFragment,
			// depending on whether the model exists yet.
			if (evt.getNewValue() instanceof Document) {
				importConfigurationFragment((Document) evt.getNewValue());
			}
		} else if (evt.getPropertyName().equals("threadDelete")) {
			// Subscribers bound to the deleted thread id are removed from the model; no table is
			// refreshed here, and notifyPageActivated refreshes the subscriber table later.
			if (evt.getNewValue() instanceof SwpThread) {
				SwpThread thread = (SwpThread) evt.getNewValue();
				if (fConfig != null) {
					fConfig.deleteSubscribers(thread.getId());
				}
			}
		} else if (evt.getPropertyName().equals("swpConfig")) {
			// A new threads configuration rebuilds the subscriber providers, since both are
			// constructed around it, and may switch the page book between its two pages.
			if (evt.getNewValue() instanceof SwpConfiguration) {
				fSwpConfig = (SwpConfiguration) evt.getNewValue();
				if (fSubscriberViewer != null) {
					fSubscriberViewer.setContentProvider(new SubscriberContentProvider(fSwpConfig));
					fSubscriberViewer.setLabelProvider(new SubscriberLabelProvider(fSwpConfig));
				}
				updatePageBook();
			}
		}
	}

	/**
	 * Both refresh helpers do nothing before createContents or openContentDeferred has run,
	 * because the notification that calls them can arrive before either.
	 */
	private void updateEventViewer() {
		if (fEventViewer != null && fConfig != null)
			fEventViewer.setInput(fConfig);
	}
	
	private void updateEventClassViewer() {
		if (fEventClassViewer != null && fConfig != null)
			fEventClassViewer.setInput(fConfig);
	}

	/**
	 * Shows the notice page only when a threads configuration is known and says messaging is off;
	 * with no threads configuration yet, the main page is shown.
	 */
	private void updatePageBook() {
		if (fPageBook == null || fPageBook.isDisposed())
			return;
		boolean disabled = fSwpConfig != null && !fSwpConfig.isMessagingEnabled();
		fPageBook.showPage(disabled ? fPageDisabledComposite : fComposite);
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
	public ImageDescriptor getIcon() {
		return null;
	}

	@Override
	public void setFocus() {
		if (fComposite != null) {
			fComposite.setFocus();
		}
	}

	/**
	 * When the page becomes active it restores the last focused table as the selection source,
	 * registers this page to receive model change callbacks, and refreshes the subscriber table so
	 * thread changes made on other pages show up.
	 */
	@Override
	public void notifyPageActivated(boolean active) {
		if (active) {
			setFocus();
			fSelectionProviderIntermediate.setSelectionProviderDelegate(fSelectionProvider);
			fConfig.setConfigListener(this);
			fSubscriberViewer.refresh();
			updatePageBook();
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
	public String getPageSummaryStatus(boolean allowsHTML) {
		return null;
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * Notifies the parent on every call, even when the flag does not change.
	 */
	protected void setDirty(boolean dirty) {
		isDirty = dirty;
		fParentCallback.notifyDirtyChanged(this);
	}

	/**
	 * Returns null when no parent editor has been set, and the widget factories in createContents
	 * receive that null.
	 */
	protected FormToolkit getToolkit() {
		if (fParentEditor != null) {
			return fParentEditor.getToolkit();
		}
		return null;
	}

	@Override
	public void applyChanges() {
	}

	@Override
	public void notifyParentEditorClosed() {
	}

	private void importConfigurationFragment(Document document) {
		// fragments arriving before openContentDeferred has created the
		// configuration are queued and loaded there
		if (fConfig == null) {
			// Fragments queued here are loaded later by openContentDeferred.
			fImportFragments.add(document);
		} else {
			fConfig.load(document);
		}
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
		return null;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Callback from the model after notifyPageActivated registers this page; it marks the page
	 * dirty and refreshes only the row that changed, and for an event class it also renews the
	 * subscriber section title.
	 */
	@Override
	public void configurationChanged(Object source) {
		setDirty(true);
		if (source instanceof MessagingPropertySource) {
			MessagingContainer container = ((MessagingPropertySource)source).getContainer();
			if (container instanceof MessagingEvent) {
				fEventViewer.update(source, null);
			} else if (container instanceof MessagingEventClass) {
				fEventClassViewer.update(source, null);
				updateLabels();
			}
		}
	}

	/**
	 * Not part of the overridden interface methods above; it returns the fixed summary order
	 * priority.
	 */
	public int getPageSummaryPriority() {
		return SUMMARY_PAGE_ORDER_PRIORITY;
	}

}
