package com.velrator.cdt.build.core.projectgenerator;

import com.velrator.cdt.build.core.internal.RCBuildPluginUtils;
import com.velrator.cdt.build.core.internal.utils.JAXBHelper;

import java.net.URI;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A base class for project generators for Velrator C/C++ projects that will handle:
 * <ul>
 * <li>Generating a project
 * <li>Generating the project contents from the templates
 * <li>Persisting the model with JAXB
 * <li>Accepting the project name/path and referenced projects
 * </ul>
 * Subclasses should implement:
 * <ul>
 * <li>{@link #initProjectDescription(IProjectDescription)}
 * <li>{@link #getFreemarkerModelProvider(IProjectGenerationModel)}
 * <li>{@link #getFileCalculator(IProjectGenerationModel)}
 * </ul>
 * 
 **/
public abstract class AbstractVelratorFMProjectGenerator<T extends IProjectGenerationModel>
	extends AbstractVelratorFMGenerator<T> implements IProjectGenerator {

	/**
	 * The name, location and references are set before generate and used by createProject.
	 */
	private @Nullable String fProjectName;

	private @Nullable URI fLocationURI;

	private IProject @Nullable [] fReferencedProjects;

	private @Nullable IProject fProject;

	/**
	 * Create with a path to the templates and an initial project generation model
	 * 
	 * @param templateManifest path to the manifest file, may be null
	 * @param pgModel project generation model
	 */
	public AbstractVelratorFMProjectGenerator(@Nullable String templateManifest,
		@NonNull T pgModel) {
		super(templateManifest, pgModel);
	}

	@Override
	public void setProjectName(String projectName) {
		fProjectName = projectName;
	}

	@Override
	public void setLocationURI(URI locationURI) {
		fLocationURI = locationURI;
	}

	@Override
	public void setReferencedProjects(IProject[] referencedProjects) {
		if (referencedProjects == null) {
			fReferencedProjects = null;
		} else {
			// The array is copied so that later changes by the caller do not affect this
			// generator.
			fReferencedProjects = referencedProjects.clone();
		}
	}

	public @Nullable IProject getProject() {
		return fProject;
	}

	@Override
	protected void populateModel(Map<String, Object> model) {
		super.populateModel(model);

		String projectName = fProjectName;
		if (projectName != null) {
			model.put("projectName", projectName); //$NON-NLS-1$
		}

	}

	/**
	 * Initialize a project description
	 * 
	 * @param description
	 */
	protected abstract void initProjectDescription(@NonNull IProjectDescription description);

	/**
	 * Create and "open" a project.
	 * 
	 * @param monitor progress monitor
	 * @return project
	 * @throws CoreException
	 */
	protected @NonNull IProject createProject(IProgressMonitor monitor) throws CoreException {
		// setProjectName must be called before generate.
		Assert.isNotNull(fProjectName, "Project Name not set"); //$NON-NLS-1$

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(fProjectName);

		// Only a new project is created. An existing project is left untouched and reported as an
		// error.
		if (project != null && !project.exists()) {
			IProjectDescription description = workspace.newProjectDescription(fProjectName);
			// A null location means the default workspace location is used.
			description.setLocationURI(fLocationURI);
			if (fReferencedProjects != null) {
				description.setReferencedProjects(fReferencedProjects);
			}
			initProjectDescription(description);
			project.create(description, monitor);
			project.open(monitor);
			// fProject is set only after the project has been created and opened. peristPgModel
			// relies on it.
			fProject = project;
			return project;

		} else if (project == null) {
			throw new CoreException(
				new Status(IStatus.ERROR, "com.velrator.cdt.build.core", "Project creation failed")); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
				MessageFormat.format("Project already exists: {0}", fProjectName))); //$NON-NLS-1$
		}

	}

	/**
	 * This method is final so that project creation and the cleanup on failure always wrap the
	 * content generation.
	 */
	@Override
	public final void generate(Map<String, Object> model, IProgressMonitor parentMonitor)
		throws CoreException {
		Map<String, Object> pgModel = model;
		if (pgModel == null) {
			pgModel = new HashMap<String, Object>();
		}

		SubMonitor monitor = SubMonitor.convert(parentMonitor);
		// If project creation fails, nothing is deleted, because the project was not created by
		// this call.
		IProject project = createProject(monitor.newChild(1));
		try {
			generateProjectContents(project, pgModel, monitor.newChild(1));
			peristPgModel();
		} catch (CoreException e) {
			// A failure during content generation or persistence removes the new project along
			// with its contents, and then the original error is thrown again.
			tryDeleteProject(project, monitor.newChild(1));
			throw e;
		} catch (Exception e) {
			tryDeleteProject(project, monitor.newChild(1));
			throw new CoreException(
				new Status(IStatus.ERROR, "com.velrator.cdt.build.core", "Error creating project", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}

	private void tryDeleteProject(IProject project, IProgressMonitor monitor) {
		try {
			project.delete(true, monitor);
		} catch (CoreException ex) {
			RCBuildPluginUtils.logException("Error during cleanup of failed project creation", ex); //$NON-NLS-1$
		}

	}

	/**
	 * Generate the project contents. By default generates the files from the templates.
	 * 
	 * @param project
	 * @param model
	 * @param monitor
	 * @throws CoreException
	 */
	protected void generateProjectContents(@NonNull IProject project,
		@NonNull Map<String, Object> model, @Nullable IProgressMonitor monitor)
		throws CoreException {
		super.generate(model, monitor);
	}

	/**
	 * The model is persisted only when its class is JAXB-annotated and a project was created.
	 */
	protected void peristPgModel() {
		IProject project = fProject;
		JAXBHelper<T> helper = new JAXBHelper<>((Class) fPgModel.getClass());
		if (project != null && helper.isClassAnnotated()) {
			helper.persistModel(fPgModel, project);
		}
	}

}
