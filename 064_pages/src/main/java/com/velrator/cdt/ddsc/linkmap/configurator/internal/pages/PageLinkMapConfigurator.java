/*
 * Provides the form-editor page that shows and edits a link map configuration. It has an upper
 * table of user-created mappings from input sections to output sections, and a lower checkbox
 * table of default mappings that can be switched on or off. The host calls initialize first.
 * openContent then stores the document, and openContentDeferred builds the LinkMapConfiguration
 * from that document, the BSP configuration last received through propertyChangeNotication, and
 * any fragments imported before it existed. createContents builds both tables over that one shared
 * configuration object. Cell edits, the New and Remove tool items and the check boxes change the
 * model directly and mark the page dirty, and saveContent writes the model back and clears the
 * flag.
 */
package com.velrator.cdt.ddsc.linkmap.configurator.internal.pages;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerOutputSection;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerSectionMapping;
import com.velrator.cdt.ddsc.internal.configurator.model.linkmap.LinkMapConfiguration;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.ToolTip;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;

/**
 * Link Map configurator page session.
 */
public class PageLinkMapConfigurator implements IConfigurationPageSession {

	/**
	 * Value handed out by getPageSummaryPriority.
	 */
	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;

	/* Page constants */
	private static final String PAGE_ID = "LinkMapConfigurator"; //$NON-NLS-1$
	private static final String PAGE_NAME = Messages.PageLinkMapConfigurator_PageName;
	private static final String PAGE_SHORT_NAME = Messages.PageLinkMapConfigurator_PageShortName;
	private static final String PAGE_DESCRIPTION = Messages.PageLinkMapConfigurator_PageDescription;
	/**
	 * Identifier returned by getPageIdPreceding.
	 */
	private static final String PRECEDING_PAGE_ID = "ELCConfigurator"; //$NON-NLS-1$
	/**
	 * Shown by both the cell editor validator and the creation dialog validator whenever the text
	 * matches neither input pattern.
	 */
	private static final String INPUT_SECTION_ERROR = Messages.PageLinkMapConfigurator_InputSectionNameErrorMessage;

	/** Input section display with object, section and symbol */
	private static final Pattern INPUT_DISPLAY_PATTERN = Pattern.compile("([\\w.*?]+)\\(([\\w$.*?]+)\\.([\\w*?]+)\\)"); //$NON-NLS-1$
	/** Input section display without object */
	private static final Pattern NO_OBJECT_INPUT_DISPLAY_PATTERN = Pattern.compile("([\\w$.*?]+)\\.([\\w*?]+)"); //$NON-NLS-1$

	private static final Image NEW_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-add.gif"); //$NON-NLS-1$
	private static final Image REMOVE_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-delete.gif"); //$NON-NLS-1$

	private CheckboxTableViewer fDefaultMappingsViewer;
	private TableViewer fUserMappingsViewer;
	private Composite fComposite;
	/**
	 * Replaced by a freshly built menu on every click of the New tool item; whichever one is
	 * current is disposed in dispose.
	 */
	private Menu fNewUserMappingMenu;
	/**
	 * Its enabled state is set by updateDefaultMappingsViewer from whether the configuration has
	 * any linker sections.
	 */
	private ToolItem fNewUserMappingToolItem;

	private FormEditor fEditor = null;
	private IEditorPageSupport fEditorCallback = null;
	/**
	 * Changed only through setDirty, which also notifies the editor callback; saveContent is what
	 * clears it.
	 */
	private boolean fIsDirty = false;
	/**
	 * Last BSP configuration delivered by a "bspConfig" property change; it is still null if none
	 * arrived before openContentDeferred.
	 */
	private BspConfiguration fBspConfig;
	/**
	 * Null until openContentDeferred runs; the update methods and importConfigurationFragment
	 * check for that, while saveContent, the tool item handlers and the editing support expect it
	 * to exist.
	 */
	private LinkMapConfiguration fConfig;
	/**
	 * Kept by openContent only so openContentDeferred can load it later.
	 */
	private Document fDocument;

