package com.velrator.cdt.build.ui.internal.devicemigration.extension;

import com.velrator.cdt.build.ui.internal.RCBuildUIPluginUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Represents a filter such that some extension point configuration element is only applicable for some projects and not for others.
 */
public class FilterExtension {

	/**
	 * Filter with nothing so that all projects satisfy it.
	 */
	public static final FilterExtension EMPTY;

	/**
	 * Constants.
	 */
	static {
		// Both sets are empty, so matches returns true for every project.
		EMPTY = new FilterExtension(new HashSet<String>(), new HashSet<String>());
	}

	/**
	 * The required natures.
	 */
	private Set<String> fNatures;
	/**
	 * The required project types.
	 */
	private Set<String> fProjectTypes;

	/**
	 * Constructor.
	 *
	 * @param natures Nature IDs as strings
	 * @param projectTypes Project Type IDs as strings
	 */
	private FilterExtension(Set<String> natures, Set<String> projectTypes) {
		// Wrapped as unmodifiable, so the shared EMPTY instance cannot pick up constraints from
		// other code.
		this.fNatures = Collections.unmodifiableSet(natures);
		this.fProjectTypes = Collections.unmodifiableSet(projectTypes);
	}

	/**
	 * Parse instance from configuration element.
	 *
	 * @param element Element to parse
	 * @return Instance representing element
	 */
	public static FilterExtension parse(IConfigurationElement element) {
		Set<String> natures = new HashSet<String>();
		Set<String> projectTypes = new HashSet<String>();

		/* Parse children */
		for (IConfigurationElement ele : element.getChildren()) {
			// Children without an id are skipped, and unknown element names fall through the
			// switch, so neither adds a constraint.
			String id = ele.getAttribute("id");
			if (id != null) {
				/* Handle element name */
				switch (ele.getName()) {
				case "managedBuildProjectType":
					projectTypes.add(id);
					break;
				case "projectNature":
					natures.add(id);
					break;
				}
			}
		}

		return new FilterExtension(natures, projectTypes);
	}

	/**
	 * Checks if any of the specified natures is applied to the given project. If no natures are specified the project automatically matches.
	 *
	 * @param project Project to check
	 * @return If the project has one of the specified natures
	 */
	private boolean isNatureApplicable(IProject project) {
		// An empty set matches by default; otherwise any one listed nature is enough (OR
		// semantics).
		boolean isMatch = fNatures.isEmpty();

		/* Check all specified natures */
		for (String nature : fNatures) {
			try {
				if (project.hasNature(nature)) {
					isMatch = true;
				}
			} catch (CoreException e) {
				// A failing nature check is logged and counted as a miss for that nature, so the
				// other natures can still match.
				RCBuildUIPluginUtils.logException("Error checking project nature", e);
			}
		}

		return isMatch;
	}

	/**
	 * Check that {@link #fProjectTypes} are satisfied for a given project.
	 *
	 * @param project Project to check
	 * @return If only specified project types can migrate
	 */
	private boolean iProjectTypeApplicable(IProject project) {
		// An empty set matches even for projects without managed build info; with constraints,
		// such projects never match.
		boolean isMatch = fProjectTypes.isEmpty();

		/* Get the managed build project type */
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		IManagedProject proj = buildInfo != null ? buildInfo.getManagedProject() : null;
		IProjectType projType = proj != null ? proj.getProjectType() : null;
		if (projType != null) {
			/* For each project type constraint check applicability */
			for (String typeId : fProjectTypes) {
				// Any one listed project type id is enough to match.
				if (typeId.equals(projType.getId())) {
					isMatch = true;
				}
			}
		}

		return isMatch;
	}

	/**
	 * If this configuration element encapsulates other so that the encapsulated element is only applicable for some projects and not for
	 * others.
	 *
	 * @param project Project to check
	 * @return <code>true</code> if the project satisfies the filters.
	 */
	public boolean matches(IProject project) {
		// Nature and project type constraints must both hold; the project type lookup is skipped
		// when the nature check fails.
		boolean nature = isNatureApplicable(project);
		return nature ? iProjectTypeApplicable(project) : false;
	}
}
