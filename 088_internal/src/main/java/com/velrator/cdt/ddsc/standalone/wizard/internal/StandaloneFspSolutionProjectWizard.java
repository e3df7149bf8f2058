/*
 * Drives a new-solution wizard for standalone projects that builds member projects one by one and
 * then a solution project that chains them together. Each createProject call runs inside the
 * wizard container. A member call generates a project, records it in fProjectsInSolution and
 * returns an adapter that points at its .sbd bundle. The solution call must come after at least
 * one member call, because initializeDdscSolutionProject copies the compiler type from the first
 * recorded member. That call then generates the IDE project and the solution over every recorded
 * member. When a step fails, the folders named in the project chain are deleted again.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonFileUtils;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer;
import com.velrator.cdt.ddsc.internal.project.idegeneric.GenericIdeProjectGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.projectgen.standalone.DdscSolutionGeneratorForStandalone;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.wizard.DdscFspSolutionWizard;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.tools.templates.core.IGenerator;

public class StandaloneFspSolutionProjectWizard extends DdscFspSolutionWizard {

	private static final String HELP_CONTEXT_ID = "";

	private final StandaloneDDSCProject fSolutionDdscProject;
	private final Supplier<StandaloneDDSCProject> fProjectFactory;

	/**
	 * Adapter handed back to the base wizard; the bundle location may be null, in which case it
	 * only supplies the name.
	 */
	private class ProjectAdapterForRasc implements IProjectAdapter {

		private final IPath fBundleLocation;
		private final String fName;

		public ProjectAdapterForRasc(String name, IPath bundleLocation) {
			this.fName = name;
			this.fBundleLocation = bundleLocation;
		}

		@Override
		public void openSolutionEditor() {
			// Intentionally does nothing
		}

		@Override
		public void setSecureBundleForNewProjectModel() {
			// Switches the backend model's secure reference from a project to the given .sbd
			// bundle file; with a null location the model is left as it was.
			IDdscPgModel model = getModel();
			if (fBundleLocation != null) {
				model.getBackendDataModel().setSecureBundleLocation(fBundleLocation);
				model.getBackendDataModel().setSecureRefIsBundle(true);
				model.getBackendDataModel().setSecureRefIsProject(false);
			}
		}

		@Override
		public String getName() {
			return fName;
		}
	}

	/**
	 * Members in creation order, filled by createProject and read when the solution is generated,
	 * so the solution must be created last.
	 */
	private final List<StandaloneDDSCProject> fProjectsInSolution = new ArrayList<>();

	public StandaloneFspSolutionProjectWizard(StandaloneDDSCProject ddscProject,
			Supplier<StandaloneDDSCProject> projectFactory) {
		// The wizard title, initial values and device context all come from the solution project
		// passed in, so it must already know its device family.
		super(getWizardTitle(ddscProject), HELP_CONTEXT_ID, ddscProject.getDeviceFamilyContext(),
				ddscProject.getTargetDeviceNameTester(), getInitialValues(ddscProject), false);

		this.fSolutionDdscProject = ddscProject;
		this.fProjectFactory = projectFactory;
	}

	private static String getWizardTitle(IDDSCProject project) {
		return MessageFormat.format(Messages.StandaloneNewSolutionProjectWizard_WizardTitle,
				project.getDeviceFamilyContext().getFamilyDisplayName());
	}

	private static Map<String, Object> getInitialValues(IDDSCProject project) {
		Map<String, Object> map = new HashMap<>();
		map.put("projectName", project.getName()); //$NON-NLS-1$
		// A project with no location yields no URI, and the entry then holds null rather than
		// being left out of the map.
		map.put("locationURI", //$NON-NLS-1$
				Optional.ofNullable(org.eclipse.core.filesystem.URIUtil.toURI(project.getLocation())).map(org.eclipse.core.runtime.URIUtil::toUnencodedString)
						.orElse(null));
		return map;
	}

	@Override
	protected IGenerator getGenerator() {
		return new StandaloneDdscProjectGenerator(fSolutionDdscProject, getSettings());
	}

	@Override
	protected IWizardPage createProjectDetailsPage(String pageName, String description) {
		return new StandaloneProjectDetailsPage(pageName, description);
	}

	@Override
	protected IProjectAdapter createProject(String projectName, List<String> projectChain, boolean isSolutionProject)
			throws InvocationTargetException, InterruptedException {
		// The container runs the lambda, which cannot assign a local variable, so the adapter
		// comes back through this one-element array.
		IProjectAdapter[] createdProject = new IProjectAdapter[1];
		IIdeProjectType projectType = getModel().getUserSelDataModel().getIdeProjType().getValue();
		String buildOutputFolder = projectType.getDefaultBuildOutputFolder();

		// Runs the work forked and cancelable; a CoreException reaches the caller as an
		// InvocationTargetException.
		getContainer().run(true, true, m -> {

			try {
				if (isSolutionProject) {
					// Prepares the solution's location and initializer before either generator
					// runs, since both read those settings.
					IIdeProjectGenSettings ideProjectGenSettings = initializeDdscSolutionProject(projectName);
						// Generate IDE project
						GenericIdeProjectGenerator ideGenerator = new GenericIdeProjectGenerator(projectType,
								ideProjectGenSettings);
						ideGenerator.generate(m);
						IDdscDataModel dataModel = getModel().getBackendDataModel();
						IGenerator generator = new DdscSolutionGeneratorForStandalone(fSolutionDdscProject,
								fProjectsInSolution, buildOutputFolder, dataModel.getConfigurationSettings());
						generator.generate(m);
						createdProject[0] = new ProjectAdapterForRasc(projectName, null);
				} else {
					StandaloneDDSCProject newDdscProject = fProjectFactory.get();
					new StandaloneDdscProjectGenerator(newDdscProject, getSettings()).generate(m); // Generate DDSC project

					projectChain.add(projectName);
					fProjectsInSolution.add(newDdscProject);
					
					// For a member at /ws/blinky with output folder build, this gives
					// /ws/blinky/build/blinky.sbd.
					createdProject[0] = new ProjectAdapterForRasc(projectName, newDdscProject.getLocation().append(buildOutputFolder).append(newDdscProject.getName()).addFileExtension("sbd"));
				}
			} catch (CoreException e) {
				// A project that already existed was not made by this call, so its name is not
				// added and its folder is kept; otherwise the half-made project is deleted with
				// the rest of the chain.
				if (!isProjectAlreadyExistsException(projectName, e)) {
					projectChain.add(projectName);
				}
				for (String project : projectChain) {
					deleteProject(project, m);
				}
				throw new InvocationTargetException(e);
			}
		});

		return createdProject[0];
	}

	private IIdeProjectGenSettings initializeDdscSolutionProject(String projectName) throws CoreException {
		// Generate DDSC Solution Project

		fSolutionDdscProject.setSolutionProject(true);

		// Generate DDSC project configuration file content
		fSolutionDdscProject.getConfigurationFile();

		ConfigurationSettings confSettings = new ConfigurationSettings();
		confSettings.setPropertyValues(getSettings());

		// Takes the target folder from the wizard's "locationURI" setting and creates it before
		// the project is pointed there.
		URI locUri = org.eclipse.core.filesystem.URIUtil
				.toURI((String) confSettings.getPropertyValue("locationURI")); //$NON-NLS-1$
		IPath fLocation = org.eclipse.core.filesystem.URIUtil.toPath(locUri);
		fLocation.toFile().mkdirs();
		fSolutionDdscProject.setLocation(fLocation);

		// Generate DDSC solution project structure
		IDDSCProjectInitializer initializer = Adapters.adapt(fSolutionDdscProject, IDDSCProjectInitializer.class);
		if (initializer == null) {
			throw new CoreException(Status.error("Unable to get initializer for DDSC project"));
		}
		initializer.setSecureBundlePath(null);
		initializer.setProjectName(projectName);
		// Throws IndexOutOfBoundsException when no member has been created yet.
		initializer.setCompilerType(fProjectsInSolution.get(0).getCompilerType());
		initializer.setTzType(IDDSCProjectInitializer.TzType.NONE);

		// Settings for the IDE project
		IIdeProjectGenSettings ideProjectGenSettings = new IdeProjectGenSettings(fSolutionDdscProject,
				confSettings.getAllProperties(), DDSCDeviceCapabilityDescriptor::createCapabilityDescriptor)
						.withProjectChain(fProjectsInSolution.stream().<IDDSCProject>map(e -> e).toList());

		// Initialize DDSC Solution Project with right location and files
		ideProjectGenSettings.getLocation().mkdirs();
		// The IDE settings' folder is created first and the initializer is then aimed at it, so
		// generated files land in an existing directory.
		initializer.setLocation(new Path(ideProjectGenSettings.getLocation().toString()));

		return ideProjectGenSettings;
	}

	@Override
	protected IProjectAdapter getInitialSolutionProjectContext() throws CoreException {
		String solutionName = getModel().getBackendDataModel().getProjectName();
		String solutionLocation = getModel().getBackendDataModel().getProjectLocation();

		try {
			URI locationUri = URIUtil.fromString(solutionLocation);

			// For location file:/ws/sol and name sol the bundle is /ws/sol/build/sol.sbd; the
			// folder name build is fixed here rather than taken from the IDE project type.
			IPath solutionBundlePath = org.eclipse.core.filesystem.URIUtil.toPath(locationUri).append("build")
					.append(solutionName).addFileExtension("sbd");
			return new ProjectAdapterForRasc(solutionName, solutionBundlePath);
		} catch (URISyntaxException e) {
			throw new CoreException(Status.error("Unable get location for the project", e));
		}
	}

	@Override
	protected void deleteProject(String projectName, IProgressMonitor m) throws InvocationTargetException {
		// Delete project folder
		try {
			URI locationUri = URIUtil.fromString(getModel().getBackendDataModel().getProjectLocation());
			// Project folders are treated as siblings of the solution: with solution location
			// /ws/sol and name blinky, /ws/blinky is removed.
			IPath path = org.eclipse.core.filesystem.URIUtil.toPath(locationUri).removeLastSegments(1)
					.append(projectName);
			CommonFileUtils.recursiveDelete(path.toPath());
		} catch (IOException | URISyntaxException e) {
			// Failures are only logged, so the rollback loop in createProject goes on to the
			// remaining projects.
			ILog.get().error("Could not delete project folder", e);
		}
	}
}
