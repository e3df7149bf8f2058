/*
 * Creates a new workspace project with the C nature, then a debug launch configuration for it,
 * from a project generation model. generate runs the steps in order, and createProject needs the
 * name and location to be set first. generateProjectContent then calls createLaunchConfigs, which
 * turns the model's device, executable and endianness into a string map. createLaunchConfiguration
 * picks a hardware or simulator factory and the sub type whose id equals the model's debugger
 * contribution id. A failure while creating the launch configuration is only logged, so the
 * project can exist without one.
 */
package com.velrator.cdt.launch.dsf.debugonly.projectgen.generate;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.debugonly.projectgen.model.IDebugOnlyProjectGenerationModel;
import com.velrator.cdt.launch.dsf.gdbremote.AbstractRDebugLaunchConfigFactory;
import com.velrator.cdt.launch.dsf.gdbremote.RHardwareDebugLaunchConfigurationFactory;
import com.velrator.cdt.launch.dsf.simulator.RGdbServerSimulatorDebugLaunchConfigurationFactory;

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

public class VelratorDebugOnlyProjectGenerator<T extends IDebugOnlyProjectGenerationModel> implements IProjectGenerator {

    /**
     * Fixed suffix added to the project name to form the launch configuration name.
     */
    private static final String LAUNCH_BASENAME_DEBUGONLY = "DebugOnly";

    @Nullable private String fProjectName;
    @Nullable private URI fLocationURI;
    /**
     * Optional; when null the new project gets no referenced projects.
     */
    private IProject @Nullable [] fReferencedProjects;
    /**
     * Set only after createProject succeeds, so getProject returns null before generate has run or
     * when creation failed.
     */
    @Nullable private IProject fProject;
    private @NonNull T pgModel;

    public VelratorDebugOnlyProjectGenerator(@NonNull T pgModel) {
        this.pgModel = pgModel;
    }

    /**
     * Set the project name
     *
     * @param projectName Project name.
     */
    @Override
    public void setProjectName(String projectName) {
        fProjectName = projectName;
    }

    /**
     * Set the location path
     *
     * @param locationURI The absolute path of the project location.
     */
    @Override
    public void setLocationURI(URI locationURI) {
        fLocationURI = locationURI;
    }

    /**
     * Set the referenced projects
     *
     * @param referencedProjects
     */
    public void setReferencedProjects(IProject[] referencedProjects) {
        if (referencedProjects == null) {
            fReferencedProjects = null;
        } else {
            // Keeps a shallow copy, so later changes to the caller's array do not change what
            // createProject uses.
            fReferencedProjects = referencedProjects.clone();
        }
    }

    @Nullable
    public IProject getProject() {
        return fProject;
    }

    /**
     * Create the project.
     *
     * @param monitor progress monitor
     * @throws CoreException
     */
    protected @NonNull IProject createProject(IProgressMonitor monitor) throws CoreException {
        // Both setters must run before generate, otherwise Assert throws an
        // AssertionFailedException.
        Assert.isNotNull(fProjectName, "Project Name not set");
        Assert.isNotNull(fLocationURI, "Project location not set");
        IWorkspace workspace = ResourcesPlugin.getWorkspace();

        IProject project = workspace.getRoot().getProject(fProjectName);
        // A project that already has this name is never reused or overwritten; the call fails with
        // a CoreException that names the project.
        if (project == null || project.exists()) {
            if (project == null) {
                throw new CoreException(
                        new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Project creation failed"));
            }
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
                    MessageFormat.format("Project already exists: {0}", fProjectName)));
        }

        IProjectDescription description = workspace.newProjectDescription(fProjectName);
        description.setLocationURI(fLocationURI);
        if (fReferencedProjects != null) {
            description.setReferencedProjects(fReferencedProjects);
        }
        // The C nature is the only nature set on the new description.
        String[] natures = { "org.eclipse.cdt.core.cnature" };
        description.setNatureIds(natures);

