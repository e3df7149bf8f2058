/*
 * Registers GNU Arm embedded gcc toolchains with the CDT toolchain manager. When the manager calls
 * init, every toolchain that carries the daToolchainProperty marker is removed first. Then one
 * DAToolchain is built for each enabled gcc-arm-embedded instance from GnuArmEmbeddedTCHelper and
 * added back. Each new toolchain gets the same marker, which lets the next removal pass find it,
 * and is tied to its source instance through RToolchainHelper.
 */
package com.velrator.cdt.dialogsdk.internal.toolchain;

import com.velrator.cdt.build.cmake.core.RToolchainHelper;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.cdt.core.build.IToolChainManager;
import org.eclipse.cdt.core.build.IToolChainProvider;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

public class DAGccToolChainProvider implements IToolChainProvider {
	private static final String ID = "com.velrator.cdt.dialogsdk.toolchainProvider.gccProvider"; //$NON-NLS-1$
	public static final String DA_TOOLCHAIN_PROPERTY = "daToolchainProperty"; //$NON-NLS-1$

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public void init(IToolChainManager manager) throws CoreException {
		updateCoreBuildToolchains(manager);
	}

	/**
	 * Removal runs before adding so that a repeated init replaces the previous set instead of
	 * duplicating entries.
	 */
	private void updateCoreBuildToolchains(IToolChainManager manager) {
		removeExistingDAToolchains(manager);
		addRequiredDAToolchains(manager, GnuArmEmbeddedTCHelper.getAllToolchainInstance());
	}

	private void removeExistingDAToolchains(IToolChainManager manager) {
		try {
			// toolchain matching - "daToolchainProperty":"daToolchainProperty"
			manager.getToolChainsMatching(Map.of(DA_TOOLCHAIN_PROPERTY, DA_TOOLCHAIN_PROPERTY)).forEach(manager::removeToolChain);
		} catch (CoreException e) {
			// The failure is only logged, and init still goes on to add the current toolchains.
			ILog.of(DAGccToolChainProvider.class).error("Error removing DA toolchains", e); //$NON-NLS-1$
		}
	}

	private void addRequiredDAToolchains(IToolChainManager manager, List<IToolchainInstance> list) {
		for (IToolchainInstance tcInst : list) {
			IToolChain toolchain = createDAToolchain(tcInst);
			if (toolchain != null) {
				manager.addToolChain(toolchain);
			}
		}
	}

	private IToolChain createDAToolchain(IToolchainInstance tcInst) {
		IToolChain retVal = null;
		Path gccPath = null;
		if(tcInst != null) {
			IPath path = getToolchainBinaryPath(tcInst);
			// Converts the Eclipse IPath to a java.nio Path through its string form.
			if(path != null) gccPath = Path.of(path.toString());
			retVal = new DAToolchain(this, gccPath, "arm", new IEnvironmentVariable[0]); //$NON-NLS-1$
			retVal.setProperty(DA_TOOLCHAIN_PROPERTY, DA_TOOLCHAIN_PROPERTY);
			RToolchainHelper rTcHelper = new RToolchainHelper("com.velrator.cdt.dialogsdk.buildConfigProvider"); //$NON-NLS-1$
			rTcHelper.setVelratorToolchainInstance(retVal, tcInst);
		}
		return retVal;
	}
	private IPath getToolchainBinaryPath(IToolchainInstance tcInst) {
		IPath path = tcInst.getPath();
		// For an install at /opt/gcc this gives /opt/gcc/bin/arm-none-eabi-gcc, and on Windows the
		// file name becomes arm-none-eabi-gcc.exe.
		IPath gcc = path.append("/bin").append("/arm-none-eabi-gcc");//$NON-NLS-1$
		String extension = getPlatformExecutableExtension();
		return extension.isEmpty() ? gcc : gcc.addFileExtension(extension);
	}

	/**
	 * Returns the extension without a dot because addFileExtension inserts the dot itself; the
	 * method is protected so a subclass can supply another extension.
	 */
	protected String getPlatformExecutableExtension() {
		return "win32".equals(Platform.getOS()) ? "exe" : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
