/*
 * Decides which device family the standalone application works with, using one shared instance. It
 * combines an optional user selection with the families known to DeviceFamilyContextManager. A
 * family counts as available only when its pack manager reports at least one FSP pack file
 * version. Set the selection before calling getActiveDeviceFamilyContext, because without a
 * selection that method falls back to the first available family in sorted order.
 */
package com.velrator.cdt.ddsc.standalone.nonui;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class StandaloneDeviceFamilyHolder {

	private static final StandaloneDeviceFamilyHolder INSTANCE = new StandaloneDeviceFamilyHolder();
	private String userDeviceFamilySelection;

	private StandaloneDeviceFamilyHolder() {
	}

	public synchronized static StandaloneDeviceFamilyHolder getInstance() {
		return INSTANCE;
	}

	/**
	 * Leaves out known families whose pack manager has no FSP pack file versions, so a family can
	 * exist but still be missing here.
	 */
	public List<String> getAvailableDeviceFamilies() {
		Set<String> availableFamilies = DeviceFamilyContextManager.getInstance().getFamilies();
		ArrayList<String> families = new ArrayList<>();
		for (String family : availableFamilies) {
			IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(family);
			if (!packManager.getFSPPackFilesVersions().isEmpty()) {
				families.add(family);
			}
		}
		// The sort ignores case, so families {"rz", "RA", "ra6"} come back as RA, ra6, rz, and
		// index 0 becomes the default family.
		families.sort(String::compareToIgnoreCase);
		return families;
	}

	public IDeviceFamilyContext getActiveDeviceFamilyContext() {
		// An accepted user selection always takes priority over the automatic choice.
		if (userDeviceFamilySelection != null) {
			return DeviceFamilyContextManager.getInstance().getFamilyContext(userDeviceFamilySelection);
		}

		List<String> families = getAvailableDeviceFamilies();

		// With no selection, the alphabetically first available family is used, even when several
		// are available.
		if (!families.isEmpty()) {
			return DeviceFamilyContextManager.getInstance().getFamilyContext(families.get(0));
		}

		if (families.contains(userDeviceFamilySelection)) {
			return DeviceFamilyContextManager.getInstance().getFamilyContext(userDeviceFamilySelection);
		}

		// Reached when there is no selection and no family has FSP pack versions; the message
		// lists every known family, including those filtered out above.
		throw new IllegalArgumentException(
				MessageFormat.format(Messages.StandaloneApplication_DeviceFamilySelectionIsNotProvided,
						DeviceFamilyContextManager.getInstance().getFamilies()));
	}

	public boolean isDeviceFamilyAvailable(String family) {
		if (DeviceFamilyContextManager.getInstance().getFamilyContext(family) != null) {
			return true;
		}
		return false;
	}

	/**
	 * True when a family was selected, or when there is no selection and exactly one family is
	 * available; two or more available families without a selection return false.
	 */
	public boolean isDeviceFamilyDetermined() {
		if (userDeviceFamilySelection == null) {
			if (getAvailableDeviceFamilies().size() == 1) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	public void setUserDeviceFamilySelection(String userDeviceFamilySelection) {
		// Ignores a value equal to the current selection and any family without a context, so an
		// unknown name keeps the previous selection without reporting an error.
		if (!Objects.equals(this.userDeviceFamilySelection, userDeviceFamilySelection)) {
			if (isDeviceFamilyAvailable(userDeviceFamilySelection)) {
				this.userDeviceFamilySelection = userDeviceFamilySelection;
			}
		}
	}
}