        // The project is created and opened before it is recorded, so an exception from either
        // step leaves fProject unchanged.
        project.create(description, monitor);
        project.open(monitor);
        fProject = project;

        return project;
    }

    /**
     * Final, so subclasses change behaviour through generateProjectContent and createLaunchConfigs
     * instead.
     */
    public final void generate(Map<String, Object> options, IProgressMonitor pMonitor) throws CoreException {
        SubMonitor monitor = SubMonitor.convert(pMonitor);
        // Create the project
        IProject project = createProject(monitor.newChild(1));

        // Any exception from content generation, checked or unchecked, is wrapped in a
        // CoreException; the project created just before stays in the workspace.
        try {
            generateProjectContent(project, pMonitor);
        } catch (Exception ex) {
            throw new CoreException(
                    new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Error creating project", ex));
        }
    }

    protected void generateProjectContent(IProject project, IProgressMonitor pMonitor) throws CoreException {
        // Allots one unit of work, which createLaunchConfigs uses up.
        SubMonitor subMonitor = SubMonitor.convert(pMonitor, 1);
        createLaunchConfigs(project, subMonitor);
    }

    protected void createLaunchConfigs(IProject project, SubMonitor monitor) throws CoreException {
        if (pgModel == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
                    "Null launch model provided to launch configuration generator"));
        }

        // The factory receives the keys DEVICE, PROGRAM and ENDIAN, with values copied from the
        // model at this moment.
        Map<String, String> launchModel = new HashMap<>();
        launchModel.put("DEVICE", pgModel.getDevice());
        launchModel.put("PROGRAM", pgModel.getDebugExecutable());
        // Any value other than BIG, including null, is written as LITTLE.
        launchModel.put("ENDIAN",
                pgModel.getEndian() == IDebugOnlyProjectGenerationModel.Endian.BIG ? "BIG" : "LITTLE");

        monitor.beginTask("Creating launch configuration", 1);
        // Errors here, including a missing sub type, are logged and not rethrown, so generate
        // still completes normally.
        try {
            createLaunchConfiguration(project, launchModel);
        } catch (Exception ex) {
            Activator.logException("Error creating launch configuration", ex); // $NON-NLS-1$
        }
        monitor.worked(1);

        monitor.done();
    }

    protected void createLaunchConfiguration(IProject project, Map<String, String> launchModel) throws CoreException {
        AbstractRDebugLaunchConfigFactory factory;
        // true selects the hardware factory and false the simulator factory; both are then
        // searched for sub types in the same way.
        if (pgModel.isHardwareDebugger()) {
            factory = new RHardwareDebugLaunchConfigurationFactory();
        } else {
            factory = new RGdbServerSimulatorDebugLaunchConfigurationFactory();
        }

        ILaunchSubType launchSubType = findLaunchSubType(factory, pgModel);
        // The model's debugger contribution id must equal the id of one of the factory's sub
        // types, otherwise this throws and createLaunchConfigs logs it.
        if (launchSubType == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
                    "Launch configuration sub type missing: " + pgModel.getDebuggerContributionId()));
        }
        // The configuration name joins the project name and the suffix with a space, so a project
        // Foo gives "Foo DebugOnly".
        factory.createConfiguration(project.getName() + " " + LAUNCH_BASENAME_DEBUGONLY, project, launchSubType,
                launchModel);
    }

    /**
     * Find the launch sub type of the factory matching the model's debugger contribution id
     *
     * @param factory the launch configuration factory, may be null
     * @param model the project generation model
     * @return the matching sub type, or null if none matches
     */
    protected ILaunchSubType findLaunchSubType(AbstractRDebugLaunchConfigFactory factory, @NonNull T model) {
        // A linear search that returns the first sub type whose id equals the model's id; a null
        // factory or a null contribution id never matches.
        if (factory != null) {
            for (ILaunchSubType subType : factory.getSubTypes()) {
                if (subType.getId().equals(model.getDebuggerContributionId())) {
                    return subType;
                }
            }
        }
        return null;
    }
}
