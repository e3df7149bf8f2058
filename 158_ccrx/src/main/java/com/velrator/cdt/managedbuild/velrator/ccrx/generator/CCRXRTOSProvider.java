/*
 * Extends the inherited RTOS list with RTOS installs that CCRXRTOSUtilities reads from the Windows
 * registry. getInstances copies the inherited entries first. It then parses each registry entry
 * with getRTOSInfo and adds a CCRXRTOSInstance, carrying its own CCRXRTOSVersionProvider, for each
 * RTOS name not yet listed. getCCRXRtosIntance reads the registry again on every call to find a
 * single name and version.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.managedbuild.core.rtos.GenericExtensibleRtosProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

public class CCRXRTOSProvider extends GenericExtensibleRtosProvider {

	/**
	 * Constructor
	 * 
	 * @param projectTypeId
	 *            - project type id
	 * @param includeNoneEntry
	 *            - include the "none" entry.
	 */
	public CCRXRTOSProvider(@NonNull String projectTypeId, boolean includeNoneEntry) {
		super(projectTypeId, includeNoneEntry);
	}

	@Override
	public @NonNull IRtosInstance[] getInstances() {
		@NonNull
		IRtosInstance[] rtosInstances = super.getInstances();

		List<@NonNull IRtosInstance> matching = new ArrayList<>();
		for (@NonNull
		IRtosInstance check : rtosInstances) {
			matching.add(check);
		}

		@NonNull
		List<String> listRtos = CCRXRTOSUtilities.getListRtosInstall();
		if (!listRtos.isEmpty()) {
			for (String rtosStream : listRtos) {
				processRtosStream(rtosStream, matching);
			}
		}

		@NonNull
		IRtosInstance[] toReturn = matching.toArray(new IRtosInstance[0]);
		if (toReturn != null) {
			return toReturn;
		}

		return new IRtosInstance[0];
	}

	private void processRtosStream(String rtosStream, List<IRtosInstance> rtosInstanceList) {
		// Checking input is valid
		if (rtosStream != null) {
			CCRXRTOSVersion rtosInfo = CCRXRTOSUtilities.getRTOSInfo(rtosStream);
			// An empty id marks an entry that did not split into exactly three lines: name,
			// version and path.
			if (!"".equals(rtosInfo.getId())) {
				// Duplicates are judged by name alone, so of two installed versions of one RTOS
				// only the first seen is added. The order comes from HashMap values, so which
				// version wins is not fixed.
				boolean rtosNameExisted = rtosInstanceList.stream().anyMatch(t -> t.getName().equals(rtosInfo.getName()));
				
				if (!rtosNameExisted) {
					rtosInstanceList.add(new CCRXRTOSInstance(rtosInfo.getName(), rtosInfo.getVersionString(), rtosInfo.getPath(), rtosInfo.getId(),
							new CCRXRTOSVersionProvider()));
				}
			}
		}
	}
	
	public CCRXRTOSInstance getCCRXRtosIntance(String name, String version) {
		@NonNull
		List<String> listRtos = CCRXRTOSUtilities.getListRtosInstall();
		if (!listRtos.isEmpty()) {
			for (String rtosStream : listRtos) {
				// Checking input is valid
				if (rtosStream != null) {
					CCRXRTOSVersion rtosInfo = CCRXRTOSUtilities.getRTOSInfo(rtosStream);
					if (!"".equals(rtosInfo.getId())) {
						if (rtosInfo.getName().equals(name) && rtosInfo.getVersionString().equals(version)) {
							return new CCRXRTOSInstance(rtosInfo.getName(), rtosInfo.getVersionString(), rtosInfo.getPath());
						}
					}
				}
			}
		}
		// Never returns null: when nothing matches, the result is an instance built from three
		// empty strings. Both name and version must match case-sensitively.
		return new CCRXRTOSInstance("", "", "");
	}
}
