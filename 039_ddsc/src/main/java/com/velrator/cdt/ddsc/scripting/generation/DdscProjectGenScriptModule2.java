/*
 * Offers the same script operations as DdscProjectGenScriptModule but returns Java arrays instead
 * of lists, and has no projectGenerationFor. Each query creates a fresh ProjectGenUtils or
 * ProjectGenerationUtils for the family context, maps boards and RTOS options to the IBoard and
 * IRtos wrappers, and copies the result into an array sized by the source. The toolchain queries
 * may enable every toolchain instance in the shared ToolchainManager first. Generation failures at
 * error severity or above become a CoreException carrying the flattened child messages.
 */
package com.velrator.cdt.ddsc.scripting.generation;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGenerationUtils;
import com.velrator.cdt.ddsc.internal.scripting.generation.BspBoardWrapper;
import com.velrator.cdt.ddsc.internal.scripting.generation.ProjectGenUtils;
import com.velrator.cdt.ddsc.internal.scripting.generation.RtosOptionWrapper;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.ease.modules.ScriptParameter;
import org.eclipse.ease.modules.WrapToScript;

import projgen.Device;

public class DdscProjectGenScriptModule2 {

	@WrapToScript
	public static String[] getAvailableFspVersions(String familyContextId) throws CoreException {
		Set<String> fspVersions = new ProjectGenUtils(familyContextId).getAvailableFspVersions();
		// Sorted with SemVersion's comparator because the set has no order, then written straight
		// into a String array sized by the stream.
		return fspVersions.stream().sorted(SemVersion.SemVersionStringComparator).toArray(i -> new String[i]);
	}

	@WrapToScript
	public static IBoard[] getAvailableBoards(String fspVersion, String familyContextId) throws CoreException {
		// Each BspBoard is mapped through the wrapper constructor so the array holds IBoard views
		// in the order the boards were returned.
		return new ProjectGenUtils(familyContextId).getAvailableBoards(fspVersion).stream().map(BspBoardWrapper::new)
				.toArray(i -> new IBoard[i]);
	}

	@WrapToScript
	public static Device[] getAvailableDevices(String fspVersion, String familyContextId) throws CoreException {
		// The device list is copied into an array of the same length; no wrapping is done for
		// devices.
		return new ProjectGenUtils(familyContextId).getAvailableDevices(fspVersion).toArray(i -> new Device[i]);
	}

	@WrapToScript
	public static IRtos[] getAvailableRtoses(String fspVersion, String familyContextId) throws CoreException {
		// Each RTOS option is mapped through RtosOptionWrapper, giving IRtos views in source
		// order.
		return new ProjectGenUtils(familyContextId).getAvailableRtoses(fspVersion).stream().map(RtosOptionWrapper::new)
				.toArray(i -> new IRtos[i]);
	}

	@WrapToScript
	public static void enableAllToolchains() {
		// Enables every instance of every toolchain type in the shared manager, a global change
		// seen by all later queries.
		for (IToolchainType type : ToolchainManager.getInstance().getToolchainTypes()) {
			for (IToolchainInstance inst : ToolchainManager.getInstance().getToolchainsByType(type.getId())) {
				ToolchainManager.getInstance().setInstanceEnabled(inst, true);
			}
		}
	}

	@WrapToScript
	public static String[] getAvailableToolchains(@ScriptParameter(defaultValue = "true") boolean enableAll) {
		// With the default of true every toolchain is enabled before the names are listed.
		if (enableAll) {
			enableAllToolchains();
		}
		return ProjectGenUtils.getAvailableToolchains().toArray(i -> new String[i]);
	}

	@WrapToScript
	public static String[] getAvailableToolchainVersions(String toolchain, @ScriptParameter(defaultValue = "true") boolean enableAll) {
		// Enabling, when requested, happens before the version lookup for the given toolchain.
		if (enableAll) {
			enableAllToolchains();
		}

		return ProjectGenUtils.getAvailableToolchainVersions(toolchain).toArray(i -> new String[i]);
	}

	@WrapToScript
	public static String[] getAvailableTemplates(String fspVersion, String familyContextId) throws CoreException {
		return new ProjectGenUtils(familyContextId).getAvailableTemplates(fspVersion).toArray(i -> new String[i]);
	}

	@WrapToScript
	public static void generateCExeProject(final String familyContextId, final String name, final String fspVersion,
			final Object boardOrDevice, final String toolchain, final String toolchainVersion, final Object rtos,
			final String template) throws CoreException, InterruptedException {
		IStatus status = DdscExeProjectGenerator.generate(familyContextId, name, fspVersion, boardOrDevice, toolchain,
				toolchainVersion, rtos, template);
		// Error and cancel severities both reach the throw, since CANCEL ranks above ERROR;
		// warnings pass silently.
		if (status.getSeverity() >= IStatus.ERROR) {
			throw new CoreException(verboseStatus(status));
		}
	}

	/**
	 * Non-multi statuses pass through; a multi-status gets a message made of its own text plus
	 * each child's message on an indented new line.
	 */
	private static IStatus verboseStatus(IStatus status) {
		if (!status.isMultiStatus()) {
			return status;
		}
		StringBuilder sb = new StringBuilder(status.getMessage());
		for (IStatus child : status.getChildren()) {
			sb.append("\n    " + child.getMessage());
		}
		return new MultiStatus("com.velrator.cdt.ddsc.scripting", 0, status.getChildren(), sb.toString(), null);
	}

	@WrapToScript
	public static String[] getProjectTypes(String fspVersion, String familyContextId, String device) {
		ProjectGenerationUtils projectGenerationUtils = new ProjectGenerationUtils(familyContextId);
		// The list from ProjectGenerationUtils is copied into an array of matching length.
		return projectGenerationUtils.getProjectTypes(fspVersion, device).toArray(i -> new String[i]);
	}

}
