/*
 * Finishes turning a legacy project into a managed-build project by stripping the legacy project
 * setup around the shared conversion in AbstractMBProjectConverter. After the superclass
 * conversion step, doAdditionalProjectConversion swaps the legacy make builder for the CDT managed
 * builder, and the cleanup hook removes the two legacy natures and deletes the .info file. Both
 * edits follow the same pattern: read the project description, filter one list of ids, and write
 * the description back.
 */
package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.projectconversion.AbstractMBProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedCProjectNature;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstract implementation of the {@link IProjectConverter} class which handles
 * removal and replacement of various project specific files and
 * natures/builders
 *
 * @param <T>
 *            The specific implementation of a {@link AbstractVelratorLegacyProjectConversionModel}
 *            class that will be used by the extending converter
 */
public abstract class AbstractVelratorLegacyProjectConverter<T extends AbstractVelratorLegacyProjectConversionModel<D>, D extends IMBOptionsData> extends AbstractMBProjectConverter<T, D> {

	private static final String VELRATOR_MAKEBUILDER = "com.velrator.cdt.core.genmakebuilder"; //$NON-NLS-1$

	private static final String KPITCCNATURE = "com.velrator.cdt.core.kpitccnature"; //$NON-NLS-1$

	/**
	 * Same nature id that the model factory checks in isApplicable, so removing it here means the
	 * converted project is no longer offered for conversion.
	 */
	private static final String KPITCNATURE = "com.velrator.cdt.core.kpitcnature"; //$NON-NLS-1$

	/**
	 * Constructor
	 *
	 * @param model
	 *            instance of the model that will be used during the conversion
	 *            process
	 * @param pTypeId
	 *            the managed project type to be used for the new project
	 */
	public AbstractVelratorLegacyProjectConverter(T model, String pTypeId) {
		super(model, pTypeId);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.core.projectconversion.
	 * AbstractMBProjectConverter
	 * #cleanupOldProjectFiles(org.eclipse.core.resources.IProject,
	 * com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel,
	 * org.eclipse.core.runtime.SubMonitor)
	 */
	@Override
	protected void cleanupOldProjectFiles(IProject project, T model, SubMonitor monitor) {
		IResource infoFile = project.findMember(".info"); //$NON-NLS-1$

		try {
			// Natures are removed before the file is deleted, and each step uses one tick of the
			// monitor; if the nature removal throws, the .info file is left in place and the error
			// is only logged, so the method returns normally either way.
			removeNatures(project, monitor, KPITCNATURE, KPITCCNATURE);
			infoFile.delete(true, monitor.newChild(1));
		} catch (CoreException cExcept) {
			RMBuildPluginUtils.logException("Error cleaning up project after conversion", cExcept); //$NON-NLS-1$
		}

		// The supplied monitor is marked complete whether or not the cleanup succeeded.
		monitor.done();

	}

	private List<String> stringArrayAsList(String[] strings) {
		List<String> stringList = new ArrayList<>();

		for (String string : strings) {
			// Null entries are dropped, so the nature array written back never contains nulls from
			// the old description.
			if (string != null) {
				stringList.add(string);
			}
		}

		return stringList;
	}

	private void removeNatures(IProject project, SubMonitor monitor, String... natureIds) throws CoreException {
		IProjectDescription description = project.getDescription();

		String[] prevNatures = description.getNatureIds();

		Assert.isNotNull(prevNatures);
		List<String> newNatures = stringArrayAsList(prevNatures);

		// removeAll deletes every occurrence of each given id and ignores ids the project does not
		// have, so natures [a, kpitc, b] become [a, b].
		newNatures.removeAll(Arrays.asList(natureIds));

		description.setNatureIds(newNatures.toArray(new String[newNatures.size()]));

		project.setDescription(description, monitor.newChild(1));
	}

	private void replaceBuilder(IProject project) throws CoreException {
		IProjectDescription description = project.getDescription();

		List<@Nullable ICommand> buildSpecs = new ArrayList<>();

		for (ICommand spec : description.getBuildSpec()) {
			// Every build command whose builder is the legacy make builder is dropped, and the
			// remaining builders keep their order.
			if (!VELRATOR_MAKEBUILDER.equals(spec.getBuilderName())) {
				buildSpecs.add(spec);
			}
		}

		description.setBuildSpec(buildSpecs.toArray(new ICommand[0]));

		// The filtered build spec is saved first, so the managed builder is added to a project
		// that no longer lists the legacy builder.
		project.setDescription(description, new NullProgressMonitor());

		ManagedCProjectNature.addManagedBuilder(project, new NullProgressMonitor());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.core.projectconversion.
	 * AbstractMBProjectConverter
	 * #doAdditionalProjectConversion(org.eclipse.core.resources.IProject,
	 * org.eclipse.cdt.managedbuilder.core.IManagedProject,
	 * com.velrator.cdt.managedbuild.core.projectconversion.
	 * IManagedBuildProjectConverterModel)
	 */
	@Override
	protected void doAdditionalProjectConversion(
			IProject project, IManagedProject newManagedProject, T pModel)
					throws CoreException {
		// The shared managed-project conversion runs first; the builder swap happens only if that
		// step returns without throwing.
		super.doAdditionalProjectConversion(project, newManagedProject, pModel);
		replaceBuilder(project);
	}

}
