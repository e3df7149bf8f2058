/*
 * Generates one Eclipse project for each SDK catalog project. Each project's location is resolved
 * against the SDK root, and progress is split into one tick per project.
 */
package com.velrator.cdt.dialogsdk.internal.projectgenerator;

import com.velrator.cdt.dialogsdk.project.catalog.ISdkProject;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.tools.templates.core.IGenerator;

public class DACMakeProjectGeneratorWrapper implements IGenerator {

	private List<ISdkProject> sdkProjects;
	private Path sdkRoot = null;

	public DACMakeProjectGeneratorWrapper(Path sdkRoot, List<ISdkProject> sdkProjects) {
		this.sdkRoot = sdkRoot;
		// Takes an unmodifiable copy, so later changes to the caller's list do not affect
		// generation. A null list or a null element throws.
		this.sdkProjects = List.copyOf(sdkProjects);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.tools.templates.core.IGenerator#generate(org.eclipse.core.
	 * runtime.IProgressMonitor)
	 */
	@Override
	public void generate(IProgressMonitor monitor) throws CoreException {
		SubMonitor subMonitor = SubMonitor.convert(monitor, sdkProjects.size());
		for (ISdkProject sdkProject : sdkProjects) {
			DAProjectGenerationModel pgModel = new DAProjectGenerationModel(sdkProject.getProjectName(),
					getProjectLocationURI(sdkProject));
			DACMakeProjectGenerator dacMakeProjectGenerator = new DACMakeProjectGenerator(pgModel);
			// Projects are generated one after another. A CoreException from one project stops the
			// loop, and the later projects are not generated.
			dacMakeProjectGenerator.generate(subMonitor.split(1));
		}
	}

	private URI getProjectLocationURI(ISdkProject sdkProject) {
		// A relative location resolves under the root: /opt/sdk plus apps/demo gives a file URI
		// for /opt/sdk/apps/demo. An absolute location is used as given.
		Path path = sdkRoot.resolve(sdkProject.getLocation());
		return path.toUri();
	}
}
