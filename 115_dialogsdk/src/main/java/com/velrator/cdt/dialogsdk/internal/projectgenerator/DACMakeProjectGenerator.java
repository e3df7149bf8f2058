/*
 * Creates one Eclipse project for an SDK project as a CMake C/C++ project located at the SDK
 * project's own directory. The constructor copies the name and location from the model. The
 * overridden hooks supply the natures and builder, an empty file calculator, and a model provider
 * that exposes the SDK name and location to templates. generateProjectContents adds CDT path
 * entries after the base content step.
 */
package com.velrator.cdt.dialogsdk.internal.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMProjectGenerator;
import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.cmake.core.CMakeNature;
import org.eclipse.cdt.core.build.CBuilder;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class DACMakeProjectGenerator extends AbstractVelratorFMProjectGenerator<IDAProjectGenerationModel> {

	public DACMakeProjectGenerator(IDAProjectGenerationModel pgModel) {
		super(null, pgModel);

		// The project name and location come from the model, so the new project points at the SDK
		// project's directory.
		setProjectName(pgModel.getProjectName());
		setLocationURI(pgModel.getSDKProjectLocationURI());

	}

	@Override
	protected void initProjectDescription(IProjectDescription description) {
		// Setting the nature list replaces any natures already on the description. The C, C++,
		// CMake and DA CMake natures are applied together.
		description.setNatureIds(new String[] { "org.eclipse.cdt.core.cnature", "org.eclipse.cdt.core.ccnature", CMakeNature.ID,
				"com.velrator.cdt.dialogsdk.daCmakeNature" });

		// One build command, configured by CBuilder, becomes the whole build spec, so any earlier
		// builders are dropped.
		ICommand command = description.newCommand();
		CBuilder.setupBuilder(command);
		description.setBuildSpec(new ICommand[] { command });
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMProjectGenerator#
	 * getFileCalculator
	 * (com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel)
	 */
	@Override
	protected IProjectGenerationFileCalculator<IDAProjectGenerationModel> getFileCalculator(IDAProjectGenerationModel pgModel) {
		return new DACMakeProjectGenerationFileCalculator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMProjectGenerator#
	 * getFreemarkerModelProvider
	 * (com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel)
	 */
	@Override
	protected IFreemarkerModelProvider<IDAProjectGenerationModel> getFreemarkerModelProvider(IDAProjectGenerationModel pgModel) {
		return new DACMakeFreemarkerModelProvider();

	}

	@Override
	protected Bundle getSourceBundle() {
		// Finds the OSGi bundle that contains this class. The result is null if the class was not
		// loaded from a bundle.
		return FrameworkUtil.getBundle(DACMakeProjectGenerator.class);
	}

	@Override
	protected void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model, @Nullable IProgressMonitor monitor)
			throws CoreException {
		// Base content generation runs first, and the path entries below are set afterwards.
		super.generateProjectContents(project, model, monitor);

		List<IPathEntry> entries = new ArrayList<IPathEntry>();

		IFolder buildFolder = project.getFolder("build");

		// Output entry for the build folder, excluding CMake's own working files
		entries.add(CoreModel.newOutputEntry(buildFolder.getFullPath(), new IPath[] { new Path("**/CMakeFiles/**") }));

		// The raw path entries are set to just this one output entry, for example /MyProj/build
		// with CMakeFiles subtrees excluded.
		CoreModel.getDefault().create(project).setRawPathEntries(entries.toArray(new IPathEntry[entries.size()]), monitor);

	}

}
