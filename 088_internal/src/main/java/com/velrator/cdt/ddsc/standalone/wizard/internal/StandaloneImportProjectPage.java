/*
 * Collects a template project directory, a new project name and location, an IDE project type and,
 * for non-secure templates, a smart bundle file, then validates them before import. createControl
 * builds the widgets and then calls bind, which ties them to bean properties of the model through
 * a DataBindingContext. A PageStatusProvider wraps getStatus so that WizardPageSupport can turn
 * its result into the page message and completion state. getStatus reloads the shared
 * ConfigurationSettings from the template's configuration file once the template path has been
 * edited, and its later FSP version and device checks read from those settings.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.ContentGenAssistUtils;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer.TzType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class StandaloneImportProjectPage extends WizardPage {
	private static final String WIZARD_MESSAGE_PROJECT_NAME_EMPTY = Messages.StandaloneImportProjectPage_ProjNameMustBeSpecified;
	private static final String WIZARD_MESSAGE_PROJECT_INVALIDCHARS = Messages.StandaloneImportProjectPage_InvalidChars;
	/**
	 * Matches any single character that is not a letter, mark, decimal digit, letter number,
	 * connector punctuation or enclosed alphanumeric symbol. getStatus uses find(), so one such
	 * character anywhere rejects the name: "my_proj" passes because '_' is connector punctuation,
	 * while "my-proj" fails on '-' and "my proj" fails on the space.
	 */
	private static final Pattern PROJECT_NAME_PATTERN = Pattern.compile("[^\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]"); //$NON-NLS-1$

	/**
	 * Holds the template project directory path, either typed in or filled from the directory
	 * dialog.
	 */
	private Text textProjectName;

	/**
	 * Supplies the new project name and location and reports changes through
	 * IProjectDetailsChangedListener rather than direct widget observation.
	 */
	private StandaloneProjectNameLocationComposite newProjectNameLocation;

	/**
	 * Enabled only while projectNonSecureObservable is true.
	 */
	private Text textSecureBundleLocation;

	private Button btnBrowseSecureBundle;

	/**
	 * Tracks the template text on every Modify event and is bound two-way to the model's
	 * projectName.
	 */
	private IObservableValue<String> projectNameObservable;

	/**
	 * Derived template type; null whenever the template path is null or empty.
	 */
	private IObservableValue<TzType> projectTzTypeObservable;

	/**
	 * Both values are written only by the name/location composite's listener and then flow into
	 * the model's newProjectLocation and newProjectName.
	 */
	private IObservableValue<String> newProjectLocObservable;
	private IObservableValue<String> newProjectNameObservable;
	private IObservableValue<List<IIdeProjectType>> idesInputObservable;
	private IViewerObservableValue<IIdeProjectType> projectTypeSelectionObservable;

	private IObservableValue<String> smartBundleLocObservable;

	private StandaloneImportProjectModel model;

	/**
	 * Created in bind and disposed in dispose; it stays null if createControl never ran.
	 */
	private DataBindingContext bindContext;

	private StandaloneDDSCProject standAloneDdscProject;

	/**
	 * The same instance the model holds, so the reload done in getStatus is visible to the model
	 * and to the smart bundle checks.
	 */
	private ConfigurationSettings configSettings;

	/**
	 * Set true by every Modify event on the template text, including setText from the browse
	 * dialog; the shown code never resets it, so once it is set every later getStatus call parses
	 * the configuration file again.
	 */
	private boolean projectNameModified;

	/**
	 * True only when a template path is present and its type is NON_SECURE; drives the smart
	 * bundle widgets' enablement and decides whether getSmartBundleStatus runs.
	 */
	private IObservableValue<Boolean> projectNonSecureObservable;

	/**
	 * Each getValidationStatus call runs getStatus once and wraps the result in a constant value,
	 * so a returned status never changes afterwards.
	 */
	private class PageStatusProvider extends ValidationStatusProvider {

		@SuppressWarnings("rawtypes")
		private final IObservableList<IObservable> targets;

		@SuppressWarnings("rawtypes")
		private PageStatusProvider() {

			// The targets are the template path, new name, new location and type selection
			// observables, which is where the page reports its status.
			this.targets = Observables.<IObservable> staticObservableList(Arrays.asList(new IObservable[] {
					projectNameObservable, newProjectNameObservable, newProjectLocObservable,
					projectTypeSelectionObservable }));
		}

		@Override
		public IObservableValue<IStatus> getValidationStatus() {

			return Observables.constantObservableValue(getStatus());
		}

		@Override
		public IObservableList<IObservable> getTargets() {

			// Returned read-only so callers cannot change which observables the provider reports
			// on.
			return Observables.unmodifiableObservableList(this.targets);
		}

		@Override
		public IObservableList<IObservable> getModels() {

			return Observables.emptyObservableList();
		}
	}

	/**
	 * The model must be non-null, because its configuration settings are fetched immediately and
	 * kept for the life of the page.
	 */
	public StandaloneImportProjectPage(final String wizardTitle, final StandaloneDDSCProject standAloneDdscProject,
			final StandaloneImportProjectModel model) {
		super(Messages.StandaloneImportProjectPage_Name);
		this.setTitle(wizardTitle);
		this.setDescription(Messages.StandaloneImportProjectPage_Description);

		this.standAloneDdscProject = standAloneDdscProject;
		this.model = model;
		this.configSettings = this.model.getConfigSettings();
	}

	@Override
	public void createControl(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NULL);
		final GridLayout layout = new GridLayout();
		container.setLayout(layout);

		final Composite compositeProject = new Composite(container, SWT.NONE);
		compositeProject.setLayout(new GridLayout(2, false));
		compositeProject.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		final Label labelSourceProject = new Label(compositeProject, SWT.NULL);
		labelSourceProject.setText(Messages.StandaloneImportProjectPage_LabelTemplateProject);
		labelSourceProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		this.textProjectName = new Text(compositeProject, SWT.BORDER | SWT.SINGLE);
		this.textProjectName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Any edit marks the template as changed so that getStatus re-reads its configuration
		// file.
		this.textProjectName.addListener(SWT.Modify, event -> this.projectNameModified = true);

		final Button btnBrowseProject = createBrowseButton(compositeProject);
		btnBrowseProject.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// The chosen directory replaces the template text, which fires Modify and updates
				// the model. The new project name is derived from that path only while the user
				// has left the name blank, so a name the user typed is kept.
				final DirectoryDialog dialog = new DirectoryDialog(StandaloneImportProjectPage.this.getShell(),
						SWT.OPEN);
				dialog.setText(Messages.StandaloneImportProjectPage_Browse);
				final String selectedProject = dialog.open();
				if (selectedProject != null) {
					StandaloneImportProjectPage.this.textProjectName.setText(selectedProject);
					if (StandaloneImportProjectPage.this.newProjectNameLocation.getProjectName().isBlank()) {
						StandaloneImportProjectPage.this.newProjectNameLocation
								.setProjectName(StandaloneImportProjectPage.this.model.gete2studioProjectName(selectedProject));
					}
				}
			}
		});

		final Group groupNewProject = new Group(container, SWT.NONE);
		groupNewProject.setText(Messages.StandaloneImportProjectPage_NewProjectGroupName);
		groupNewProject.setLayout(new GridLayout());
		groupNewProject.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));

		final Composite compositeNewProject = new Composite(groupNewProject, SWT.NONE);
		compositeNewProject.setLayout(new GridLayout(6, true));
		compositeNewProject.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));

		this.newProjectNameLocation = new StandaloneProjectNameLocationComposite(compositeNewProject, SWT.NULL);
		this.newProjectNameLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));
		final Layout currentLayout;
		// Removes the composite's own margins so its fields line up with the labels and combo in
		// the six-column grid below.
		if ((currentLayout = this.newProjectNameLocation.getLayout()) instanceof GridLayout) {
			final GridLayout gridLayout = (GridLayout) currentLayout;
			gridLayout.marginWidth = 0;
			gridLayout.marginHeight = 0;
		}

		final Label labelNewProjectType = new Label(compositeNewProject, SWT.NULL);
		labelNewProjectType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		labelNewProjectType.setText(Messages.StandaloneImportProjectPage_NewProjectType);

		final ComboViewer comboIde = new ComboViewer(compositeNewProject, SWT.READ_ONLY);
		// Spans five of the six columns beside its one-column label.
		comboIde.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
		comboIde.setContentProvider(new ObservableListContentProvider<>());
		// Shows the type's name for IIdeProjectType elements and an empty string for anything
		// else.
		comboIde.setLabelProvider(LabelProvider.createTextProvider(o -> o instanceof IIdeProjectType t ? t.getName() : "")); //$NON-NLS-1$
		this.idesInputObservable = ViewerProperties.<ComboViewer, List<IIdeProjectType>> input().observe(comboIde);

		// Post selection is observed, so the model's newProjectType follows the settled combo
		// choice.
		this.projectTypeSelectionObservable = ViewerProperties.singlePostSelection(IIdeProjectType.class)
				.<ComboViewer, IIdeProjectType> observe(comboIde);

		final Label labelSecureBundle = new Label(compositeNewProject, SWT.NULL);
		labelSecureBundle.setText(Messages.StandaloneImportProjectPage_SmartBundle);
		labelSecureBundle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		this.textSecureBundleLocation = new Text(compositeNewProject, SWT.BORDER | SWT.SINGLE);
		// Label (1) + text (4) + browse button (1) fill the six equal columns of this grid.
		this.textSecureBundleLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));

		this.btnBrowseSecureBundle = createBrowseButton(compositeNewProject);
		this.btnBrowseSecureBundle.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				final FileDialog dialog = new FileDialog(StandaloneImportProjectPage.this.getShell(), SWT.OPEN);
				// Limits the dialog to .sbd files; a path typed by hand is still checked in
				// getSmartBundleStatus.
				dialog.setFilterExtensions(new String[] { "*.sbd" }); //$NON-NLS-1$
				dialog.setText(Messages.StandaloneImportProjectPage_Browse);
				final String selectedSecureBundleLoc = dialog.open();
				if (selectedSecureBundleLoc != null) {
					StandaloneImportProjectPage.this.textSecureBundleLocation.setText(selectedSecureBundleLoc);
				}
			}
		});

		// Must run after every widget above exists, because bind observes them and reads
		// newProjectNameLocation.
		this.bind();

		this.setControl(container);
		// The page starts incomplete; WizardPageSupport, created in bind, then follows the
		// validation status.
		this.setPageComplete(false);
	}

	private Button createBrowseButton(final Composite composite) {
		final Button button = new Button(composite, SWT.NONE);
		final GridData browseButtonLayoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		// 61 horizontal dialog units are converted with the button's font, so the width scales
		// with font size.
		final int buttonWidth = new PixelConverter(button).convertHorizontalDLUsToPixels(61);
		browseButtonLayoutData.widthHint = buttonWidth;
		button.setLayoutData(browseButtonLayoutData);
		button.setText(Messages.StandaloneImportProjectPage_Browse);
		return button;
	}

	/**
	 * Creates the binding context, binds each observable to its model property, derives the
	 * template type and non-secure flag, and registers the page status provider with
	 * WizardPageSupport. The field order matters: projectTzTypeObservable and
	 * projectNonSecureObservable read observables assigned earlier in this method.
	 */
	private void bind() {
		this.bindContext = new DataBindingContext();

		this.projectNameObservable = WidgetProperties.text(SWT.Modify).observe(this.textProjectName);
		this.bindContext.bindValue(this.projectNameObservable,
				BeanProperties.value(IStandaloneImportProjectModel.class, "projectName", String.class) //$NON-NLS-1$
						.observe(this.model));

		// The computed value re-runs whenever projectNameObservable changes, because it reads that
		// observable inside calculate. An empty path yields null, which makes the non-secure flag
		// false.
		this.projectTzTypeObservable = new ComputedValue<>() {
			@Override
			protected TzType calculate() {
				final String projectName = StandaloneImportProjectPage.this.projectNameObservable.getValue();
				return projectName != null && !projectName.isEmpty()
						? StandaloneImportProjectPage.this.model.getProjectTemplateTzType(projectName)
						: null;
			}
		};

		this.newProjectNameObservable = new WritableValue<String>();
		this.bindContext.bindValue(this.newProjectNameObservable,
				BeanProperties.value(IStandaloneImportProjectModel.class, "newProjectName", String.class) //$NON-NLS-1$
						.observe(this.model));
		this.newProjectLocObservable = new WritableValue<String>();
		this.bindContext.bindValue(this.newProjectLocObservable,
				BeanProperties
						.value(IStandaloneImportProjectModel.class, "newProjectLocation", String.class) //$NON-NLS-1$
						.observe(this.model));
		// Name and location edits reach the model only through these listener calls, via the
		// writable values bound above.
		this.newProjectNameLocation.addProjectDetailsListener(new IProjectDetailsChangedListener() {

			@Override
			public void projectNameChanged(final String newName) {
				StandaloneImportProjectPage.this.newProjectNameObservable.setValue(newName);
			}

			@Override
			public void projectLocationChanged(final String newLocation) {
				StandaloneImportProjectPage.this.newProjectLocObservable.setValue(newLocation);
			}
		});

		// Recomputed only if an observable read inside getNewProjectTypes changes; otherwise the
		// list is computed once.
		final ComputedList<IIdeProjectType> computedIdes = new ComputedList<>() {

			@Override
			protected List<IIdeProjectType> calculate() {

				return StandaloneImportProjectPage.this.model.getNewProjectTypes();
			}

		};
		// UpdateValueStrategy.never() stops the combo from writing its input back, while the null
		// model-to-target strategy uses the default, so the computed list becomes the combo's
		// items.
		this.bindContext.bindValue(this.idesInputObservable, Observables.constantObservableValue(computedIdes),
				UpdateValueStrategy.never(), null);
		this.bindContext.bindValue(this.projectTypeSelectionObservable,
				BeanProperties
						.value(IStandaloneImportProjectModel.class, "newProjectType", IIdeProjectType.class) //$NON-NLS-1$
						.observe(this.model));

		this.smartBundleLocObservable = WidgetProperties.text(SWT.Modify).observe(this.textSecureBundleLocation);
		this.bindContext.bindValue(this.smartBundleLocObservable,
				BeanProperties
						.value(IStandaloneImportProjectModel.class, "secureBundleLoc", String.class) //$NON-NLS-1$
						.observe(this.model));

		// With a non-empty template whose type is NON_SECURE, this is true and both smart bundle
		// widgets are enabled; any other type, or an empty path, disables them.
		this.projectNonSecureObservable = ComputedValue.create(() -> this.projectNameObservable.getValue() != null
				&& TzType.NON_SECURE.equals(this.projectTzTypeObservable.getValue()));
		this.bindContext.bindValue(
				WidgetProperties.enabled().observe(this.textSecureBundleLocation),
				this.projectNonSecureObservable);

		this.bindContext.bindValue(
				WidgetProperties.enabled().observe(this.btnBrowseSecureBundle),
				this.projectNonSecureObservable);

		this.bindContext.addValidationStatusProvider(new PageStatusProvider());

		// Connects the context's validation status to the page's message and completion state.
		WizardPageSupport.create(this, this.bindContext);
	}

	/**
	 * Returns a URI only for an existing path, so getStatus skips the non-empty-directory check
	 * when the target folder does not exist yet.
	 */
	private URI getProjectURI(final String projectName) {
		final File project = new File(projectName);
		if (project.exists()) {
			return project.toURI();
		}
		return null;
	}

	/**
	 * Checks run in a fixed order and the first failure is returned: template path, template
	 * configuration, new name, workspace name and location validation, file-in-path check,
	 * existing non-empty directory, project type, smart bundle, and finally the FSP version
	 * warning. Everything before the FSP check returns ERROR.
	 */
	public IStatus getStatus() {
		final String projectName = this.projectNameObservable.getValue();
		// The template value is used without a null check, so the bound text is expected to be
		// non-null here.
		if (projectName.isEmpty()) {
			return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
					Messages.StandaloneImportProjectPage_ProjectEmpty);
		} else if (this.projectNameModified) {
			// The configuration file is looked for directly inside the template directory, as path
			// + separator + configuration file name.
			final File configFile = new File(
					projectName + File.separator + CommonProjectUtils.getProjectConfigurationFileName());
			if (!configFile.exists()) {
				return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
						Messages.StandaloneImportProjectPage_ProjectLocationError);
			}
			Document configDoc = null;
			try {
				configDoc = DocumentUtils.parseDocument(configFile);
			} catch (final SAXException parseError) {
				// A parse failure is logged and reported as the same location error as a missing
				// file.
				BundleUtils.logException("Error parsing configuration: ", parseError); //$NON-NLS-1$
				return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
						Messages.StandaloneImportProjectPage_ProjectLocationError);
			}
			// Loaded into the shared settings, so the FSP and device checks below read this
			// template's values.
			this.configSettings.load(configDoc);
		}
		final String newProjectName = this.newProjectNameObservable.getValue();
		if (newProjectName == null || newProjectName.isEmpty()) {
			return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
					WIZARD_MESSAGE_PROJECT_NAME_EMPTY);
		} else {
			// find() searches the whole name, so a single disallowed character anywhere triggers
			// the error.
			final Matcher testInvalidChars = PROJECT_NAME_PATTERN.matcher(newProjectName);
			if (testInvalidChars.find()) {
				return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
						WIZARD_MESSAGE_PROJECT_INVALIDCHARS);
			}
		}

		final String newProjectLocation = this.newProjectLocObservable.getValue();
		if (newProjectLocation == null || newProjectLocation.isEmpty()) {
			return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
					Messages.StandaloneImportProjectPage_NewProjectLocationEmpty);
		}

		final IStatus[] nameStatus = new IStatus[1];
		// ServiceCaller runs the lambda only if an IWorkspace service is found; otherwise the
		// array slot stays null and this check is skipped. The one-element array lets the lambda
		// hand its result out.
		ServiceCaller.callOnce(this.getClass(), IWorkspace.class,
				workspace -> nameStatus[0] = workspace.validateName(newProjectName, IResource.PROJECT));
		if (nameStatus[0] != null && !nameStatus[0].isOK()) {
			return Status.error(nameStatus[0].getMessage());
		}

		final IStatus[] locationStatus = new IStatus[1];
		// Called with a null project, so the location is validated as a new project location.
		ServiceCaller.callOnce(this.getClass(), IWorkspace.class,
				workspace -> locationStatus[0] = workspace.validateProjectLocationURI(null,
						URIUtil.toURI(newProjectLocation)));
		if (locationStatus[0] != null && !locationStatus[0].isOK()) {
			return Status.error(locationStatus[0].getMessage());
		}

		// Walks from the full path up toward the root and fails if any ancestor is an existing
		// regular file. For "/a/b.txt/c", the loop checks "/a/b.txt/c", then "/a/b.txt", finds a
		// file there and returns the error.
		IPath newProjectLocationPath = new Path(newProjectLocation);
		while (newProjectLocationPath.segmentCount() > 0) {
			if (newProjectLocationPath.toFile().isFile()) {
				return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
						Messages.StandaloneImportProjectPage_NewProjectLocationError);
			}
			newProjectLocationPath = newProjectLocationPath.removeLastSegments(1);
		}

		final URI newProjectLocationURI = this.getProjectURI(newProjectLocation);
		if (newProjectLocationURI != null) {
			try {
				final IFileStore fileStore = EFS.getStore(newProjectLocationURI);
				final IFileInfo fileInfo = fileStore.fetchInfo();
				final IFileInfo[] childInfos = fileStore.childInfos(EFS.NONE, null);
				// An existing empty directory is accepted; only one with at least one child is
				// rejected.
				if (fileInfo.isDirectory() && childInfos.length > 0) {
					return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
							Messages.StandaloneImportProjectPage_DirectoryAlreadyExists);
				}
			} catch (final CoreException fileStoreError) {
				// Failures from the file system store are logged and reported as a location error.
				BundleUtils.logException("Error getting IFileStore : ", fileStoreError); //$NON-NLS-1$
				return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
						Messages.StandaloneImportProjectPage_NewProjectLocationError);
			}
		}

		// A project type is required. The smart bundle is checked only for non-secure templates,
		// and its errors take precedence over the FSP warning below.
		if (this.projectTypeSelectionObservable.getValue() == null) {
			return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
					Messages.StandaloneImportProjectPage_NewProjectTypeError);
		} else if (this.projectNonSecureObservable.getValue()) {
			final IStatus smartBundleStatus = this.getSmartBundleStatus();
			if (!smartBundleStatus.isOK()) {
				return smartBundleStatus;
			}
		}

		// If the installed version found for the device family differs from the template's FSP
		// version, this is reported as a WARNING, unlike every earlier check.
		final String fspVersion = (String) this.configSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
		final String availableFspVersion = ContentGenAssistUtils.getInstalledFspVersion(this.standAloneDdscProject.getDeviceFamilyContext(),
				fspVersion);
		if (!fspVersion.equals(availableFspVersion)) {
			return new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.standalone.wizard", //$NON-NLS-1$
					MessageFormat.format(Messages.StandaloneImportProjectPage_FspVersionChange,
							this.standAloneDdscProject.getDeviceFamilyContext().getSoftwarePlatformDisplayName(),
							fspVersion, availableFspVersion));
		}

		return Status.OK_STATUS;
	}

	/**
	 * Checks, in order: a non-blank path, an existing regular file, a readable bundle, that the
	 * bundle's FSP version is installed, that it matches the project's version, and that the
	 * target device matches. The first failure is returned as an error.
	 */
	private IStatus getSmartBundleStatus() {
		final String smartBundleLocValue = this.smartBundleLocObservable.getValue();
		if (smartBundleLocValue == null || smartBundleLocValue.isBlank()) {
			return Status.error(Messages.StandaloneImportProjectPage_SmartBundleEmpty);
		}
		final IPath smartBundleFilePath = new Path(smartBundleLocValue);
		if (!smartBundleFilePath.toFile().isFile()) {
			return Status.error(Messages.StandaloneImportProjectPage_SmartBundleLocError);
		}

		// Try-with-resources closes the reader on every return path, including the early error
		// returns.
		try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(smartBundleFilePath);) {
			final ConfigurationSettings smartBundleConfigSettings = reader.getConfigSettings();
			final String smartBundleFspVersion = (String) smartBundleConfigSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
			if (!this.isFspVersionAvailable(smartBundleFspVersion)) {
				return Status.error(
						MessageFormat.format(Messages.StandaloneImportProjectPage_SmartBundleFspMissing,
								smartBundleFspVersion));
			}

			final String projectFspVersion = (String) this.configSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
			// If the project's own FSP version is installed, the bundle must use exactly that
			// version. Otherwise the bundle must equal the result of getInstalledFspVersion for
			// this device family called with an empty version string.
			if (this.isFspVersionAvailable(projectFspVersion)) {
				if (!projectFspVersion.equals(smartBundleFspVersion)) {
					return Status.error(
							MessageFormat.format(Messages.StandaloneImportProjectPage_SmartBundleFspVersionMismatch,
									smartBundleFspVersion, projectFspVersion));
				}
			} else {
				final String availableFspVersion = ContentGenAssistUtils.getInstalledFspVersion(this.standAloneDdscProject.getDeviceFamilyContext(), ""); //$NON-NLS-1$
				if (!smartBundleFspVersion.equals(availableFspVersion)) {
					return Status.error(
							MessageFormat.format(Messages.StandaloneImportProjectPage_FspVersionChangeMismatch,
									projectFspVersion, availableFspVersion, smartBundleFspVersion));
				}
			}

			final String projectDevice = (String) this.configSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
			final String smartBundleDevice = (String) smartBundleConfigSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
			// Device names are compared as exact strings from the #TargetName# property of both
			// settings.
			if (!projectDevice.equals(smartBundleDevice)) {
				return Status.error(MessageFormat.format(Messages.StandaloneImportProjectPage_SmartBundleDeviceMismatch,
						smartBundleDevice, projectDevice));
			}
		} catch (IOException | SAXException readError) {
			// Read and parse failures are logged and reported as a single content error, without
			// their details.
			ILog.get().error("Error reading smart bundle file", readError); //$NON-NLS-1$
			return Status.error(Messages.StandaloneImportProjectPage_SmartBundleContentError);
		}

		return Status.OK_STATUS;

	}

	/**
	 * A version counts as available only when the installed-version lookup for it returns the same
	 * string; a lookup of "4.1" that returns "4.2" means "4.1" is not available.
	 */
	private boolean isFspVersionAvailable(final String fspVersion) {
		return fspVersion
				.equals(ContentGenAssistUtils.getInstalledFspVersion(this.standAloneDdscProject.getDeviceFamilyContext(), fspVersion));
	}

	/**
	 * Delegates to the name/location composite, which holds the persisted widget settings.
	 */
	public void saveSettings() {
		this.newProjectNameLocation.saveSettings();
	}

	@Override
	public void dispose() {
		// The null check covers a page disposed before createControl ran, since bind is what
		// creates the context.
		if (this.bindContext != null) {
			this.bindContext.dispose();
		}
		super.dispose();
	}
}
