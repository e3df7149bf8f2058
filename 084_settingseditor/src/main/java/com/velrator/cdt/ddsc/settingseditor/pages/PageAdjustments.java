package com.velrator.cdt.ddsc.settingseditor.pages;

import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.external.processor.DdscBundleChainProcessor;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscAdjustmentProcessor;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscAdjustmentProcessor.DdscAdjustment;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.packs.migration.assistant.FSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.settingseditor.internal.editors.DDSCSettingsEditor;
import com.velrator.cdt.ddsc.settingseditor.internal.pages.Messages;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@SuppressWarnings("restriction")
public class PageAdjustments implements IConfigurationPageSession {

	private static final String SOLUTION_BUILD_CONFIG_NAME = "build"; //$NON-NLS-1$
	private static final String FSP_CONFIG_EDITOR_ID = "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSettingsEditor"; //$NON-NLS-1$
	private static final String SWP_CONFIG_PAGE_ID = "SWPConfigurator"; //$NON-NLS-1$
	private static final String SELECTION_CONFIG_ID = "configId"; //$NON-NLS-1$
	private static final String SELECTION_MODULE_ID = "moduleId"; //$NON-NLS-1$
	private static final String SELECTION_PROPERTY_ID = "propertyId"; //$NON-NLS-1$

	private FormEditor fParentEditor = null;
	private IConfigurationSettingsProvider fSettingsProvider = null;

	private IDDSCProject fDdscProject;
	private IDeviceFamilyContext fFamilyContext;

	private TreeViewer fAdjustmentsTreeViewer;

	private DdscAdjustmentProcessor fAdjustmentProcessor;
	private DdscBundleChainProcessor fBundleChainProcessor;

	/**
	 * This class holds a Adjustment that has a project name, Module name and Property name resolve.
	 * This is used, in combination with DdscAdjustment, as a Tree view data.
	 */
	private class ProjectAdjustment {
		private DdscAdjustment fAdjustment;
		private String fProjectName;
		private String fModuleName;
		private String fPropertyName;

		public ProjectAdjustment(DdscAdjustment adjustment) {
			fAdjustment = adjustment;
		}

		public int getProjectOrdinal() {
			return fAdjustment.getProjectOrdinal();
		}

		public String getProjectName() {
			return fProjectName;
		}

		public void setProjectName(String projectName) {
			fProjectName = projectName;
		}

		public String getConfigId() {
			return fAdjustment.getConfigId();
		}

		public String getModuleId() {
			return fAdjustment.getModuleId();
		}

		public String getModuleName() {
			return fModuleName;
		}

		public void setModuleName(String moduleName) {
			fModuleName = moduleName;
		}

		public String getPropertyId() {
			return fAdjustment.getPropertyId();
		}

		public String getPropertyName() {
			return fPropertyName;
		}

		public void setPropertyName(String propertyName) {
			fPropertyName = propertyName;
		}

	}