	/**
	 * Input dialog with a tool-tip on its text field
	 */
	private class CreateUserMappingDialog extends InputDialog {
		public CreateUserMappingDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
				IInputValidator validator) {
			super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Control control = super.createDialogArea(parent);
			// The text widget exists only after super.createDialogArea has built the area, so the
			// tool tip is set afterwards.
			getText().setToolTipText(Messages.PageLinkMapConfigurator_CreateUserMappingDlg_ToolTip);
			return control;
		}
	}

	/** Input sections editing support */
	private class InputEditingSupport extends EditingSupport {
		/**
		 * Created on the first edit and then reused for every row of the column.
		 */
		private TextCellEditor fEditor = null;

		public InputEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			if (fEditor == null) {
				fEditor = new TextCellEditor((Composite) getViewer().getControl());
				// Returns INPUT_SECTION_ERROR for text that neither pattern matches and null for
				// text that one of them matches.
				fEditor.setValidator(e -> isValidInput((String) e) ? null : INPUT_SECTION_ERROR);
			}
			return fEditor;
		}

		@Override
		protected boolean canEdit(Object element) {
			// Every row of the user mappings table is editable.
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			// The cell edits the mapping's input display string, the same text that setInput
			// parses back into its parts.
			return ((LinkMapConfiguration.LinkMapRecord) element).inputSection().getInputDisplay();
		}

		@Override
		protected void setValue(Object element, Object value) {
			final BspLinkerSectionMapping mapping = ((LinkMapConfiguration.LinkMapRecord) element).inputSection();
			String newValue = (String) value;
			// Unchanged text leaves the model untouched and does not mark the page dirty.
			if (!mapping.getInputDisplay().equals(newValue)) {
				// setInput splits the text into object, section and symbol; text that neither
				// pattern matches leaves the mapping's fields as they were.
				setInput(mapping, newValue);
				// Passing null properties refreshes every column of the edited row.
				getViewer().update(element, null);
				setDirty(true);
			}
		}
	}

	/** Configuration fragments imported before the configuration is created */
	private List<Document> fImportFragments = new ArrayList<Document>();

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	@Override
	public void validate() {
		// Nothing to do
	}

	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback,
			FormEditor editor) {
		// Both the callback and its project are required; setDirty later calls the callback
		// without a check.
		if (parentCallback == null || parentCallback.getDDSCProject() == null) {
			throw new IllegalArgumentException("Null project parameter"); //$NON-NLS-1$
		}
		fEditorCallback = parentCallback;
		// Kept so getToolkit can supply the form toolkit that creates every widget in
		// createContents.
		fEditor = editor;
	}

	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider provider) {
		// Nothing to do
	}

	/**
	 * Create the link map configuration.
	 *
	 * @return {@link LinkMapConfiguration}, not null.
	 */
	private LinkMapConfiguration createLinkMapConfig() {
		return new LinkMapConfiguration();
	}

	@Override
	public void openContent(Document doc) {
		fDocument = doc;
	}

	@Override
	public void openSecureContent(Document doc, Document doc_pa, ICmsisZoneAssignments zam_assignments) {
		// Nothing to do
	}

	@Override
	public void openContentDeferred() {
		// A BSP configuration that arrives after this point is passed in by
		// propertyChangeNotication instead.
		fConfig = createLinkMapConfig();
		fConfig.setBspConfiguration(fBspConfig);
		fConfig.load(fDocument);

		// load possible import fragments
		for (Document importFragment : fImportFragments) {
			// Fragments queued by importConfigurationFragment are applied after the main document,
			// in the order they arrived; the list is not cleared afterwards.
			fConfig.load(importFragment);
		}

	}

	@Override
	public void openPagesCompleted() {

	}

	@Override
	public void openPagesCompletedDeferred() {
		// Nothing to do
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	@Override
	public void saveContent(Document doc, Document doc_pa, Document doc_zam, DDSCReportRecord rr) {
		// A null target document skips the save and leaves the dirty flag set; otherwise fConfig
		// must already have been built by openContentDeferred.
		if (doc != null) {
			fConfig.save(doc);
			fConfig.generateReport(rr);
			setDirty(false);
		}
	}

	@Override
	public Control createContents(final Composite parent) {
		parent.setLayout(new FillLayout());
		// Every widget below comes from getToolkit, so initialize must have supplied a FormEditor
		// before this runs.
		fComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, 0);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginWidth = 2;
		fComposite.setLayout(compositeLayout);

		// The vertical sash splits the height between the user mappings section above and the
		// default mappings section below.
		SashForm sashForm = new SashForm(fComposite, SWT.VERTICAL);
		sashForm.setBackground(fComposite.getBackground());
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Upper composite
		Composite upperComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), sashForm, 0);
		upperComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout upperCompositeLayout = new GridLayout(1, true);
		upperCompositeLayout.marginHeight = 5;
		upperCompositeLayout.marginWidth = 3;
		upperCompositeLayout.marginRight = 1;
		upperCompositeLayout.verticalSpacing = 10;
		upperComposite.setLayout(upperCompositeLayout);

		// User Mappings section
		GridData userMappingsLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Zero minimums and hints mean the section asks for no size of its own and only receives
		// the space it grabs from its sash pane, so a long table scrolls instead of enlarging the
		// page.
		userMappingsLayoutData.minimumHeight = 0;
		userMappingsLayoutData.minimumWidth = 0;
		userMappingsLayoutData.heightHint = 0;
		userMappingsLayoutData.widthHint = 0;
		Section userMappingsSection = getToolkit().createSection(upperComposite, Section.TITLE_BAR);
		userMappingsSection.setLayoutData(userMappingsLayoutData);
		userMappingsSection.setLayout(new GridLayout());
		userMappingsSection.setText(Messages.PageLinkMapConfigurator_UserMappingsSectionName);
		ToolBar userMappingsToolBar = new ToolBar(userMappingsSection, SWT.RIGHT | SWT.FLAT | SWT.WRAP);
		// The tool bar is placed in the section's title bar as its text client.
		userMappingsSection.setTextClient(userMappingsToolBar);
		Composite userMappingsComposite = getToolkit().createComposite(userMappingsSection, SWT.NONE);
		userMappingsSection.setClient(userMappingsComposite);
		TableColumnLayout userMappingsColumnLayout = new TableColumnLayout();
		userMappingsComposite.setLayout(userMappingsColumnLayout);
		fUserMappingsViewer = new TableViewer(getToolkit().createTable(userMappingsComposite,
				SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL));
		GridData userMappingsViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		userMappingsViewerLayoutData.minimumHeight = 0;
		userMappingsViewerLayoutData.minimumWidth = 0;
		userMappingsViewerLayoutData.heightHint = 0;
		userMappingsViewerLayoutData.widthHint = 0;
		fUserMappingsViewer.getTable().setLayoutData(userMappingsViewerLayoutData);

		// Only this input column gets editing support; the output section column is read-only.
		TableViewerColumn userInputSections = new TableViewerColumn(fUserMappingsViewer, SWT.LEFT);
		userInputSections.getColumn().setText(Messages.PageLinkMapConfigurator_InputSectionsColumnName);
		userInputSections.setEditingSupport(new InputEditingSupport(fUserMappingsViewer));
		// Equal weights of 5 and 5 give each column half of the table width.
		userMappingsColumnLayout.setColumnData(userInputSections.getColumn(), new ColumnWeightData(5));

		TableViewerColumn isrColumn = new TableViewerColumn(fUserMappingsViewer, SWT.LEFT);
		isrColumn.getColumn().setText(Messages.PageLinkMapConfigurator_OutputSectionColumnName);
		userMappingsColumnLayout.setColumnData(isrColumn.getColumn(), new ColumnWeightData(5));

		fUserMappingsViewer.getTable().setHeaderVisible(true);
		fUserMappingsViewer.getTable().setLinesVisible(true);
		// With NO_RECREATE, the tool tip stays open while the pointer remains over the area that
		// triggered it.
		ColumnViewerToolTipSupport.enableFor(fUserMappingsViewer, ToolTip.NO_RECREATE);

		// New User Mapping tool item and menu
		fNewUserMappingMenu = new Menu(userMappingsToolBar);
		fNewUserMappingToolItem = new ToolItem(userMappingsToolBar, SWT.PUSH);
		fNewUserMappingToolItem.setText(Messages.PageLinkMapConfigurator_NewUserMappingToolItemName);
		fNewUserMappingToolItem.setToolTipText(Messages.PageLinkMapConfigurator_NewUserMappingToolItemName_ToolTip);
		fNewUserMappingToolItem.setImage(NEW_IMAGE);
		fNewUserMappingToolItem.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Rebuild the menu from the current linker sections
				fNewUserMappingMenu.dispose();
				// The previous menu is disposed first so repeated clicks do not accumulate menus;
				// the new one is parented to the composite passed to createContents.
				fNewUserMappingMenu = new Menu(parent);

				// The menu is rebuilt from the linker sections current at click time, so it
				// follows BSP changes. Only items whose data is a BspLinkerOutputSection react,
				// opening the creation dialog for that section's id.
				UserMappingsMenuUtils.init(fNewUserMappingMenu, fConfig.getLinkerSections(), new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						Object data;
						if ((data = e.widget.getData()) instanceof BspLinkerOutputSection) {
							BspLinkerOutputSection section = (BspLinkerOutputSection) data;
							createUserMapping(section.getId());
						}
					}
				});
				// Shows the freshly built menu as a pop-up right away.
				fNewUserMappingMenu.setVisible(true);
			}
		});

		// Delete User Mapping tool item
		ToolItem removeUserMappingToolItem = new ToolItem(userMappingsToolBar, SWT.PUSH);
		removeUserMappingToolItem.setText(Messages.PageLinkMapConfigurator_RemoveUserMappingToolItemName);
		removeUserMappingToolItem.setToolTipText(Messages.PageLinkMapConfigurator_RemoveUserMappingToolItemName_ToolTip);
		removeUserMappingToolItem.setImage(REMOVE_IMAGE);
		// Starts disabled; the selection listener below enables it only while the selection is
		// non-empty.
		removeUserMappingToolItem.setEnabled(false);
		removeUserMappingToolItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				deleteSelectedUserMappings();
			}
		});

		// Enable the delete button when a User Mapping is selected
		fUserMappingsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				removeUserMappingToolItem.setEnabled(!event.getSelection().isEmpty());
			}
		});

		// Initialize user mappings
		fUserMappingsViewer.setContentProvider(new UserMappingsContentProvider());
		fUserMappingsViewer.setLabelProvider(new MappingsLabelProvider());
		// Does nothing if openContentDeferred has not built fConfig yet.
		updateUserMappingsViewer();

		// Lower composite
		Composite lowerComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), sashForm, 0);
		lowerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout lowerCompositeLayout = new GridLayout(1, true);
		lowerCompositeLayout.marginHeight = 5;
		lowerCompositeLayout.marginWidth = 3;
		lowerCompositeLayout.marginRight = 1;
		lowerCompositeLayout.verticalSpacing = 10;
		lowerComposite.setLayout(lowerCompositeLayout);

		// Default Mappings section
		GridData defaultMappingsLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		defaultMappingsLayoutData.minimumHeight = 0;
		defaultMappingsLayoutData.minimumWidth = 0;
		defaultMappingsLayoutData.heightHint = 0;
		defaultMappingsLayoutData.widthHint = 0;
		Section defaultMappingsSection = getToolkit().createSection(lowerComposite, Section.TITLE_BAR);
		defaultMappingsSection.setLayoutData(defaultMappingsLayoutData);
		defaultMappingsSection.setLayout(new GridLayout());
		defaultMappingsSection.setText(Messages.PageLinkMapConfigurator_DefaultMappingsSectionName);
		Composite defaultMappingsComposite = getToolkit().createComposite(defaultMappingsSection, SWT.NONE);
		defaultMappingsSection.setClient(defaultMappingsComposite);
		TableColumnLayout defaultMappingsColumnLayout = new TableColumnLayout();
		defaultMappingsComposite.setLayout(defaultMappingsColumnLayout);
		fDefaultMappingsViewer = new CheckboxTableViewer(getToolkit().createTable(defaultMappingsComposite,
				SWT.FULL_SELECTION | SWT.CHECK | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL));
		GridData defaultMappingsViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		defaultMappingsViewerLayoutData.minimumHeight = 0;
		defaultMappingsViewerLayoutData.minimumWidth = 0;
		defaultMappingsViewerLayoutData.heightHint = 0;
		defaultMappingsViewerLayoutData.widthHint = 0;
		fDefaultMappingsViewer.getTable().setLayoutData(defaultMappingsViewerLayoutData);

		TableViewerColumn defaultInputSectionsColumn = new TableViewerColumn(fDefaultMappingsViewer, SWT.LEFT);
		defaultInputSectionsColumn.getColumn().setText(Messages.PageLinkMapConfigurator_InputSectionsColumnName);
		defaultMappingsColumnLayout.setColumnData(defaultInputSectionsColumn.getColumn(), new ColumnWeightData(5));

		TableViewerColumn defaultOutputSectionColumn = new TableViewerColumn(fDefaultMappingsViewer, SWT.LEFT);
		defaultOutputSectionColumn.getColumn().setText(Messages.PageLinkMapConfigurator_OutputSectionColumnName);
		defaultMappingsColumnLayout.setColumnData(defaultOutputSectionColumn.getColumn(), new ColumnWeightData(5));

		fDefaultMappingsViewer.getTable().setHeaderVisible(true);
		fDefaultMappingsViewer.getTable().setLinesVisible(true);
		ColumnViewerToolTipSupport.enableFor(fDefaultMappingsViewer, ToolTip.NO_RECREATE);

		fDefaultMappingsViewer.setContentProvider(new DefaultMappingsContentProvider());
		fDefaultMappingsViewer.setLabelProvider(new MappingsLabelProvider());
		// Default mappings are ordered by getComparableName, which for a record is its input
		// display string, using case-sensitive String order.
		fDefaultMappingsViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				return getComparableName(e1).compareTo(getComparableName(e2));
			}
		});

		// Handle default mappings activation/deactivation
		fDefaultMappingsViewer.addCheckStateListener(event -> {
			final Object element;
			if ((element = event.getElement()) instanceof LinkMapConfiguration.LinkMapRecord) {
				final LinkMapConfiguration.LinkMapRecord lmr = (LinkMapConfiguration.LinkMapRecord) element;
				// The check state is written straight into the model mapping; isChecked below
				// reads the same flag back on every refresh.
				lmr.inputSection().setActive(event.getChecked());
				setDirty(true);
			}
		});

		// Initialize default mappings
		fDefaultMappingsViewer.setCheckStateProvider(new ICheckStateProvider() {

			@Override
			public boolean isGrayed(Object element) {
				// No row is ever shown grayed.
				return false;
			}

			@Override
			public boolean isChecked(Object element) {
				if ((element instanceof LinkMapConfiguration.LinkMapRecord)
						&& ((LinkMapConfiguration.LinkMapRecord) element).inputSection().isActive()) {
					return true;
				}
				return false;
			}
		});
		// Also sets the New tool item's enabled state, which is safe because that item was created
		// earlier in this method.
		updateDefaultMappingsViewer();

		return fComposite;
	}

	@Override
	public void generateProjectContent(IDDSCProject iddscProject, Document doc) {
		// Nothing to do
	}

	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		// Property names are matched exactly; any other event, or a new value of the wrong type,
		// is ignored.
		if ("bspConfig".equals(evt.getPropertyName())) { //$NON-NLS-1$
			Object newValue;
			if ((newValue = evt.getNewValue()) instanceof BspConfiguration) {
				BspConfiguration bspConfig = (BspConfiguration) newValue;
				fBspConfig = bspConfig;
				// Before openContentDeferred only the field is stored, and openContentDeferred
				// applies it when it builds fConfig.
				if (fConfig != null) {
					fConfig.setBspConfiguration(fBspConfig);
					updateDefaultMappingsViewer();
					updateUserMappingsViewer();
				}
			}
		} else if ("ImportConfigurationFragment".equals(evt.getPropertyName())) {//$NON-NLS-1$
			Object newValue;
			if ((newValue = evt.getNewValue()) instanceof Document) {
				Document fragment = (Document) newValue;
				importConfigurationFragment(fragment);
			}
		}

	}

	/**
	 * Import a configuration fragment
	 *
	 * @param document fragment to import
	 */
	private void importConfigurationFragment(Document document) {
		// Fragments that arrive before fConfig exists are queued for openContentDeferred; later
		// ones are loaded at once, without refreshing either viewer or marking the page dirty
		// here.
		if (fConfig == null) {
			fImportFragments.add(document);
		} else {
			fConfig.load(document);
		}
	}

	private void updateDefaultMappingsViewer() {
		if ((fDefaultMappingsViewer != null) && (fConfig != null)) {
			fDefaultMappingsViewer.setInput(fConfig);
			// A non-null viewer means createContents has already created the tool item. The item
			// is enabled only when at least one linker section exists to map to.
			fNewUserMappingToolItem.setEnabled(!fConfig.getLinkerSections().isEmpty());
		}
	}

	private void updateUserMappingsViewer() {
		if ((fUserMappingsViewer != null) && (fConfig != null)) {
			// Both viewers take the whole configuration object as their input.
			fUserMappingsViewer.setInput(fConfig);
		}
	}

	/**
	 * Validate an input string
	 *
	 * @param input to validate
	 * @return TRUE if OK, else FALSE
	 */
	private boolean isValidInput(String input) {
		// "main.o(.text.foo)" matches the first pattern as object "main.o", section ".text" and
		// symbol "foo", because the symbol part allows no dots and so the last dot inside the
		// parentheses does the split. ".data.buf" matches the second pattern as section ".data"
		// and symbol "buf". ".text" alone matches neither, since at least one character must come
		// before the dot that starts the symbol. Only the first pattern allows parentheses, so no
		// text matches both.
		if (INPUT_DISPLAY_PATTERN.matcher(input).matches() || NO_OBJECT_INPUT_DISPLAY_PATTERN.matcher(input).matches()) {
			return true;
		}
		return false;
	}

	/**
	 * Open a dialog for creation of a new user mapping
	 *
	 * @param sectionId Linker section identifier
	 */
	private void createUserMapping(String sectionId) {
		InputDialog dialog = new CreateUserMappingDialog(fComposite.getShell(),
				Messages.PageLinkMapConfigurator_CreateUserMappingDlg_Title,
				Messages.PageLinkMapConfigurator_CreateUserMappingDlg_Description, null, new IInputValidator() {

					@Override
					public String isValid(String newText) {
						// Empty text gets a non-null result, the text itself rather than
						// INPUT_SECTION_ERROR, which keeps the dialog's OK button disabled.
						if (newText.isEmpty()) {
							return newText;
						}
						if (isValidInput(newText)) {
							return null;
						}
						return INPUT_SECTION_ERROR;
					}
				});
		if (dialog.open() == InputDialog.OK) {
			// The object form is tried first, so "main.o(.text.foo)" becomes
			// createUserMapping(sectionId, "main.o", ".text", "foo", null).
			Matcher matcher = INPUT_DISPLAY_PATTERN.matcher(dialog.getValue());
			if (matcher.matches()) {
				fConfig.createUserMapping(sectionId, matcher.group(1), matcher.group(2), matcher.group(3), null);
				// The table is refreshed before the page is marked dirty so the new row is visible
				// when the editor reacts.
				updateUserMappingsViewer();
				setDirty(true);
			} else {
				Matcher noObjectMatcher = NO_OBJECT_INPUT_DISPLAY_PATTERN.matcher(dialog.getValue());
				if (noObjectMatcher.matches()) {
					// Without an object the wildcard "*" is stored as the object, so ".data.buf"
					// becomes ("*", ".data", "buf").
					fConfig.createUserMapping(sectionId, "*", noObjectMatcher.group(1), noObjectMatcher.group(2), null); //$NON-NLS-1$
					updateUserMappingsViewer();
					setDirty(true);
				}
			}
		}
	}

	/**
	 * Delete the selected user mapping
	 */
	private void deleteSelectedUserMappings() {
		// Each selected record's input section mapping is removed from the model before the table
		// is refreshed once.
		for (Object object : fUserMappingsViewer.getStructuredSelection().toList()) {
			if (object instanceof LinkMapConfiguration.LinkMapRecord) {
				final LinkMapConfiguration.LinkMapRecord mapping = (LinkMapConfiguration.LinkMapRecord) object;
				fConfig.deleteUserMapping(mapping.inputSection());
			}
		}
		updateUserMappingsViewer();
		// The page is marked dirty even if no selected element was a LinkMapRecord.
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
	public void notifyPageActivated(boolean pageIsVisible) {
		// Focus moves only when the page becomes visible.
		if (pageIsVisible) {
			setFocus();
		}
	}

	@Override
	public IEditorPart getPageEditor() {
		return null;
	}

	@Override
	public String getPageSummaryDescription() {
		return Messages.PageLinkMapConfigurator_PageSummaryDescription;
	}

	@Override
	public int getPageSummaryPriority() {
		return SUMMARY_PAGE_ORDER_PRIORITY;
	}

	@Override
	public String getPageSummaryStatus(boolean asHTML) {
		return null;
	}

	@Override
	public boolean isDirty() {
		return fIsDirty;
	}

	/**
	 * Called when dirty state changes
	 *
	 * @param dirty flag
	 */
	protected void setDirty(boolean dirty) {
		fIsDirty = dirty;
		// Requires initialize to have stored the callback; the editor is notified on every call,
		// even when the flag does not change.
		fEditorCallback.notifyDirtyChanged(this);
	}

	protected FormToolkit getToolkit() {
		if (fEditor != null) {
			// Without an editor this returns null, and createContents cannot build its widgets.
			return fEditor.getToolkit();
		}
		return null;
	}

	@Override
	public void applyChanges() {
	}

	@Override
	public void notifyParentEditorClosed() {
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
		// Only the menu is disposed here; the other widgets are children of the composite given to
		// createContents and are disposed along with it.
		if (fNewUserMappingMenu != null) {
			fNewUserMappingMenu.dispose();
		}
	}

	/**
	 * Get a comparable name from an object. For a {@link LinkMapConfiguration.LinkMapRecord}, the input display is
	 * used.
	 *
	 * @param element Element from which is provided the name
	 * @return String displayed for the specified element
	 */
	private static String getComparableName(Object element) {
		if (element instanceof LinkMapConfiguration.LinkMapRecord) {
			final LinkMapConfiguration.LinkMapRecord record = (LinkMapConfiguration.LinkMapRecord) element;
			return record.inputSection().getInputDisplay();
		}
		// Any element other than a LinkMapRecord falls back to its toString text.
		return element.toString();
	}

	/**
	 * Update the specified section mapping with the specified input display
	 *
	 * @param mapping Section mapping to update
	 * @param inputDisplay String to set in the mapping
	 */
	private static void setInput(BspLinkerSectionMapping mapping, String inputDisplay) {
		// Same split as createUserMapping, except that the existing mapping's three fields are
		// overwritten in place and no-object text stores "*" as the object.
		final Matcher matcher = INPUT_DISPLAY_PATTERN.matcher(inputDisplay);
		if (matcher.matches()) {
			mapping.setInputObject(matcher.group(1));
			mapping.setInputSection(matcher.group(2));
			mapping.setInputSymbol(matcher.group(3));
		} else {
			final Matcher noObjectMatcher = NO_OBJECT_INPUT_DISPLAY_PATTERN.matcher(inputDisplay);
			if (noObjectMatcher.matches()) {
				mapping.setInputObject("*"); //$NON-NLS-1$
				mapping.setInputSection(noObjectMatcher.group(1));
				mapping.setInputSymbol(noObjectMatcher.group(2));
			}
		}

	}
}
