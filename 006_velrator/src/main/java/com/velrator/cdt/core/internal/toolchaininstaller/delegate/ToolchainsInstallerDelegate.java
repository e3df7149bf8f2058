/*
 * Works out which required toolchains are not yet enabled and installs them one at a time through
 * the toolchain manager. getApplicableSoftware compares the required list against the enabled
 * instances by ID, name and version. For each toolchain in order, installSoftware first tries to
 * enable an instance the manager already knows. Next it tries to discover, register and enable an
 * installed one, and only then downloads a matching installer package and tries integration again.
 * The first failing toolchain stops the loop and its status is returned. Progress is split across
 * these steps with SubMonitor, and unused work is released so the parent monitor stays accurate.
 */
package com.velrator.cdt.core.internal.toolchaininstaller.delegate;

import com.velrator.cdt.core.internal.toolchaininstaller.ToolchainInstallerManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.software.installer.delegate.IDelegatedSoftwareInfo;
import com.velrator.software.installer.delegate.ISoftwareInstallerDelegate;
import com.velrator.software.installer.packages.IComponentPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class ToolchainsInstallerDelegate implements ISoftwareInstallerDelegate {

	/**
	 * Wrapped as an unmodifiable view, so this class cannot alter the caller's list through it.
	 */
	private List<ToolchainSoftwareInfo> requiredToolchains;
	private IToolchainManager toolchainManager;

	public ToolchainsInstallerDelegate(IToolchainManager toolchainManager,
			List<ToolchainSoftwareInfo> requiredToolchains) {
		this.requiredToolchains = Collections.unmodifiableList(requiredToolchains);
		this.toolchainManager = toolchainManager;
	}

	/**
	 * Get the applicable required toolchains (enabled ones are excluded from the
	 * list)
	 */
	@Override
	public List<IDelegatedSoftwareInfo> getApplicableSoftware() {
		List<ToolchainSoftwareInfo> applicableToolchains = new ArrayList<>();
		List<ToolchainSoftwareInfo> availableToolchains = getAvailableToolchains();

		for (ToolchainSoftwareInfo requiredToolchain : requiredToolchains) {
			boolean match = false;

			// check if required toolchain is already enabled
			for (ToolchainSoftwareInfo availableToolchain : availableToolchains) {
				// All three of ID, name and version must match, so a required entry whose name
				// differs from the type's name counts as not enabled even when ID and version
				// match. Required values must be non-null because equals is called on them.
				if (requiredToolchain.getId().equals(availableToolchain.getId())
						&& requiredToolchain.getName().equals(availableToolchain.getName())
						&& requiredToolchain.getVersion().equals(availableToolchain.getVersion())) {
					match = true;
					break;
				}
			}

			// if toolchain is not enabled yet
			if (!match) {
				applicableToolchains.add(requiredToolchain);
			}
		}

		// The copy is needed because a List<ToolchainSoftwareInfo> is not a
		// List<IDelegatedSoftwareInfo> under Java generics.
		return new ArrayList<IDelegatedSoftwareInfo>(applicableToolchains);
	}

	/**
	 * Get all availableToolchains
	 * 
	 * @return list of available Toolchains
	 */
	private List<ToolchainSoftwareInfo> getAvailableToolchains() {
		// Gives one entry per enabled instance, using the type's name and ID with the instance's
		// version string. For example, enabled versions 1.0 and 2.0 of one type give two entries.
		List<ToolchainSoftwareInfo> availableToolchains = new ArrayList<ToolchainSoftwareInfo>();

		for (IToolchainType toolchainType : toolchainManager.getToolchainTypes()) {
			String tcName = toolchainType.getName();
			String tcId = toolchainType.getId();

			for (IToolchainInstance toolchainInstance : toolchainManager.getEnabledInstancesByType(tcId)) {
				availableToolchains.add(new ToolchainSoftwareInfo(tcName, toolchainInstance.getVersion().getVersionString(), tcId));
			}
		}
		return availableToolchains;
	}

	/**
	 * Install the given toolchains
	 */
	@Override
	public IStatus installSoftware(List<IDelegatedSoftwareInfo> softwares, IProgressMonitor monitor) {
		// Install packages one-by-one waiting for completion of the previous one.
		// return error on failing any installation.

		IStatus result = Status.OK_STATUS;
		// One unit of work per toolchain; an empty list returns OK_STATUS without doing any work.
		SubMonitor loopMonitor = SubMonitor.convert(monitor, softwares.size());
		for (IDelegatedSoftwareInfo software : softwares) {
			SubMonitor subMonitor = loopMonitor.split(1);
			// The cast requires every entry to be a ToolchainSoftwareInfo, as
			// getApplicableSoftware returns; any other IDelegatedSoftwareInfo type throws
			// ClassCastException.
			result = installSoftware((ToolchainSoftwareInfo) software, subMonitor);
			subMonitor.done();
			// Stops at the first failure, so later toolchains are left untried and the failing
			// status is returned.
			if (!result.isOK()) {
				break;
			}
		}

		return result;
	}

	private IStatus installSoftware(ToolchainSoftwareInfo requiredToolchain, IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;

		// A type ID the manager does not know cannot be enabled, discovered or installed, so it
		// fails at once.
		if (toolchainManager.getTypeById(requiredToolchain.getId()) == null) {
			result = new Status(IStatus.ERROR, getClass(), String.format("Auto-install is not supported for %s", requiredToolchain.getName()));
		} else {
			// Four units, one for each step in the order enable, integrate, download, integrate
			// again. Steps skipped by short-circuiting leave work that setWorkRemaining(0)
			// releases afterwards.
			final int WORK = 4;
			SubMonitor subMonitor = SubMonitor.convert(monitor, WORK);
			// The && short-circuits: if enabling succeeds, integration is not tried. If
			// integration succeeds, nothing is downloaded and the result stays OK.
			if (!tryEnableIntegratedToolchain(requiredToolchain, subMonitor.split(1))
					&& !tryIntegrateInstalledToolchain(requiredToolchain, subMonitor.split(1))) {
				result = tryDownloadAndInstallToolchain(requiredToolchain, subMonitor.split(1));
				// A successful download still fails overall unless the second integration pass
				// finds and enables the new toolchain.
				if (result.isOK() //
						&& !tryIntegrateInstalledToolchain(requiredToolchain, subMonitor.split(1))) {
					result = new Status(IStatus.ERROR, getClass(), "Failed to integrate the installed toolchain");
				}
			}
			subMonitor.setWorkRemaining(0);
		}
		return result;
	}

	/**
	 * Try to enable the integrated toolchain
	 * 
	 * */
	private boolean tryEnableIntegratedToolchain(ToolchainSoftwareInfo requiredToolchain, IProgressMonitor monitor) {
		IToolchainInstance[] toolchains = toolchainManager.getToolchainsByType(requiredToolchain.getId());
		SubMonitor subMonitor = SubMonitor.convert(monitor, toolchains.length);
		for (IToolchainInstance toolchain : toolchains) {
			subMonitor.split(1);
			// Only an instance with the same type ID and version that is disabled and allowed to
			// be enabled is switched on. An already enabled match does not count, so this returns
			// false and the next step runs.
			if (requiredToolchain.getId().equals(toolchain.getTypeId())
					&& requiredToolchain.getVersion().equals(toolchain.getVersion().getVersionString())
					&& !toolchainManager.isInstanceEnabled(toolchain)
					&& toolchainManager.canEnableToolchainInstance(toolchain)) {
				toolchainManager.setInstanceEnabled(toolchain, true);
				// Releases the ticks of the instances not visited after the match.
				subMonitor.setWorkRemaining(0);
				return true;
			}
		}

		return false;
	}

	/**
	 * Try to integrate the installed toolchain
	 * 
	 * */
	private boolean tryIntegrateInstalledToolchain(ToolchainSoftwareInfo requiredToolchain, IProgressMonitor monitor) {
		// Half the work goes to discovery and half to scanning the discovered instances.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 2);
		List<IToolchainInstance> toolchains = discoverAllInstalledToolchains(subMonitor.split(1));
		SubMonitor loopMonitor = SubMonitor.convert(subMonitor.split(1), toolchains.size());
		for (IToolchainInstance toolchain : toolchains) {
			loopMonitor.split(1);
			if (requiredToolchain.getId().equals(toolchain.getTypeId()) && requiredToolchain.getVersion().equals(toolchain.getVersion().getVersionString())) {
				// A matching instance whose path exists and that is already enabled counts as
				// success without changes.
				if (toolchainManager.isExistingPath(toolchain.getPath()) && toolchainManager.isInstanceEnabled(toolchain)) {
					return true;
				} else {
					// Otherwise the instance is registered so it can be checked for enabling. If
					// it cannot be enabled it is removed again, and the scan continues with later
					// matches.
					toolchainManager.registerInstance(toolchain);
					if (toolchainManager.canEnableToolchainInstance(toolchain)) {
						toolchainManager.setInstanceEnabled(toolchain, true);
						loopMonitor.setWorkRemaining(0);
						return true;
					} else {
						toolchainManager.removeInstance(toolchain);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Download and install the toolchain via installer manager
	 * 
	 * */
	private IStatus tryDownloadAndInstallToolchain(ToolchainSoftwareInfo requiredToolchain, IProgressMonitor monitor) {
		SubMonitor subMonitor = SubMonitor.convert(monitor, 2);
		// A new installer manager is created on each call, so catalogs are loaded again for every
		// toolchain that reaches this step.
		ToolchainInstallerManager toolchainInstallerManager = new ToolchainInstallerManager();
		toolchainInstallerManager.loadToolchainInstallerCatalogs(subMonitor.split(1));

		// The category comes from the first package whose toolchainId attribute equals the
		// required type ID. Without one, nothing is installed and the error status below is
		// returned.
		String installerCatagoryId = getInstallerCatagoryId(toolchainInstallerManager, requiredToolchain);
		if (installerCatagoryId != null) {
			List<IComponentPackage> toolchainPackages = toolchainInstallerManager.getToolchainInstallerPackages(installerCatagoryId);
			SubMonitor loopMonitor = SubMonitor.convert(subMonitor.split(1), toolchainPackages.size());
			for (IComponentPackage toolchainPackage : toolchainPackages) {
				SubMonitor iterationMonitor = loopMonitor.split(1);
				// Only the first package whose version attribute equals the required version is
				// marked and installed; a package without that attribute is skipped.
				if (requiredToolchain.getVersion().equals(getTcVersionFromPackage(toolchainPackage))) {
					toolchainPackage.setInstall(true);
					// Marks the matching package, then has the installer manager download and
					// install with this iteration's monitor; its status is returned unchanged.
					IStatus status = toolchainInstallerManager.downloadAndInstallToolchains(iterationMonitor);
					loopMonitor.setWorkRemaining(0);
					return status;
				}
			}
		}
		// Reached when no category or no package with the required version exists; the error names
		// the toolchain.
		subMonitor.setWorkRemaining(0);
		return new Status(IStatus.ERROR, getClass(), String.format("Installer package for %s is not found", requiredToolchain.getName()));
	}

	/**
	 * Discover all installed toolchains
	 * 
	 * */
	private List<IToolchainInstance> discoverAllInstalledToolchains(IProgressMonitor monitor) {
		List<IToolchainInstance> allInstalledToolchains = new ArrayList<>();
		// Discovery runs before the per-type lists are read, and it receives the whole monitor
		// passed in.
		toolchainManager.runDiscovery(monitor);
		for(IToolchainType tcType :  toolchainManager.getToolchainTypes()) {
			IToolchainInstance[] toolchainsByType = toolchainManager.getToolchainsByType(tcType.getId());
			// Stream.toList returns an unmodifiable list, and each pass rebuilds it by joining the
			// previous list with this type's array, so the order follows the order of the types.
			allInstalledToolchains = Stream.concat(allInstalledToolchains.stream(), Arrays.asList(toolchainsByType).stream()).toList();
		}
		return allInstalledToolchains;
	}

	/**
	 * Get category ID from all toolchain installer packages
	 * 
	 * */
	private String getInstallerCatagoryId(ToolchainInstallerManager tcInstallerManager, ToolchainSoftwareInfo toolchain) {
		// Returns on the first match, so when several packages share a type ID, later categories
		// are ignored; null means none matched.
		List<IComponentPackage> allPackages = tcInstallerManager.getToolchainInstallerPackages();
		for (IComponentPackage installerPackage : allPackages) {
			if(toolchain.getId().equals(installerPackage.getAttributeValue("toolchainId"))) {
				return installerPackage.getCategoryId();
			}
		}
		return null;
	}

	/**
	 * Get toolchain version from package attribute
	 * 
	 * */
	private String getTcVersionFromPackage(IComponentPackage tcPackage) {
		// Returns whatever the package holds under toolchainVersion; a missing value never equals
		// a required version string.
		return tcPackage.getAttributeValue("toolchainVersion");
	}

}