	/**
	 * This class is the content provider for the {@link TreeViewer} in this page.
	 * It establishes the hierarchy {@code projectOrdinal -> List<Adjustment>}.
	 * @see ITreeContentProvider
	 */
	private class AdjustmentsContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof Map<?, ?>) {
				Map<?, ?> adjustments = (Map<?, ?>) inputElement;
				return adjustments.keySet().toArray();
			}
			return new Object[0];
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof Integer) {
				int projectOrdinal = ((Integer) parentElement).intValue();
				// The empty default keeps getChildren safe for an ordinal without adjustments.
				return fAdjustments.getOrDefault(projectOrdinal, new ArrayList<ProjectAdjustment>()).toArray();
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof ProjectAdjustment) {
				// Returns the Integer ordinal, the same object type used as root elements, so the
				// viewer can link a child row to its project row.
				return ((ProjectAdjustment) element).getProjectOrdinal();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			if (getChildren(element).length > 0) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Keys are 1-based project ordinals; each value list is non-empty once filled by openContent.
	 */
	private Map<Integer, List<ProjectAdjustment>> fAdjustments = new TreeMap<Integer, List<ProjectAdjustment>>();

	@Override
	public String getPageId() {
		return "SolutionAdjustments"; //$NON-NLS-1$
	}

	@Override
	public String getPageName() {
		return Messages.PageAdjustments_PageName;
	}

	@Override
	public String getPageShortName() {
		return Messages.PageAdjustments_PageName;
	}

	public String getPageDescription() {
		return null;
	}

	@Override
	public String getPageIdPreceding() {
		return "MemoryPartitions"; //$NON-NLS-1$
	}

	public ImageDescriptor getIcon() {
		return null;
	}

	@Override
	public Image getPageImage() {
		return null;
	}

	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		fSettingsProvider = settingsProvider;
	}

	@Override
	public Control createContents(Composite parent) {
		parent.setLayout(GridLayoutFactory.fillDefaults().create());

		Composite contentComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		contentComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).minSize(0, 0).hint(0, 0).create());

		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		contentComposite.setLayout(treeColumnLayout);

		// TreeViewer that shows all the Adjustments, organized by Project to show its Modules and Properties.
		fAdjustmentsTreeViewer = new TreeViewer(contentComposite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		Tree asignmentsTree = fAdjustmentsTreeViewer.getTree();
		asignmentsTree.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).minSize(0, 0).hint(0, 0).create());
		asignmentsTree.setHeaderVisible(true);
		asignmentsTree.setLinesVisible(true);
		fAdjustmentsTreeViewer.setContentProvider(new AdjustmentsContentProvider());

		// Module Column
		TreeViewerColumn moduleColumn = new TreeViewerColumn(fAdjustmentsTreeViewer, SWT.NONE);
		treeColumnLayout.setColumnData(moduleColumn.getColumn(), new ColumnWeightData(5));
		moduleColumn.getColumn().setText(Messages.PageAdjustments_Column_Module);
		moduleColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Integer) {
					// Project row: show project name in Module column.
					int projectOrdinal = ((Integer) element).intValue();
					// Safe to read element 0: a project ordinal only becomes a tree root in
					// openContent when at least one adjustment is added under it, so its list is
					// never empty. All entries share one project name, set together in
					// openContentDeferred.
					return fAdjustments.get(projectOrdinal).get(0).getProjectName();
				} else if (element instanceof ProjectAdjustment) {
					// Property row: Show Module name in Module column.
					return ((ProjectAdjustment) element).getModuleName();
				}
				return null;
			}
		});

		// Property Column
		TreeViewerColumn propertyColumn = new TreeViewerColumn(fAdjustmentsTreeViewer, SWT.NONE);
		treeColumnLayout.setColumnData(propertyColumn.getColumn(), new ColumnWeightData(5));
		propertyColumn.getColumn().setText(Messages.PageAdjustments_Column_Property);
		propertyColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof ProjectAdjustment) {
					// Property row: Show Property name in Property column. Project row: nothing in this column.
					return ((ProjectAdjustment) element).getPropertyName();
				}
				return null;
			}
		});

		// 'Fix' column. Will hold the '->' buttons for opening the property page.
		TreeViewerColumn fixColumn = new TreeViewerColumn(fAdjustmentsTreeViewer, SWT.NONE);
		treeColumnLayout.setColumnData(fixColumn.getColumn(), new ColumnWeightData(1));
		fixColumn.getColumn().setText(Messages.PageAdjustments_Column_Fix);
		fixColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Nothing so far. Buttons will be programmatically added in this column.
				return null;
			}
		});

		return contentComposite;
	}

	private FormToolkit getToolkit() {
		// Null until initialize supplies the parent editor.
		return (fParentEditor != null) ? fParentEditor.getToolkit() : null;
	}

	@Override
	public void validate() {
	}

	public boolean canFlipToNextPage() {
		return false;
	}

	@Override
	public void propertyChangeNotication(PropertyChangeEvent propertyChangeEvent) {
	}

	@Override
	public void generateProjectContent(IDDSCProject ddscProject, Document document) {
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
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback, FormEditor parentEditor) {
		this.fParentEditor = parentEditor;
		this.fDdscProject = parentCallback.getDDSCProject();
		this.fFamilyContext = fDdscProject.getDeviceFamilyContext();
	}

	@Override
	public void openContent(Document configurationDocument) {
		fAdjustmentProcessor = new DdscAdjustmentProcessor();
		fAdjustmentProcessor.load(configurationDocument);

		for (DdscAdjustment adjustment : fAdjustmentProcessor.getAdjustments()) {
			// Adjustments are grouped by project ordinal; the TreeMap keeps project rows sorted in
			// ascending ordinal order in the tree.
			fAdjustments.computeIfAbsent(adjustment.getProjectOrdinal(), x -> new ArrayList<ProjectAdjustment>()).add(new ProjectAdjustment(adjustment));
		}

		fBundleChainProcessor = new DdscBundleChainProcessor();
		fBundleChainProcessor.load(configurationDocument);
	}

	@Override
	public void openContentDeferred() {
		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(fFamilyContext);
		ModulesModel modulesModel = new ModulesModel(fFamilyContext);
		List<ModuleDetails> packComponents = packManager.getPackComponentsList();
		modulesModel.addPackModules(packComponents);

		// The FSP version filters the available components and is also given to the migration
		// assistant used by every per-project configuration.
		String fspVersion = fSettingsProvider.getSettingString("#FSPVersion#"); //$NON-NLS-1$
		List<AvailableDDSCComponent> availableComponents = ModuleUtils.getModulesListForAvailableModulesEvent(modulesModel.getAllModules(), fspVersion,
				null, fFamilyContext, new NullProgressMonitor());

		for (Map.Entry<Integer, List<ProjectAdjustment>> entry : fAdjustments.entrySet()) {
			// A fresh configuration is built per project ordinal, so modules resolved for one
			// project never leak into another's name lookup.
			SwpConfiguration swpConfiguration = new SwpConfiguration("swp", fFamilyContext, false, false, null); //$NON-NLS-1$
			swpConfiguration.init(availableComponents, new FSPComponentMigrationAssistant(fFamilyContext, fspVersion));
			int projectOrdinal = entry.getKey().intValue();

			// Load the swp configuration for the project ordinal.
			Document projectConfig = getProjectConfigurationDocument(projectOrdinal);
			// If no configuration document can be parsed, the configuration stays empty, so module
			// and property names remain null and those columns show blank.
			if (projectConfig != null) {
				swpConfiguration.load(projectConfig);
			}

			// Find proper names for the Module and property ids.
			String projectName = getProjectName(projectOrdinal);
			for (ProjectAdjustment adjustment : entry.getValue()) {
				adjustment.setProjectName(projectName);
				SwpModule swpModule = getModule(swpConfiguration, adjustment.getConfigId(), adjustment.getModuleId());
				if (swpModule != null) {
					adjustment.setModuleName(swpModule.getDisplay());
					SwpProperty property = getProperty(swpModule, adjustment.getPropertyId());
					if (property != null) {
						adjustment.setPropertyName(property.getDisplay());
					}
				}
			}
		}

	}

	/**
	 * Get the Project name based on the project ordinal value.
	 * @param projectOrdinal The index of the Project inside the bundle.
	 * @return Project name.
	 */
	protected String getProjectName(int projectOrdinal) {
		// A workspace project's name is preferred over the name of the project adapted from the
		// smart bundle.
		IProject project = getIProject(projectOrdinal, false);
		if (project != null) {
			return project.getName();
		}

		IDDSCProject ddscProject = getDdscProject(projectOrdinal);
		if (ddscProject != null) {
			return ddscProject.getName();
		}

		// Fallback label when neither a workspace project nor a bundle project can be found, e.g.
		// "Project 3".
		return "Project " + projectOrdinal; //$NON-NLS-1$
	}

	/**
	 * Find the project associated to the project ordinal from inside the bundle.
	 * @param projectOrdinal The index of the Project inside the bundle.
	 * @return IProject associated to projectOrdinal.
	 */
	private IProject getProject(int projectOrdinal) {
		// Project ordinals are 1-based while the bundle chain list is 0-based, so ordinal 2 reads
		// bundle chain entry 1.
		int bundleIndex = projectOrdinal - 1;

		String bundlePath = getSmartBundlePath(bundleIndex);
		if (bundlePath != null) {
			IFile bundleFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(bundlePath));
			if (bundleFile != null) {
				return bundleFile.getProject();
			}
		}

		return null;
	}

	/**
	 * Get the path for the smart bundle associated to the bundle index.
	 * @param bundleIndex The index of the bundle.
	 * @return Path to the bundle.
	 */
	protected String getSmartBundlePath(int bundleIndex) {
		try {
			// Out-of-range indexes, including the -1 produced by ordinal 0, return null instead of
			// throwing, so callers must handle a null path.
			if (bundleIndex < 0 || bundleIndex >= fBundleChainProcessor.getBundleChain().size())
				return null;

			String bundlePath = fBundleChainProcessor.getBundleChain().get(bundleIndex);
			// Chain entries may hold workspace string variables; they are expanded here so the
			// result can be used as a file system path.
			return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(bundlePath);
		} catch (CoreException e) {
			ILog.get().error("Error getting Smart Bundle path", e); //$NON-NLS-1$
		}

		return null;

	}

	/**
	 * Parse the DDSCProjectConfiguration document for the project ordinal.
	 * @param projectOrdinal The index of the Project inside the bundle.
	 * @return The parsed document.
	 */
	protected Document getProjectConfigurationDocument(int projectOrdinal) {
		File configFile = getConfigFile(projectOrdinal);
		if (configFile != null) {
			try {
				return DocumentUtils.parseDocument(configFile);
			} catch (SAXException e) {
				ILog.get().error("Error loading project configuration document", e); //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * Get the DDSCProjectConfiguration file for the project ordinal.
	 * @param projectOrdinal The index of the Project inside the bundle.
	 * @return The DDSCProjectConfiguration file.
	 */
	protected File getConfigFile(int projectOrdinal) {
		IProject project = getIProject(projectOrdinal, false);
		File configFile = null;
		if (project != null) {
			// For real projects, use the project configuration file inside the project location.
			IPath projectConfigPath = project.getLocation().append(CommonProjectUtils.getProjectConfigurationFileName());
			configFile = projectConfigPath.toFile();
		} else {
			// For smart bundles, use the configuration file of the DDSC project.
			IDDSCProject ddscProject = getDdscProject(projectOrdinal);
			if (ddscProject != null) {
				configFile = ddscProject.getConfigurationFile();
			}
		}
		return configFile;
	}

	/**
	 * Find the module that matches the module id, its factory id or the configuration id,
	 * starting from the swp module ordered structure.
	 * Modules, Factories, etc.
	 * @param swpConfiguration The swp configuration at that level.
	 * @param configId The configuration id.
	 * @param moduleId The module id.
	 * @return The matching module, or {@code null} if not found.
	 */
	private SwpModule getModule(SwpConfiguration swpConfiguration, String configId, String moduleId) {
		for (SwpModule module : swpConfiguration.getModules()) {
			// Matches on the module id, its factory id, or the factory's config id, and returns
			// the first module that satisfies any of the three, so module order decides the result
			// when several match.
			if (module.getId().equals(moduleId) || module.getFactory().getId().equals(moduleId) || module.getFactory().getModuleConfigId().equals(configId))
				return module;
		}
		return null;
	}

	/**
	 * Find a property with a matching property id from a swp module.
	 * @param swpModule The swp module that contains the property to be search.
	 * @param propertyId The property id.
	 * @return The matching property, or {@code null} if not found.
	 */
	private SwpProperty getProperty(SwpModule swpModule, String propertyId) {
		// Properties not defined on the module itself are looked up in the factory's module
		// configuration.
		SwpProperty property = swpModule.getProperty(propertyId);
		if (property == null) {
			property = swpModule.getFactory().getModuleConfig().getProperty(propertyId);
		}
		return property;
	}

	@Override
	public void openPagesCompleted() {
	}

	@Override
	public void openPagesCompletedDeferred() {

		// Input and buttons are set on the UI thread later, after openContentDeferred has resolved
		// the project, module and property names the label providers read.
		getShell().getDisplay().asyncExec(() -> {
			fAdjustmentsTreeViewer.setInput(fAdjustments);
			createFixButtons();
		});
	}

	private Shell getShell() {
		return fParentEditor.getSite().getWorkbenchWindow().getShell();
	}

	private void createFixButtons() {
		// Items must be expanded first so that the child TreeItems exist; with collapsed parents
		// the inner loop would find no items and no buttons would be created.
		fAdjustmentsTreeViewer.expandAll();

		for (TreeItem projectItem : fAdjustmentsTreeViewer.getTree().getItems()) {
			for (TreeItem fixItem : projectItem.getItems()) {
				TreeEditor fixEditor = new TreeEditor(fAdjustmentsTreeViewer.getTree());
				fixEditor.horizontalAlignment = SWT.LEFT;
				fixEditor.grabHorizontal = true;
				Button fixButton = createFixButton(fixItem);
				// Column 2 is the 'Fix' column, the third column created in createContents;
				// reordering the columns requires changing this index.
				fixEditor.setEditor(fixButton, fixItem, 2);
			}
		}

	}

	private Button createFixButton(TreeItem treeItem) {
		Button fixButton = new Button(fAdjustmentsTreeViewer.getTree(), SWT.PUSH);
		fixButton.setText("->"); //$NON-NLS-1$
		fixButton.addListener(SWT.Selection, event -> {
			// Selecting the item first makes the viewer's structured selection match the button's
			// row, so the adjustment is read through the viewer rather than from the raw TreeItem.
			fAdjustmentsTreeViewer.getTree().select(treeItem);
			Object firstElement = fAdjustmentsTreeViewer.getStructuredSelection().getFirstElement();
			if (firstElement instanceof ProjectAdjustment) {
				ProjectAdjustment adjustment = (ProjectAdjustment) firstElement;
				// A project ordinal is 1-based and names bundle ordinal-1 in the chain; its
				// preceding bundle is one further back, so ordinal 3 checks bundle index 1, and
				// ordinal 1 gives -1, which falls back to the solution bundle path.
				int precedingBundleIndex = adjustment.getProjectOrdinal() - 2;
				String precedingBundlePath = (precedingBundleIndex >= 0) ? getSmartBundlePath(precedingBundleIndex) : getSolutionBundlePath();
				if (precedingBundlePath != null) {
					// The preceding bundle file must exist on disk before the editor is opened;
					// otherwise the user gets an error dialog and nothing is opened. A null path
					// does neither.
					if (new File(precedingBundlePath).isFile()) {
						Optional.ofNullable(PlatformUI.getWorkbench().getActiveWorkbenchWindow()).map(IWorkbenchWindow::getActivePage)
								.ifPresent(workbenchPage -> openEditor(workbenchPage, adjustment));
					} else {
						MessageDialog.openError(getShell(), Messages.PageAdjustments_Error_Title, Messages.PageAdjustments_Error_PrecedingBundle);
					}
				}
			}
		});
		return fixButton;
	}

	protected String getSolutionBundlePath() {
		// Builds <project location>/build/<project name>.sbd, the solution bundle used as the
		// predecessor of project ordinal 1.
		return fDdscProject.getLocation().append(SOLUTION_BUILD_CONFIG_NAME).append(fDdscProject.getName()).addFileExtension("sbd").toString(); //$NON-NLS-1$
	}

	/**
	 * Opens the editor for the DDSC project associated to the adjustment.
	 * <p>
	 * If the project is opened in the workspace, the real project editor will be displayed.
	 * <p>
	 * If the {@link ProjectAdjustment} is in {@code Project 1}, the editor for the project bundle will be opened.
	 * <p>
	 * Finally, if an intermediate {@link ProjectAdjustment} is selected, it will have a bundle index higher than 0,
	 * pointing to a bundle index containing the corresponding {@link IDDSCProject}.
	 * @param workbenchPage   The current workbench page.
	 * @param projectAdjustment The selected {@link ProjectAdjustment}.
	 */
	protected void openEditor(IWorkbenchPage workbenchPage, ProjectAdjustment projectAdjustment) {
		// The Properties view is shown first so that the selected property's details are visible
		// once the page selection is applied.
		openPropertiesView(workbenchPage);
		IEditorPart editorPart = getEditorPart(workbenchPage, projectAdjustment);
		if (editorPart instanceof DDSCSettingsEditor) {
			DDSCSettingsEditor ddscSettingsEditor = (DDSCSettingsEditor) editorPart;
			IFormPage swpConfigurationPage = ddscSettingsEditor.setActivePage(SWP_CONFIG_PAGE_ID);
			if (swpConfigurationPage instanceof ConfigPageCompositeWrapper) {
				ConfigPageCompositeWrapper compositeWrapper = (ConfigPageCompositeWrapper) swpConfigurationPage;
				// Select module and property if there is one.
				Map<String, Object> selectionMap = new HashMap<String, Object>();
				// The config id takes precedence over the module id; when neither is set, no
				// selection is made and the editor stays on the configurator page.
				if (projectAdjustment.getConfigId() != null) {
					selectionMap.put(SELECTION_CONFIG_ID, projectAdjustment.getConfigId());
				} else if (projectAdjustment.getModuleId() != null) {
					selectionMap.put(SELECTION_MODULE_ID, projectAdjustment.getModuleId());
				} else {
					return;
				}
				selectionMap.put(SELECTION_PROPERTY_ID, projectAdjustment.getPropertyId());
				compositeWrapper.getPageConfiguration().setSelection(selectionMap);
			}
		}
	}

	/**
	 * Returns the editor where the selected {@link ProjectAdjustment} can be fixed.
	 * @param workbenchPage   The current workbench page.
	 * @param projectAdjustment The selected {@link ProjectAdjustment}.
	 * @return The corresponding editor part.
	 */
	protected IEditorPart getEditorPart(IWorkbenchPage workbenchPage, ProjectAdjustment projectAdjustment) {
		// Passing true opens a closed workspace project before its editor is used; the name and
		// config file lookups pass false and only read the project.
		IProject project = getIProject(projectAdjustment.getProjectOrdinal(), true);
		if (project != null) {
			return openFspConfigEditor(workbenchPage, project);
		}
		return createEditorPartForStandalone(workbenchPage, projectAdjustment);
	}

	/**
	 * For standalone projects, the {@link ProjectAdjustment} is either in {@code Project 1} or intermediate.
	 * <p>
	 * An {@link IEditorInput} is created for the {@link IDDSCProject} of the smart bundle at the bundle index
	 * of the {@link ProjectAdjustment} projectOrdinal value, and the settings editor is opened on it.
	 * @param workbenchPage The current workbench page.
	 * @param projectAdjustment The selected {@link ProjectAdjustment}.
	 * @return The opened editor part, or {@code null} if it could not be opened.
	 */
	protected IEditorPart createEditorPartForStandalone(IWorkbenchPage workbenchPage, ProjectAdjustment projectAdjustment) {
		int bundleIndex = projectAdjustment.getProjectOrdinal() - 1;
		// The bundle path is null when the index is out of range; no editor is opened then.
		String smartBundlePath = getSmartBundlePath(bundleIndex);
		if (smartBundlePath == null) {
			return null;
		}
		IPath bundlePath = Path.fromOSString(smartBundlePath);
		IDDSCProject ddscProject = Platform.getAdapterManager().getAdapter(bundlePath, IDDSCProject.class);
		if (ddscProject != null) {
			IEditorInput editorInput = Platform.getAdapterManager().getAdapter(ddscProject, IEditorInput.class);
			try {
				if (editorInput != null) {
					return workbenchPage.openEditor(editorInput, FSP_CONFIG_EDITOR_ID);
				}
			} catch (PartInitException e) {
				ILog.get().error("Error opening editor page", e); //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * Opens the Properties view to show the {@link SwpProperty} that has the fix.
	 * @param workbenchPage The current workbench page.
	 */
	protected void openPropertiesView(IWorkbenchPage workbenchPage) {
		try {
			workbenchPage.showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
		} catch (PartInitException e) {
			ILog.get().error("Error opening Properties view", e); //$NON-NLS-1$
		}
	}

	/**
	 * Find the {@link IProject} associated to the projectOrdinal, if there is one, and transform it to
	 * the corresponding {@link IDDSCProject}. Otherwise the {@link IDDSCProject} is adapted from the
	 * smart bundle at the corresponding bundle index.
	 * @param projectOrdinal The ordinal of the Project inside the bundle.
	 * @return The IDDSCProject associated to the IProject or to the smart bundle. Null if none is found.
	 */
	protected IDDSCProject getDdscProject(int projectOrdinal) {
		IProject project = getIProject(projectOrdinal, true);
		if (project != null) {
			return Adapters.adapt(project, IDDSCProject.class);
		}

		// If we are here then the IProject doesn't exist, so it must be a smart bundle.
		int bundleIndex = projectOrdinal - 1;
		String smartBundlePath = getSmartBundlePath(bundleIndex);
		if (smartBundlePath == null) {
			return null;
		}
		IPath bundlePath = Path.fromOSString(smartBundlePath);
		return Platform.getAdapterManager().getAdapter(bundlePath, IDDSCProject.class);
	}

	/**
	 * Given the project ordinal. We get the IProject and return it if we need it.
	 * Also, we open the IProject if it was closed and we are passed the OpenProject parameter == true.
	 * @param projectOrdinal The project ordinal value .. e.g. 2.
	 * @param openProject Boolean that lets the caller decide if the project should be opened.
	 * @return The IProject associated to this projectOrdinal if it exits, null otherwise.
	 */
	protected IProject getIProject(int projectOrdinal, boolean openProject) {
		try {
			IProject project = getProject(projectOrdinal);
			// Opening only happens when asked; a CoreException from the lookup or the open is
			// logged and yields null.
			if (project != null && openProject) {
				project.open(new NullProgressMonitor());
			}
			return project;
		} catch (CoreException e) {
			ILog.get().error("Error opening DDSC project", e); //$NON-NLS-1$
		}

		return null;
	}

	/**
	 * Opens the corresponding FSP Configuration Editor for the real project. In this case,
	 * an {@link IProject} exists for the absolute ordinal value of the {@link ProjectAdjustment}.
	 * @param workbenchPage The current workbench page.
	 * @param project The open project.
	 * @return The corresponding editor part.
	 */
	protected IEditorPart openFspConfigEditor(IWorkbenchPage workbenchPage, IProject project) {
		try {
			if (project != null) {
				return IDE.openEditor(workbenchPage, project.getFile(CommonProjectUtils.getProjectConfigurationFileName()), FSP_CONFIG_EDITOR_ID);
			}
		} catch (PartInitException e) {
			ILog.get().error("Error opening FSP Configuration editor", e); //$NON-NLS-1$
		}
		return null;
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	@Override
	public void saveContent(Document configurationDocument, Document codeGeneratorDocument, Document scriptGenerationDocument,
			DDSCReportRecord reportRecord) {
		// Nothing is written if openContent never ran, so saving before loading leaves the
		// document unchanged.
		if (fAdjustmentProcessor != null) {
			fAdjustmentProcessor.save(configurationDocument);
		}
	}

	@Override
	public void applyChanges() {
	}

	@Override
	public void notifyPageActivated(boolean selected) {
	}

	@Override
	public void notifyParentEditorClosed() {
	}

	@Override
	public IEditorPart getPageEditor() {
		return null;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	public String getPageSummaryDescription() {
		return null;
	}

	@Override
	public String getPageSummaryStatus(boolean global) {
		return null;
	}

	@Override
	public int getPageSummaryPriority() {
		return 0;
	}

	@Override
	public void setFocus() {
		fAdjustmentsTreeViewer.getTree().setFocus();
	}

	@Override
	public void dispose() {
	}

}
