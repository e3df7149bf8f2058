package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.launch.dsf.AbstractGdbDSFLaunchMigrationDelegate;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationMigrationDelegate;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class GdbRemoteDSFLaunchMigrationDelegate extends AbstractGdbDSFLaunchMigrationDelegate
		implements ILaunchConfigurationMigrationDelegate {

	// Legacy DebugComp paths
	private static final String LEGACY_DEBUG_COMP_PATH = "${eclipse_home}/../DebugComp/";
	/**
	 * The three forms cover forward slashes, backslashes, and a missing separator after
	 * ${eclipse_home}. containsLegacyPath matches any of them.
	 */
	private static final String LEGACY_DEBUG_COMP_PATH2 = "${eclipse_home}\\..\\DebugComp\\";
	private static final String LEGACY_DEBUG_COMP_PATH3 = "${eclipse_home}../DebugComp/";

	/**
	 * Maps legacy display names to server IDs. Matching is exact and case-sensitive. Returns null
	 * for unknown names, and those configurations are left unmigrated.
	 */
	private String getServerIdForName(String serverName) {
		if ("E1".equals(serverName)) {
			return "com.velrator.hardwaredebug.rx.e1";
		} else if ("E20".equals(serverName)) {
			return "com.velrator.hardwaredebug.rx.e20";
		} else if ("Segger JLink".equals(serverName)) {
			return "com.velrator.hardwaredebug.rx.jlink";
		} else if ("E1 (RL78)".equals(serverName)) {
			return "com.velrator.hardwaredebug.rl78.e1";
		} else if ("E1 (RH850)".equals(serverName)) {
			return "com.velrator.hardwaredebug.rh850.e1";
		} else if ("IECUBE2 (RH850)".equals(serverName)) {
			return "com.velrator.hardwaredebug.rh850.iecube2";
		} else if ("E10A".equals(serverName)) {
			return "com.velrator.hardwaredebug.sh.e10a";
		} else if ("IECUBE".equals(serverName)) {
			return "com.velrator.hardwaredebug.rl78.iecube";
		} else if ("RX Simulator".equals(serverName)) {
			return "com.velrator.hardwaredebug.simulator.rx";
		}
		return null;
	}

	/**
	 * A candidate needs the old jtagDevice name, no jtagDeviceId, and a name that
	 * getServerIdForName knows.
	 */
	protected boolean needsMigrateDebugConfigServerNameToId(ILaunchConfiguration candidate) {
		boolean hasServerId = false;
		boolean hasServerName = false;
		try {
			hasServerId = candidate.hasAttribute("com.velrator.cdt.core.jtagDeviceId");
			hasServerName = candidate.hasAttribute("com.velrator.cdt.core.jtagDevice");
		} catch (CoreException e) {
			Activator.logError(e.getMessage());
		}

		// if migrated server ID doesn't exist, then this is a candidate
		if (hasServerName && !hasServerId) {
			try {
				String serverName = candidate.getAttribute("com.velrator.cdt.core.jtagDevice", "");
				if (getServerIdForName(serverName) != null) {
					return true;
				}
			} catch (Exception e) {
				Activator.logError(e.getMessage());
			}
		}

		return false;
	}

	/**
	 * The ID is written before the old name attribute is removed. An unknown name leaves both
	 * attributes untouched.
	 */
	protected void doMigrateDebugConfigServerNameToId(ILaunchConfigurationWorkingCopy candidate) {
		// populate the server ID based on server name
		String serverName = "";
		try {
			serverName = candidate.getAttribute("com.velrator.cdt.core.jtagDevice", "");
			String newId = getServerIdForName(serverName);
			if (newId != null) {
				candidate.setAttribute("com.velrator.cdt.core.jtagDeviceId", newId);
				candidate.removeAttribute("com.velrator.cdt.core.jtagDevice");
			}
		} catch (CoreException e) {
			Activator.logError("Unable to migate Server ID " + serverName + " : " + e.getMessage());
		}
	}

	protected void doMigrateLaunchInBackground(ILaunchConfigurationWorkingCopy candidate) {

		/*
		 * default "launch in background" to false
		 */

		candidate.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", false);
	}

	protected boolean needsMigrateAddLaunchSequenceType(ILaunchConfiguration candidate) {
		boolean hasLaunchSequenceType = false;
		try {
			hasLaunchSequenceType = candidate.hasAttribute("com.velrator.cdt.launch.dsf.launchSeqType");
		} catch (CoreException e) {
			Activator.logError(e.getMessage());
		}
		return !hasLaunchSequenceType;
	}

	protected void doMigrateMigrateAddLaunchSequenceType(ILaunchConfigurationWorkingCopy candidate) {
		// add new attribute and initialize it to the new e2 GDB server launch
		// sequence
		candidate.setAttribute("com.velrator.cdt.launch.dsf.launchSeqType",
				"com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer");
	}

	/**
	 * Only an existing serverPath that still points into the legacy DebugComp folder is migrated.
	 * A missing attribute never is.
	 */
	protected boolean needsMigrateAddGdbServerPath(ILaunchConfiguration candidate) {
		try {
			if (!candidate.hasAttribute("com.velrator.cdt.launch.dsf.serverPath")) {
				return false;
			}

			String serverId = candidate.getAttribute("com.velrator.cdt.launch.dsf.serverPath", "");

			return containsLegacyPath(serverId);

		} catch (CoreException e) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
					"Unable to check GDB server path", e));
		}
		return false;
	}

	protected void doMigrateAddGdbServerPath(ILaunchConfigurationWorkingCopy wcCandidate) {
		// replace a legacy server path with the selected server's install
		// location
		try {
			if (wcCandidate.hasAttribute("com.velrator.cdt.launch.dsf.serverPath")) {
				String serverPath = wcCandidate.getAttribute("com.velrator.cdt.launch.dsf.serverPath", "");
				if (containsLegacyPath(serverPath)) {
					// The install location comes from the resolved device. If no device resolves,
					// the legacy path is kept.
					IVelratorGDBDevice device = HardwareDebugUtils.getGDBJtagDevice(wcCandidate);
					if (device != null) {
						String newPath = device.getServerInstallLocation(wcCandidate);
						wcCandidate.setAttribute("com.velrator.cdt.launch.dsf.serverPath", newPath);
					}
				}
			}
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
					"Unable to set new GDB server path", e));
		}
	}

	/**
	 * Migrates only when the configuration uses the rz.jlinkgdb server and the rz.jlink
	 * contribution is installed. This means contrib in doSeggerGdbArmMigration is non-null when
	 * reached through migrate.
	 */
	protected boolean needsSeggerGdbArmMigration(ILaunchConfiguration candidate) {
		String serverId = "";
		try {
			serverId = candidate.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
		} catch (CoreException e) {
			Activator.logError(e.getMessage());
		}

		boolean isSeggerGdbArmServer = "com.velrator.hardwaredebug.rz.jlinkgdb".equals(serverId);
		boolean isNewServerInstalled = GDBServerContributionFactory.getInstance()
				.getGDBServerContribution("com.velrator.hardwaredebug.rz.jlink") != null;

		if (isSeggerGdbArmServer && isNewServerInstalled) {
			return true;
		}

		return false;
	}

	protected void doSeggerGdbArmMigration(ILaunchConfigurationWorkingCopy candidate) {
		try {

			// get the new server contribution so that we can get the
			// correct information
			GDBServerContribution contrib = GDBServerContributionFactory.getInstance()
					.getGDBServerContribution("com.velrator.hardwaredebug.rz.jlink");

			// Migrate settings to new IDs
			Map currentAttributes = candidate.getAttributes();
			// Copies every attribute and renames keys that start with the seggergdb prefix to the
			// arm.jlink prefix. For example, "com.velrator.hardwaredebug.seggergdb.x" becomes
			// "com.velrator.hardwaredebug.arm.jlink.x". Values are unchanged.
			Map migratedAttributes = new HashMap<String, Object>();

			for (Object id : currentAttributes.keySet()) {
				String attribId = (String) id;
				Object value = currentAttributes.get(id);

				// swap pre-migration id with post-migration ID
				if (attribId.startsWith("com.velrator.hardwaredebug.seggergdb")) {
					attribId = attribId.replace("com.velrator.hardwaredebug.seggergdb",
							"com.velrator.hardwaredebug.arm.jlink");
				}

				migratedAttributes.put(attribId, value);
			}

			// set attributes onto config WC
			candidate.setAttributes(migratedAttributes);

			// set the server path from the new server's install location
			String defaultPath = contrib.getServer().getServerInstallLocation(candidate);
			// Server path, launch sequence, GDB client, device ID and server args are all replaced
			// after the attribute copy. These writes overwrite whatever the copy carried over for
			// those keys.
			candidate.setAttribute("com.velrator.cdt.launch.dsf.serverPath", defaultPath);

			// set the launch sequence to the new e2 GDB server launch sequence
			candidate.setAttribute("com.velrator.cdt.launch.dsf.launchSeqType",
					"com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer");

			// set the debug name and device ID
			candidate.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", contrib.getServer().getDefaultGdbClient2());
			candidate.setAttribute("com.velrator.cdt.core.jtagDeviceId", "com.velrator.hardwaredebug.rz.jlink");

			// set the server parameter
			candidate.setAttribute("com.velrator.cdt.core.serverParam", contrib.getServer().getServerStartArgs(candidate));

		} catch (CoreException e) {
			Activator.logError(e.getMessage());
		}

	}

	/**
	 * Returns the migration delegate of the server named by jtagDeviceId. Returns null when the ID
	 * is empty, unknown, or the server supplies no delegate.
	 */
	private ILaunchConfigurationMigrationDelegate getServerDelegate(ILaunchConfiguration candidate)
			throws CoreException {
		String serverId = candidate.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
		ILaunchConfigurationMigrationDelegate contributedDelegate = null;
		if (!serverId.isEmpty()) {
			GDBServerContribution serverContrib = GDBServerContributionFactory.getInstance()
					.getGDBServerContribution(serverId);
			if (serverContrib != null) {
				contributedDelegate = serverContrib.getMigrationDelegate();
			}
		}

		return contributedDelegate;
	}

	private boolean isServerDelegateCandidate(ILaunchConfiguration candidate) throws CoreException {
		ILaunchConfigurationMigrationDelegate serverDelegate = getServerDelegate(candidate);
		return serverDelegate != null ? serverDelegate.isCandidate(candidate) : false;
	}

	private void doServerDelegateMigrate(ILaunchConfigurationWorkingCopy candidate) throws CoreException {
		ILaunchConfigurationMigrationDelegate serverDelegate = getServerDelegate(candidate);
		if (serverDelegate != null) {
			serverDelegate.migrate(candidate);
		}
	}

	/**
	 * The checks are ORed and stop at the first true. Each check that migrate performs on its own
	 * (launch sequence type, RTOS, background) is not listed here.
	 */
	@Override
	public boolean isCandidate(ILaunchConfiguration candidate) throws CoreException {

		// if one needs a migration or if server delegate needs a migration or
		// if the super delegate needs a migration
		if (needsMigrateDebugConfigServerNameToId(candidate) || needsSeggerGdbArmMigration(candidate)
				|| isServerDelegateCandidate(candidate) || needsGdbPathMigration(candidate)
				|| needsMigrateAddGdbServerPath(candidate) || needsIDcodeMigration(candidate)
				|| super.isDelegateCandidate(candidate)) {

			// then migration is required
			return true;

		}

		return false;
	}

	/**
	 * An ID code that is absent, empty, or all F's needs no migration. doIDcodeMigration writes
	 * all F's into the field, so a migrated configuration is not picked again.
	 */
	private boolean needsIDcodeMigration(ILaunchConfiguration candidate) {
		// the ID code field to look for
		String idcodeField = "com.velrator.hardwaredebug.arm.jlink.connection.id_code";

		try {
			String idcode = "";

			// check to see if the ID code field exists
			if (candidate.hasAttribute(idcodeField)) {
				idcode = candidate.getAttribute(idcodeField, "");
			}

			// if the ID code is not empty (or all F's) then it needs to be
			// migrated
			if (!idcode.isEmpty() && !"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".equals(idcode)) {
				return true;
			}
			return false;
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
					"Unable to check ID code migration", e));
		}

		return false;
	}

	private void doIDcodeMigration(ILaunchConfigurationWorkingCopy wcCandidate) {
		// the ID code field to look for
		String idcodeField = "com.velrator.hardwaredebug.arm.jlink.connection.id_code";

		try {
			String idcode = "";
			String idcodeSwapped = "";
			// check to see if the ID code field exists
			if (wcCandidate.hasAttribute(idcodeField)) {
				// The stored code must be at least 32 characters; only the first 32 are used.
				idcode = wcCandidate.getAttribute(idcodeField, "");

				// reverse the byte order within each 32 bit word
				StringBuilder newID = new StringBuilder();
				// Each 8-character word has its 2-character bytes reversed. For example,
				// "AABBCCDD" becomes "DDCCBBAA", applied to each of the four words.
				for (int offset = 0; offset < 32; offset += 8) {
					StringBuilder strRev = new StringBuilder(idcode.substring(6 + offset, 8 + offset));
					strRev.append(idcode.substring(4 + offset, 6 + offset));
					strRev.append(idcode.substring(2 + offset, 4 + offset));
					strRev.append(idcode.substring(0 + offset, 2 + offset));
					newID.append(strRev);
				}
				idcodeSwapped = newID.toString();

				// store the swapped value in the new field and reset the old
				// one to all F's
				wcCandidate.setAttribute(idcodeField + "2", idcodeSwapped);
				wcCandidate.setAttribute(idcodeField, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			}
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(
					new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Unable to migrate ID code", e));
		}
	}

	/**
	 * Checks the main GDB path, the secondary GDB path, and every entry of the GDB executable
	 * list. Returns true on the first legacy DebugComp match.
	 */
	private boolean needsGdbPathMigration(ILaunchConfiguration candidate) {
		try {
			// check the main GDB path
			if (candidate.hasAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME")) {
				String gdbPath = candidate.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "");
				if (containsLegacyPath(gdbPath)) {
					return true;
				}
			}
			// check the secondary GDB path
			if (candidate.hasAttribute("com.velrator.cdt.core.secondGDBExe")) {
				String secondaryPath = candidate.getAttribute("com.velrator.cdt.core.secondGDBExe", "");
				if (containsLegacyPath(secondaryPath)) {
					return true;
				}
			}
			// check the list of GDB executables
			List<String> gDBExes = new ArrayList<String>();
			gDBExes = candidate.getAttribute("com.velrator.cdt.core.listGDBExe", gDBExes);
			for (String path : gDBExes) {
				if (containsLegacyPath(path)) {
					return true;
				}
			}
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(
					new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Unable to check GDB path", e));
		}
		return false;
	}

	private void doGdbPathMigration(ILaunchConfigurationWorkingCopy wcCandidate) {
		try {
			// Migrate the main GDB path
			if (wcCandidate.hasAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME")) {
				String gdbPath = wcCandidate.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "");
				// Non-empty main and secondary paths always go through removeDebugComp. Paths
				// without DebugComp are unchanged by it.
				if (!gdbPath.isEmpty()) {
					String newPath = removeDebugComp(gdbPath);
					wcCandidate.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", newPath);
				}
			}
			// Migrate the secondary GDB path
			if (wcCandidate.hasAttribute("com.velrator.cdt.core.secondGDBExe")) {
				String secondaryGdbPath = wcCandidate.getAttribute("com.velrator.cdt.core.secondGDBExe", "");
				if (!secondaryGdbPath.isEmpty()) {
					String newPath = removeDebugComp(secondaryGdbPath);
					wcCandidate.setAttribute("com.velrator.cdt.core.secondGDBExe", newPath);
				}
			}
			// Migrate the list of GDB executables
			List<String> gDBExesIn = new ArrayList<String>();
			gDBExesIn = wcCandidate.getAttribute("com.velrator.cdt.core.listGDBExe", gDBExesIn);
			List<String> gDBExesOut = new ArrayList<String>();
			boolean changed = false;
			for (String path : gDBExesIn) {
				if (containsLegacyPath(path)) {
					String newPath = removeDebugComp(path);
					gDBExesOut.add(newPath);
					changed = true;
				} else {
					gDBExesOut.add(path);
				}
			}
			// The list is written back only when at least one entry changed.
			if (changed) {
				wcCandidate.setAttribute("com.velrator.cdt.core.listGDBExe", gDBExesOut);
			}
		} catch (CoreException e) {
			Activator.getDefault().getLog()
					.log(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Unable to migrate GDB path", e));
		}
	}

	private boolean needsRTOSMigration(ILaunchConfiguration candidate, String rtosString) {

		// check to see if the RTOS integration attribute exists
		try {
			// Presence of the attribute is enough; its value is never read.
			return candidate.hasAttribute("com.velrator.hardwaredebug." + rtosString + ".rtosIntegrationInDebugView");
		} catch (CoreException e) {
			Activator.getDefault().getLog()
					.log(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Unable to migrate RTOS value", e));
		}

		return false;
	}

	private void doRTOSMigration(ILaunchConfigurationWorkingCopy wcCandidate, String rtosString) {

		// remove the RTOS integration attribute
		wcCandidate.removeAttribute("com.velrator.hardwaredebug." + rtosString + ".rtosIntegrationInDebugView");
	}

	/**
	 * Steps run in this order because later checks read earlier results. The name-to-ID step must
	 * come first, since the server path, Segger, and server-delegate steps look up jtagDeviceId.
	 * Everything is applied to one working copy and saved once at the end.
	 */
	@Override
	public void migrate(ILaunchConfiguration candidate) throws CoreException {

		// working copy
		ILaunchConfigurationWorkingCopy wcCandidate = candidate.getWorkingCopy();

		// debug name to server id migration
		if (needsMigrateDebugConfigServerNameToId(wcCandidate)) {
			doMigrateDebugConfigServerNameToId(wcCandidate);
		}

		// add new attribute and initialize it as appropriate if it doesn't
		// exist
		if (needsMigrateAddLaunchSequenceType(wcCandidate)) {
			doMigrateMigrateAddLaunchSequenceType(wcCandidate);
		}

		// replace a legacy GDB server path
		if (needsMigrateAddGdbServerPath(wcCandidate)) {
			doMigrateAddGdbServerPath(wcCandidate);
		}

		// Segger JLink GDB to ARM JLink Migration
		if (needsSeggerGdbArmMigration(wcCandidate)) {
			doSeggerGdbArmMigration(wcCandidate);
		}

		// Migrate legacy DebugComp GDB paths
		if (needsGdbPathMigration(wcCandidate)) {
			doGdbPathMigration(wcCandidate);
		}

		// Migrate the ID code
		if (needsIDcodeMigration(wcCandidate)) {
			doIDcodeMigration(wcCandidate);
		}

		// migrate with the delegate contributed by the selected server
		if (isServerDelegateCandidate(wcCandidate)) {
			doServerDelegateMigrate(wcCandidate);
		}

		// RTOS integration attributes of these tool settings trees are removed whenever present.
		String[] rtosStrings = { 
				"rx.e1.E1DebugToolSettingsTree",
				"e1.rl78.TreeDebugToolSettings", 
				"e10a.TreeDebugToolSettings",
				"e1rh850.E1RH850TreeDebugToolSettings", 
				"iecube.TreeDebugToolSettings",
				"rx.e20.E20DebugToolSettingsTree", 
				"rx.e2.E2LiteDebugToolSettingsTree",
				"rl78.e2.E2LiteTreeDebugToolSettings", 
				"jlink.TreeDebugToolSettings",
				"rx.ez.EzDebugToolSettingsTree",
				"rl78.ez.EzDebugToolSettingsTree" };
		for (String rtosString : rtosStrings) {
			if (needsRTOSMigration(wcCandidate, rtosString)) {
				doRTOSMigration(wcCandidate, rtosString);
			}
		}
		// default "launch in background" to false
		doMigrateLaunchInBackground(wcCandidate);

		// migrate with the super delegate (options etc) as necessary after
		// we've done all our other changes
		if (super.isDelegateCandidate(wcCandidate)) {
			super.migrateDelegate(wcCandidate);
		}

		// Nothing is persisted until this save. An exception thrown before it, from the
		// server-delegate steps or the superclass, leaves the stored configuration unchanged.
		wcCandidate.doSave();
	}

	/**
	 * Plain substring search, so a legacy path anywhere in the value counts. An empty value never
	 * matches.
	 */
	private boolean containsLegacyPath(String path) {
		if (!path.isEmpty() && (path.contains(LEGACY_DEBUG_COMP_PATH) || path.contains(LEGACY_DEBUG_COMP_PATH2)
				|| path.contains(LEGACY_DEBUG_COMP_PATH3))) {
			return true;
		}
		return false;
	}

	/**
	 * Each regex is greedy and drops everything up to the last DebugComp separator. For example,
	 * "${eclipse_home}/../DebugComp/rx/bin/gdb" becomes "rx/bin/gdb". The second pattern matches a
	 * literal backslash.
	 */
	private String removeDebugComp(String path) {
		String replacePattern = ".*DebugComp/";
		String replacePattern2 = ".*DebugComp\\\\";
		if (!path.isEmpty()) {
			String newPath = path.replaceFirst(replacePattern, "");
			return newPath.replaceFirst(replacePattern2, "");
		}
		return path;
	}

}
