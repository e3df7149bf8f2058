/*
 * Loads CMSIS zone assignments for the target device and answers whether that device has more than
 * one core. The public lookup takes the FSP version, device name and family context from the
 * settings and passes them to a private overload. That overload finds the versioned zone folder
 * through the family's support locations, opens the device's .rzone file and parses it. A missing
 * folder or file, or a read or parse failure, which is logged, ends in an empty Optional.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Optional;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;

public class DeviceZoneUtils {
	private DeviceZoneUtils() {
		// default
	}

	public static boolean isMultiCoreDevice(IIdeProjectGenSettings fSetting) {
		Optional<ICmsisZoneAssignments> zoneAssigments = getZoneAssignments(fSetting);
		// With no zone data the device counts as single-core; with data, one core gives false and
		// two or more give true.
		if (zoneAssigments.isPresent()) {
			if (zoneAssigments.get().getDevice().getCores().size() > 1) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public static Optional<ICmsisZoneAssignments> getZoneAssignments(IIdeProjectGenSettings fSetting) {
		SemVersion fspVersion = fSetting.getFspVersion();
		String deviceName = fSetting.getTargetDevice();

		IDeviceFamilyContext deviceFamilyContext = fSetting.getFamilyContext();

		return getZoneAssignments(fspVersion, deviceName, deviceFamilyContext);
	}

	private static Optional<ICmsisZoneAssignments> getZoneAssignments(SemVersion fspVersion, String deviceName,
			IDeviceFamilyContext deviceFamilyContext) {

		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance()
				.getSupportLocations(deviceFamilyContext);
		IPath zonePath = supportLocations.getVersionedCMSISZoneResourceLocation(fspVersion);

		if (zonePath != null) {
			// For a device named D the file is <zonePath>/D.rzone; a directory with that name
			// fails isFile and is skipped.
			File rzoneFile = zonePath.append(deviceName).addFileExtension("rzone").toFile(); //$NON-NLS-1$

			if (rzoneFile.isFile()) {
				// The stream is opened only after isFile succeeds, and try-with-resources closes
				// it as soon as the assignments are built or an exception is thrown.
				try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
					return Optional
							.of(new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream));
				} catch (CmsisZoneException | IOException e) {
					// The error is only logged, and control falls through to the empty result
					// below.
					ILog.get().error("Exception in retrieving the zone assignments for device: " + deviceName, //$NON-NLS-1$
							e);
				}
			}
		}
		return Optional.empty();
	}
}
