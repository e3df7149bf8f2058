/*
 * Exposes project-generation queries and actions to EASE scripts as static methods marked for
 * script wrapping. Most queries build a fresh ProjectGenUtils for the given family context and
 * pass its results through, wrapping boards and RTOS options in the script-facing IBoard and IRtos
 * types. The toolchain queries can first enable every registered toolchain instance through the
 * shared ToolchainManager singleton, so they change global state that later calls see. Generating
 * a C executable project turns an error-level status into a CoreException whose message lists the
 * child messages.
 */
package com.velrator.cdt.ddsc.scripting.generation;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGeneration;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGenerationUtils;
import com.velrator.cdt.ddsc.internal.scripting.generation.BspBoardWrapper;
import com.velrator.cdt.ddsc.internal.scripting.generation.ProjectGenUtils;
import com.velrator.cdt.ddsc.internal.scripting.generation.RtosOptionWrapper;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.ease.modules.ScriptParameter;
import org.eclipse.ease.modules.WrapToScript;

import projgen.Device;

public class DdscProjectGenScriptModule {

	@WrapToScript
	public static List<String> getAvailableFspVersions(String familyContextId) throws CoreException {
		Set<String> fspVersions = new ProjectGenUtils(familyContextId).getAvailableFspVersions();
		// The set has no order, so versions are sorted with SemVersion's string comparator to hand
		// scripts a stable list.
		return fspVersions.stream().sorted(SemVersion.SemVersionStringComparator).collect(Collectors.toList());
	}

	@WrapToScript
	public static List<IBoard> getAvailableBoards(String fspVersion, String familyContextId) throws CoreException {
		List<BspBoard> bspBoards = new ProjectGenUtils(familyContextId).getAvailableBoards(fspVersion);
		List<IBoard> wrappedBoards = new ArrayList<>();
		// Each BspBoard is wrapped one for one, so scripts only see the IBoard view of it; an
		// empty board list gives an empty result.
		bspBoards.forEach(bspBoard -> wrappedBoards.add(new BspBoardWrapper(bspBoard)));

		return wrappedBoards;
	}

	@WrapToScript
	public static List<Device> getAvailableDevices(String fspVersion, String familyContextId) throws CoreException {
		return new ProjectGenUtils(familyContextId).getAvailableDevices(fspVersion);
	}

	@WrapToScript
	public static List<IRtos> getAvailableRtoses(String fspVersion, String familyContextId) throws CoreException {
		List<ProjectOptionsHelper.RtosOption> rtosOptions = new ProjectGenUtils(familyContextId).getAvailableRtoses(fspVersion);
		List<IRtos> wrappedRtosOption = new ArrayList<>();
		// Same one-for-one wrapping as for boards, here into the IRtos view.
		rtosOptions.forEach(rtosOption -> wrappedRtosOption.add(new RtosOptionWrapper(rtosOption)));

		return wrappedRtosOption;
	}

	@WrapToScript
	public static void enableAllToolchains() {
		// Walks every toolchain type and every instance of that type, enabling each one; the
		// change lives in the shared manager, not in this call.
		for (IToolchainType type : ToolchainManager.getInstance().getToolchainTypes()) {
			for (IToolchainInstance inst : ToolchainManager.getInstance().getToolchainsByType(type.getId())) {
				ToolchainManager.getInstance().setInstanceEnabled(inst, true);
			}
		}
	}

	@WrapToScript
	public static List<String> getAvailableToolchains(@ScriptParameter(defaultValue = "true") boolean enableAll) {
		// enableAll defaults to true when a script omits it, so unless false is passed every
		// toolchain instance is enabled before the list is read.
		if (enableAll) {
			enableAllToolchains();
		}
		return ProjectGenUtils.getAvailableToolchains();
	}

	@WrapToScript
	public static List<String> getAvailableToolchainVersions(String toolchain, @ScriptParameter(defaultValue = "true") boolean enableAll) {
		// Same default as in getAvailableToolchains: enabling happens before the version lookup
		// unless false is passed.
		if (enableAll) {
			enableAllToolchains();
		}

		return ProjectGenUtils.getAvailableToolchainVersions(toolchain);
	}

	@WrapToScript
	public static List<String> getAvailableTemplates(String fspVersion, String familyContextId) throws CoreException {
		return new ProjectGenUtils(familyContextId).getAvailableTemplates(fspVersion);
	}

	@WrapToScript
	public static void generateCExeProject(final String familyContextId, final String name, final String fspVersion,
			final Object boardOrDevice, final String toolchain, final String toolchainVersion, final Object rtos,
			final String template) throws CoreException, InterruptedException {
		IStatus status = DdscExeProjectGenerator.generate(familyContextId, name, fspVersion, boardOrDevice, toolchain,
				toolchainVersion, rtos, template);
		// Severity values rise from OK through INFO and WARNING to ERROR and CANCEL, so both error
		// and cancel statuses throw; warnings return normally.
		if (status.getSeverity() >= IStatus.ERROR) {
			throw new CoreException(verboseStatus(status));
		}
	}

	/**
	 * A plain status is returned unchanged; a multi-status is rebuilt with each child message
	 * appended on its own indented line, e.g. "Failed" with children "A" and "B" becomes "Failed\n
	 * A\n    B", so the exception text alone shows every cause.
	 */
	private static IStatus verboseStatus(IStatus status) {
		if (!status.isMultiStatus()) {
			return status;
		}
		StringBuilder sb = new StringBuilder(status.getMessage());
		for (IStatus child : status.getChildren()) {
			sb.append("\n    " + child.getMessage());
		}
		// The original children are kept on the new status, with code 0 and no exception attached.
		return new MultiStatus("com.velrator.cdt.ddsc.scripting", 0, status.getChildren(), sb.toString(), null);
	}

	@WrapToScript
	public static List<String> getProjectTypes(String fspVersion, String familyContextId, String device) {
		// Unlike the other queries this goes through ProjectGenerationUtils and declares no
		// CoreException.
		ProjectGenerationUtils projectGenerationUtils = new ProjectGenerationUtils(familyContextId);
		return projectGenerationUtils.getProjectTypes(fspVersion, device);
	}

	@WrapToScript
	public static IProjectGeneration projectGenerationFor(String familyContextId, String fspVersion) {
		return ProjectGeneration.forFsp(familyContextId, fspVersion);
	}

}
