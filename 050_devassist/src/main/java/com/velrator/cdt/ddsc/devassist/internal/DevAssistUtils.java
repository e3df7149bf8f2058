/*
 * Static helpers that inspect an Eclipse project's natures. They answer which device family the
 * project belongs to and whether it is a DDSC or a C/C++ project. In every helper a null project
 * or a CoreException gives a negative result, either false or null. Errors are logged, never
 * rethrown.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;

public class DevAssistUtils {

	public static final String RA_DEVICE_FAMILY_ID = "ra"; //$NON-NLS-1$

	private DevAssistUtils() {
		// empty
	}

	/**
	 * Walks the nature ids in description order and returns the family of the first id that
	 * DeviceFamilyContextManager maps. Example: for natures [cnature, X] where only X maps to
	 * family "ra", the result is "ra". Returns null for a null project, when no nature maps, or on
	 * CoreException.
	 */
	public static String getProjectDeviceFamily(IProject project) {
		if (project == null) {
			return null;
		}

		try {
			for (String natureId : project.getDescription().getNatureIds()) {
				IDeviceFamilyContext family = DeviceFamilyContextManager.getInstance().getFamilyContextByNatureId(natureId);
				if (family != null) {
					return family.getFamilyId();
				}
			}
		} catch (CoreException e) {
			DDSCDevAssistPlugin.logException("Could not get project device family", e); //$NON-NLS-1$
		}

		return null;
	}

	public static boolean isDdscProject(IProject project) {
		if (project != null) {
			try {

					// Either of these two nature ids is enough; any other nature set gives false.
					if (project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscNature") || //$NON-NLS-1$
						project.hasNature("com.velrator.cdt.ra.contentgen.raNature") //$NON-NLS-1$
							) {
						return true;
					}
			} catch (CoreException e) {
				DDSCDevAssistPlugin.logException("Could not get project nature", e); //$NON-NLS-1$
			}
		}

		return false;
	}

	/**
	 * True for the C or C++ nature. Unlike the other helpers, it logs through ILog.get() rather
	 * than the plugin's log helper.
	 */
	public static boolean isCDTProject(IProject project) {

		try {

			if ((project != null) &&
					(project.hasNature("org.eclipse.cdt.core.cnature") || //$NON-NLS-1$
					 project.hasNature("org.eclipse.cdt.core.ccnature"))) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}

		} catch (CoreException e) {
			ILog.get().error("Could not get project nature", e);
		}
		return false;
	}

	/**
	 * @return A set of supported device family ids
	 */
	public static Set<String> getDeviceFamilyIds() {
		// Returns the manager's set directly, without making a copy here.
		return DeviceFamilyContextManager.getInstance().getFamilies();
	}

}
