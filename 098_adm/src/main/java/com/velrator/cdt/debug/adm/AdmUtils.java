/*
 * Answers questions about one debug launch by reading attributes of the launch configuration tied
 * to the DSF session id given at construction: project name, debug hardware, target device and
 * device family. Each lookup resolves the session, launch and configuration again on every call,
 * and a failed read is logged and yields a default value instead of an exception. These values
 * build a per-project data folder path. isAvailableForCoreAndSession asks the connected debugger
 * over ADM, and a static helper decodes hex-encoded UTF-8 text.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.IsAvailableForCoreAndSessionAdmMessage;
import com.velrator.common.utils.DeviceNameUtils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.Version;

public class AdmUtils extends MessageSender implements IAdmUtils {

	protected IAdmHelper admHelper;
	/**
	 * This class never assigns it, so it stays null unless a subclass sets it; it is sent as the
	 * function name of the availability query.
	 */
	protected String isSupportedFunctionName;
	private String sessionId;

	AdmUtils(IADM srv, IAdmHelper admHelper, String sessionId) {
		super(srv);
		this.sessionId = sessionId;
		this.admHelper = admHelper;
	}

	/**
	 * Returns "" when the attribute is absent or cannot be read, and getDataFolder treats that as
	 * no project.
	 */
	protected String getProjectName() {
		String projectName = "";
		DsfSession session = DsfSession.getSession(sessionId);
		ILaunch launch = session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration config = launch.getLaunchConfiguration();

		try {
			projectName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
		} catch (CoreException e) {
			AdmPlugin.log("Unable to get project name for session " + session.getId());
		}
		return projectName;
	}

	protected IProject getProject(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	@Override
	public String getDebugHardware() {
		String debugHW = "";
		DsfSession session = DsfSession.getSession(sessionId);
		ILaunch launch = session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration config = launch.getLaunchConfiguration();
		try {
			debugHW = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
		} catch (CoreException e) {
			AdmPlugin.log("Unable to get debug hardware type for session " + session.getId());
		}
		return debugHW;
	}

	protected String getTargetDevice() {
		String targetDevice = "";
		DsfSession session = DsfSession.getSession(sessionId);
		ILaunch launch = session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration config = launch.getLaunchConfiguration();
		try {
			targetDevice = config.getAttribute("com.velrator.cdt.core.targetDevice", "");
		} catch (CoreException e) {
			AdmPlugin.log("Unable to get target device name for session " + session.getId());
		}
		return targetDevice;
	}

	/**
	 * Unlike the other lookups, this one checks session and launch for null and then falls back to
	 * "UNKNOWN", as it does when DeviceNameUtils finds no group. A failed attribute read leaves
	 * deviceId empty, and that empty id is still passed to getDeviceGroup.
	 */
	public String getFamily() {
		String family = "UNKNOWN";
		String name = null;
		ILaunchConfiguration fLaunchConfig = null;
		DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) {
			ILaunch fLaunch = session.getModelAdapter(ILaunch.class);
			if (fLaunch != null) {
				fLaunchConfig = fLaunch.getLaunchConfiguration();
				String deviceId = "";
				try {
					deviceId = fLaunchConfig.getAttribute("com.velrator.cdt.core.targetDevice", "");
				} catch (CoreException e) {
					AdmPlugin.log("Unknown device family", e);
				}
				name = DeviceNameUtils.getDeviceGroup(deviceId);
			}
			if (name != null) {
				family = name;
			}
		}
		return family;
	}

	@Deprecated
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public IPath getDataFolder(String pluginId) {
		IPath workingPath = null;
		// An empty project name from a failed lookup gives no data folder.
		String projectName = getProjectName();
		if (projectName.isEmpty())
			return null;
		IPath workingLoc = getProject(projectName).getWorkingLocation(pluginId);
		if (workingLoc != null) {
			// The folder is the project's working location for pluginId with the debug hardware id
			// added as the last segment, so data is kept apart per hardware.
			workingPath = workingLoc.addTrailingSeparator().append(getDebugHardware());
		}
		return workingPath;
	}

	@Override
	public boolean isAvailableForCoreAndSession(String coreName)
			throws NotSupportedException, TargetTimeoutException, NotReadyException {
		Version currentAdmVersion = ADMDebuggerManager.getInstance().getFirstConnectedDebugger().getAdmVersion();
		// Only ADM 7.3.0 or later is asked; an unknown or older version, or a send error, answers
		// true. The version comes from the first connected debugger, not one tied to this session.
		if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V7_3_0) >= 0) {
			IsAvailableForCoreAndSessionAdmMessage call = new IsAvailableForCoreAndSessionAdmMessage(this,
					isSupportedFunctionName, coreName);
			call.send();
			if (call.getSendError() == 0)
				return call.getResult();
		}
		return true;
	}

	public static String decodeUTF8(String input) {
		if (input == null)
			return null;
		try {
			// Each two hex digits become one byte, so an eight-digit input gives four bytes; an
			// odd length or a non-hex character raises DecoderException, which is logged and gives
			// an empty string.
			byte[] bytes = Hex.decodeHex(input);
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (DecoderException e) {
			AdmPlugin.log(e.getMessage(), e);
			return "";
		}
	}
}
