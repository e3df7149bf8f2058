/*
 * Decides which boards a board viewer shows. Each element is unwrapped to its BspBoard, and the
 * board's default device id must name a device inside the held CPU families. That device must also
 * not be reported as DEVICE_RESTRICTED by TextMenuFilterDevicesByToolchain for this settings
 * provider and project. setCpuFamilies swaps the list in place, and the new list applies the next
 * time the viewer runs its filters.
 */
package com.velrator.cdt.synergy.pagescore.internal.ui.bsp;

import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.ui.TextMenuFilterDevicesByToolchain;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

/**
 * Hides the boards whose default device is not among the offered CPU families, or is restricted
 * for the selected toolchain and SSP version. Boards without a default device, and every board
 * while no families are known, are shown.
 */
public class BoardViewerFilter extends ViewerFilter {

	private final IConfigurationSettingsProvider settingsProvider;
	private final IProject project;
	/**
	 * Not final because setCpuFamilies replaces it; while it is null, filtering is switched off.
	 */
	private List<CpuType> cpuFamilies;

	public BoardViewerFilter(IConfigurationSettingsProvider settingsProvider, List<CpuType> cpuFamilies, IProject project) {
		this.settingsProvider = settingsProvider;
		this.cpuFamilies = cpuFamilies;
		this.project = project;
	}

	public void setCpuFamilies(List<CpuType> cpuFamilies) {
		this.cpuFamilies = cpuFamilies;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		BspBoard board = null;
		if (element instanceof BoardPropertySource) {
			board = ((BoardPropertySource) element).getContainer();
		} else if (element instanceof BspBoard) {
			board = (BspBoard) element;
		}
		// Elements that are neither a property source nor a board, and all elements while the
		// family list is null, pass unchanged.
		if (board == null || cpuFamilies == null) {
			return true;
		}
		String deviceId = board.getDefaultDeviceId();
		if (deviceId == null || deviceId.isEmpty()) {
			return true;
		}
		// The && stops after isOffered, so the restriction lookup runs only for devices found in
		// the families.
		return isOffered(deviceId) && TextMenuFilterDevicesByToolchain.getDeviceRestricted(deviceId, cpuFamilies, settingsProvider,
				project) != TextMenuFilterDevicesByToolchain.DEVICE_RESTRICTED;
	}

	/**
	 * Walks family, CPU, pin count and device in turn and returns on the first short-name match.
	 * An empty but non-null family list therefore hides every board that names a default device.
	 */
	private boolean isOffered(String deviceShortName) {
		for (CpuType cpuType : cpuFamilies) {
			for (Cpu cpu : cpuType.getCpu()) {
				for (PinCountRZTC pinCount : cpu.getPinCountRZTC()) {
					for (Device device : pinCount.getDevice()) {
						if (deviceShortName.equals(device.getShortName())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
