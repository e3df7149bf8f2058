/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.CoreModel): reads and stores project descriptions through the description manager. Only the members that are called. */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class CoreModel {
	private static final CoreModel INSTANCE = new CoreModel();

	private static final java.util.Set<String> SOURCE_EXTENSIONS = java.util.Set.of("c", "cc", "cpp", "cxx", "c++", "s", "asm", "src"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	private static final java.util.Set<String> HEADER_EXTENSIONS = java.util.Set.of("h", "hh", "hpp", "hxx", "inc"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static String extensionOf(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT); //$NON-NLS-1$
	}

	/** True for a C/C++ or assembler source file name. */
	public static boolean isValidSourceUnitName(org.eclipse.core.resources.IProject project, String name) {
		return SOURCE_EXTENSIONS.contains(extensionOf(name));
	}

	/** True for a source or header file name. */
	public static boolean isValidTranslationUnitName(org.eclipse.core.resources.IProject project, String name) {
		return isValidSourceUnitName(project, name) || HEADER_EXTENSIONS.contains(extensionOf(name));
	}

	/** True when the project is open and has the C++ nature. */
	/** True when the project is open and has the C nature. */
	public static boolean hasCNature(IProject project) {
		try {
			return project != null && project.isOpen() && project.hasNature(C_NATURE_ID);
		} catch (org.eclipse.core.runtime.CoreException e) {
			return false;
		}
	}

	public static boolean hasCCNature(IProject project) {
		try {
			return project.hasNature(org.eclipse.cdt.core.CCProjectNature.CC_NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	public static CoreModel getDefault() {
		return INSTANCE;
	}

	public ICProjectDescriptionManager getProjectDescriptionManager() {
		return CCorePlugin.getDefault().getProjectDescriptionManager();
	}

	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		return CCorePlugin.getDefault().getProjectDescription(project, write);
	}

	public ICProjectDescription getProjectDescription(IProject project) {
		return getProjectDescription(project, true);
	}

	/** The C model: the open workspace projects that have the C nature. */
	public ICModel getCModel() {
		return new ICModel() {
			@Override
			public ICProject[] getCProjects() {
				java.util.List<ICProject> projects = new java.util.ArrayList<>();
				for (IProject project : org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
					try {
						if (project.isOpen() && project.hasNature(C_NATURE_ID)) {
							projects.add(new CProject(project));
						}
					} catch (CoreException e) {
						// a project whose description cannot be read is no C project
					}
				}
				return projects.toArray(new ICProject[0]);
			}

			@Override
			public String getElementName() {
				return ""; //$NON-NLS-1$
			}

			@Override
			public org.eclipse.core.resources.IResource getResource() {
				return org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot();
			}

			@Override
			public org.eclipse.core.resources.IResource getUnderlyingResource() {
				return getResource();
			}

			@Override
			public ICProject getCProject() {
				return null;
			}

			@Override
			public <T> T getAdapter(Class<T> adapter) {
				return null;
			}
		};
	}

	/** A source entry: the folder whose files the build compiles. */
	public static IPathEntry newSourceEntry(org.eclipse.core.runtime.IPath sourcePath) {
		return new IPathEntry() {
			@Override
			public int getEntryKind() {
				return CDT_SOURCE;
			}

			@Override
			public org.eclipse.core.runtime.IPath getPath() {
				return sourcePath;
			}

			@Override
			public String toString() {
				return "source:" + sourcePath; //$NON-NLS-1$
			}
		};
	}

	/** An output entry: the folder that holds the build's output, less the excluded patterns. */
	public static IPathEntry newOutputEntry(org.eclipse.core.runtime.IPath outputPath, org.eclipse.core.runtime.IPath[] exclusionPatterns) {
		return new IPathEntry() {
			@Override
			public int getEntryKind() {
				return CDT_OUTPUT;
			}

			@Override
			public org.eclipse.core.runtime.IPath getPath() {
				return outputPath;
			}

			@Override
			public String toString() {
				return "output:" + outputPath + java.util.Arrays.toString(exclusionPatterns); //$NON-NLS-1$
			}
		};
	}

	/** The C project of the workspace project; null when it is no open C project. */
	public ICProject create(IProject project) {
		return project == null ? null : getCModel().getCProject(project.getName());
	}

	/**
	 * The C element of a workspace resource: the C project for a project, else an element of the
	 * resource inside its project's C project; null for no resource.
	 */
	public ICElement create(org.eclipse.core.resources.IResource resource) {
		if (resource == null) {
			return null;
		}
		if (resource instanceof IProject) {
			return create((IProject) resource);
		}
		final ICProject cProject = create(resource.getProject());
		return new ICElement() {
			@Override
			public String getElementName() {
				return resource.getName();
			}

			@Override
			public org.eclipse.core.resources.IResource getResource() {
				return resource;
			}

			@Override
			public org.eclipse.core.resources.IResource getUnderlyingResource() {
				return resource;
			}

			@Override
			public ICProject getCProject() {
				return cProject;
			}

			@Override
			public <T> T getAdapter(Class<T> adapter) {
				return adapter.isInstance(resource) ? adapter.cast(resource) : null;
			}
		};
	}

	/** The nature that marks a C project. */
	private static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature"; //$NON-NLS-1$

	/** A C project of the model: the workspace project it stands for. */
	private static final class CProject implements ICProject {
		private final IProject project;

		CProject(IProject project) {
			this.project = project;
		}

		@Override
		public IProject getProject() {
			return project;
		}

		@Override
		public String getElementName() {
			return project.getName();
		}

		@Override
		public org.eclipse.core.resources.IResource getResource() {
			return project;
		}

		@Override
		public org.eclipse.core.resources.IResource getUnderlyingResource() {
			return project;
		}

		@Override
		public ICProject getCProject() {
			return this;
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(project) ? adapter.cast(project) : null;
		}
	}

	public void setProjectDescription(IProject project, ICProjectDescription des) throws CoreException {
		CCorePlugin.getDefault().getProjectDescriptionManager().setProjectDescription(project, des);
	}
}
