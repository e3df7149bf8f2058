package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.QualifiedName;

/**
 * This Factory is a factory which is used to associate the IDDSCProject to IProject 
 */
public class DDSCProjectInWorkspaceAdapterFactory implements IAdapterFactory {

    /**
     * Unchecked casts are sound because each branch returns an instance of the requested
     * adapterType.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {

        try {
            // Build configuration adapts only from projects; this check precedes the IDDSCProject
            // filter so that type is not rejected.
            if ((adapterType == IProjectBuildConfiguration.class) && (adaptableObject instanceof IProject)) {
                return (T)getProjectBuildConfiguration((IProject)adaptableObject);
            }
            if (adapterType != IDDSCProject.class) {
                return null;
            }
            if (adaptableObject instanceof IProject) {
                return (T)adaptIProject((IProject)adaptableObject);
            }

            // A file adapts through its owning project, but the file itself is passed on as the
            // configuration file.
            if (adaptableObject instanceof IFile) {
                return (T)getDdscProject(((IFile)adaptableObject).getProject(),(IFile)adaptableObject);
            }

            return null;
        } catch (CoreException e) {
            Activator.logException(e);
            return null;
        }
    }

    /**
     * This method change the IProject to IDDSCProject
     * @param p project to adapt
     * @return IDDSCProject, or null if the project is closed or not a DDSC project
     * @throws CoreException 
     */
    private IDDSCProject adaptIProject(IProject p) throws CoreException {
        if (p.isOpen()) {
            // Solution nature is tested first, so a project with both solution and DDSC natures
            // resolves to the solution configuration file.
            if (isSolutionDdscProject(p)) {
                return getDdscProject(p, p.getFile(CommonProjectUtils.getSolutionConfigurationFileName()));
            }
            if (isDdscProject(p)) {
                return getDdscProject(p, p.getFile(CommonProjectUtils.getProjectConfigurationFileName()));
            }
        }
        return null;
    }

    /**
     * Returns the cached IProjectBuildConfiguration of the project, creating it if needed.
     * 
     * @param project
     *            the project from which to create the IProjectBuildConfiguration
     * @return IProjectBuildConfiguration object
     * @throws CoreException
     *             if an error occurs while initialising the configuration
     */
    private IProjectBuildConfiguration getProjectBuildConfiguration(IProject project) throws CoreException {
        // One configuration per project is cached in the session property, so it lasts only for
        // the workspace session.
        QualifiedName propKey = new QualifiedName("com.velrator.cdt.ddsc.project", "BuildConfiguration");
        Object configCache = project.getSessionProperty(propKey);
        if (configCache instanceof IProjectBuildConfiguration) {
            IProjectBuildConfiguration cachedBuildConfig = (IProjectBuildConfiguration)configCache;
            // The cached object is reused only when it reports this same project, otherwise a
            // fresh one replaces it.
            if (project.equals(cachedBuildConfig.getProject())) {
                return cachedBuildConfig;
            }
            // Cached configuration belongs to another project; discard it
            project.setSessionProperty(propKey, null);
        }
        IProjectBuildConfiguration buildConfig;
        // The CMake nature picks the configuration kind at creation; a later nature change is not
        // seen while a matching cache entry remains.
        if (isDdscCMakeProject(project)) {
            buildConfig = new CMakeProjectBuildConfiguration(project);
        } else {
            buildConfig = new CdtManagedBuildProjectBuildConfiguration(project);
        }
        project.setSessionProperty(propKey, buildConfig);
        return buildConfig;
    }

    /**
     * Checks whether the project is a DDSC project.
     * 
     * @param project
     *            the project to check
     * @return true if project is a DDSC project and false otherwise
     * @throws CoreException
     *             if there is an issue while checking if the project has a nature set.
     */
    private boolean isDdscProject(IProject project) throws CoreException {
        return project.hasNature("com.velrator.cdt.ra.contentgen.raNature") || 
        		project.hasNature("com.velrator.cdt.ra.contentgen.raExecutableNature") ||
        		project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscNature") || 
        		project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscExecutableNature");
    }
    
    /**
     * Checks whether the project is a solution project.
     * 
     * @param project
     *            the project to check
     * @return true if project is a solution project and false otherwise
     * @throws CoreException
     *             if there is an issue while checking if the project has a nature set.
     */
    private boolean isSolutionDdscProject(IProject project) throws CoreException {
        return project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature");
    }

    private IDDSCProject getDdscProject(IProject project, IFile file) throws CoreException {
        if (isDdscCMakeProject(project)) {
            return getCMakeDdscProject(project, file);
        } else {
            return getCdtManagedBuilderDDSCProject(file);
        }
    }

    private IDDSCProject getCdtManagedBuilderDDSCProject(IFile file) {
        // Null when the file has no local file-system location, for example a virtual or remote
        // resource.
        if ((file != null) && (file.getLocation() != null) && (file.getLocation().toFile() != null)) {
            return new CdtManagedBuilderDDSCProject(file);
        } else {
            return null;
        }
    }

    private IDDSCProject getCMakeDdscProject(IProject project, IFile file) throws CoreException {
        if ((file != null) && (file.getLocation() != null) && (file.getLocation().toFile() != null)) {
            // The CMake project is cached per project, keyed separately from the build
            // configuration.
            QualifiedName k = new QualifiedName("com.velrator.cdt.ddsc.project.cmake", "CMakeDdscProject");
            Object o = project.getSessionProperty(k);
            CMakeDdscProject p = null;
            if (o instanceof CMakeDdscProject) {
                p = (CMakeDdscProject)o;
                IProject projectFromDdscProject = Adapters.adapt(p, IProject.class);
                // The cache entry is dropped unless it adapts back to this same existing project,
                // which covers a renamed or deleted project.
                if (!((projectFromDdscProject != null) &&
                (projectFromDdscProject.exists()) && project.equals(projectFromDdscProject))) {
                    project.setSessionProperty(k, null);
                    p = null;
                }
            }
            // Only the first lookup after a miss parses the file; later calls reuse the instance
            // whatever file is passed.
            if (p == null) {
                p = CMakeDdscProject.fromConfigurationFile(file);
                project.setSessionProperty(k, p);
            }

            return p;
        } else {
            return null;
        }
    }

    @Override
    public Class<?>[] getAdapterList() {
        // Must list every type getAdapter can return so the adapter manager routes requests here.
        return new Class[]{ IDDSCProject.class, IProjectBuildConfiguration.class };
    }
    
    /**
     * Utility method to check if the provided project is a DDSC CMake project
     * @param project the project to check
     * @return true if the project exists, is open and has the DDSC CMake nature
     */
    private static boolean isDdscCMakeProject(IProject project) {
        try {
            // Returns false instead of throwing, so callers fall back to the managed-build variant
            // when the nature check fails.
            return (project.exists() && project.isOpen() && project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscCMakeNature"));
        } catch (CoreException e) {
            Activator.logException(e);
            return false;
        }
    }
}
