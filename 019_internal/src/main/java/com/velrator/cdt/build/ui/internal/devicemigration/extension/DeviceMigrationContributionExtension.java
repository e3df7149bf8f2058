package com.velrator.cdt.build.ui.internal.devicemigration.extension;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Wrapper class for {@link IDeviceMigrationContribution} allowing filtering by project
 */
public class DeviceMigrationContributionExtension implements IDeviceMigrationContribution {

	/** The child that will actually do work. */
	private IDeviceMigrationContribution fContrib;
	/** Filter dictating whether this DeviceMigrationContribution is applicable for a given {@link IProject}. */
	private FilterExtension fFilter;

	/**
	 * Constructor
	 *
	 * @param contrib Actual contrib to delegate to
	 * @param filter The filter for this contrib
	 */
	private DeviceMigrationContributionExtension(IDeviceMigrationContribution contrib, FilterExtension filter) {
		this.fContrib = contrib;
		this.fFilter = filter;
	}

	/**
	 * Parse instance from configuration element.
	 *
	 * @param element Element to parse
	 * @return Instance representing element data
	 * @throws CoreException Could not load child class
	 */
	public static DeviceMigrationContributionExtension parse(IConfigurationElement element) throws CoreException {
		// Optional Filter
		FilterExtension filter = FilterExtension.EMPTY;
		// Only a single "filter" child is honoured; with none or with two or more, the empty
		// filter stays in place and every project passes.
		IConfigurationElement[] filters = element.getChildren("filter");
		if (filters.length == 1) {
			filter = FilterExtension.parse(filters[0]);
		}

		/* Required contribution class */
		Object object = element.createExecutableExtension("class");
		// The class attribute may name any executable extension, so the type is checked before
		// wrapping rather than risking a cast failure later.
		if (object instanceof IDeviceMigrationContribution) {
			return new DeviceMigrationContributionExtension((IDeviceMigrationContribution)object, filter);
		}

		// Executable extension but not a device migration contribution.
		throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.ui", "Unable to instansiate device DeviceMigrationContribution"));
	}

	@Override
	public boolean isApplicable(IProject project) {
		// The filter is checked first, so the delegate's own isApplicable is only consulted for
		// projects that already pass the nature and project type constraints.
		if (fFilter.matches(project)) {
			return fContrib.isApplicable(project);
		}
		return false;
	}

	@Override
	public IDeviceMigration createMigration(IProject project) {
		// Not filtered here; callers are expected to check isApplicable before asking for a
		// migration.
		return fContrib.createMigration(project);
	}

}
