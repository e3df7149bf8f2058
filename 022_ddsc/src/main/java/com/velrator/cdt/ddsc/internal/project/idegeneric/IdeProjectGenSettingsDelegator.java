package com.velrator.cdt.ddsc.internal.project.idegeneric;

import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;

import java.io.File;

import org.eclipse.core.runtime.IPath;

/**
 * Base class that forwards project generator settings queries to another settings instance.
 *
 */
public abstract class IdeProjectGenSettingsDelegator implements IIdeProjectGenSettings {
	/**
	 * This is the wrapped instance that every call is forwarded to, despite the field's name.
	 */
	private final IIdeProjectGenSettings delegator;

	/**
	 * Constructor
	 */
	public IdeProjectGenSettingsDelegator(final IIdeProjectGenSettings delegator) {
		this.delegator = delegator;
	}

	/**
	 * @return The settings instance calls are forwarded to.
	 */
	public IIdeProjectGenSettings getProjectGenSettings() {
		return delegator;
	}

	/**
	 * @return The device family context.
	 */
	@Override
	public IDeviceFamilyContext getFamilyContext() {
		return delegator.getFamilyContext();
	}

	/**
	 * @return The project name.
	 */
	@Override
	public String getName() {
		return delegator.getName();
	}

	/**
	 * @return The project FSP version.
	 */
	@Override
	public SemVersion getFspVersion() {
		return delegator.getFspVersion();
	}

	/**
	 * @return The project location.
	 */
	@Override
	public File getLocation() {
		return delegator.getLocation();
	}

	/**
	 * Indicate whether project is secure.
	 *
	 * @return Secure flag.
	 */
	@Override
	public boolean isSecure() {
		return delegator.isSecure();
	}

	/**
	 * Indicate whether project is non secure.
	 *
	 * @return Non secure flag.
	 */
	@Override
	public boolean isNonSecure() {
		return delegator.isNonSecure();
	}

	/**
	 * @return The secure bundle location.
	 */
	@Override
	public IPath getSecureBundleLoc() {
		return delegator.getSecureBundleLoc();
	}

	/**
	 * @return The toolchain ID.
	 */
	@Override
	public String getToolchainId() {
		return delegator.getToolchainId();
	}

	/**
	 * @return The project target device.
	 */
	@Override
	public String getTargetDevice() {
		return delegator.getTargetDevice();
	}

	/**
	 * @return The project target device command.
	 */
	@Override
	public String getTargetDeviceCommand() {
		return delegator.getTargetDeviceCommand();
	}

	/**
	 * @return The project target architecture.
	 */
	@Override
	public String getTargetArch() {
		return delegator.getTargetArch();
	}

	/**
	 * @return The target core if present, {@code null} otherwise.
	 */
	@Override
	public String getCore() {
		return delegator.getCore();
	}

	/**
	 * @return The target cpu if present, {@code null} otherwise.
	 */
	@Override
	public String getCpu() {
		return delegator.getCpu();
	}

	/**
	 * @return The target board id if present, {@code null} otherwise.
	 */
	@Override
	public String getBoard() {
		return delegator.getBoard();
	}

	/**
	 * @return The target board name if present, {@code null} otherwise.
	 */
	@Override
	public String getBoardName() {
		return delegator.getBoardName();
	}

	/**
	 * Queries if the configured target device supports TrustZone.
	 * @return {@code true} if the configured target device supports TrustZone. {@code false} otherwise.
	 */
	@Override
	public boolean getTargetDeviceSupportsTrustZone() {
		return delegator.getTargetDeviceSupportsTrustZone();
	}

	/**
	 * @return The device family IDE settings.
	 */
	@Override
	public IDeviceFamilyIdeSettings getDeviceFamilyIdeSettings() {
		return delegator.getDeviceFamilyIdeSettings();
	}

	/**
	 * @return The DDSC project.
	 */
	@Override
	public IDDSCProject getDdscProject() {
		return delegator.getDdscProject();
	}

	/**
	 * @return DDSC project build information.
	 */
	@Override
	public IDDSCProjectBuildInformation getDdscProjectBuildInformation() {
		// Forwarded without caching, so each call repeats the service lookup of the wrapped
		// instance.
		return delegator.getDdscProjectBuildInformation();
	}

	/** {@inheritDoc} */
	@Override
	public String getJLinkDeviceName() {
		return delegator.getJLinkDeviceName();
	}

}
