/*
 * Builds a pin-configurator instance for one device from its pin mapping file and the project's
 * pin configuration, then reads which alternate function each port has assigned. The extract
 * method loads the instance under a generated name, queries it through the facade by that name,
 * and removes it afterwards. Any missing input or failed build yields an empty map.
 */
package com.velrator.cdt.ddsc.qe.config.provider;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigFactory;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinMappingLocator;
import com.velrator.cdt.ddsc.qe.config.BundleUtils;
import com.velrator.tools.pinconfigurator.api.IAltInfo;
import com.velrator.tools.pinconfigurator.api.IPinInfo;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.IPortInfo;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Extract assigned pins from pin configurator
 */
public class VelratorGenericAssignedPinsExtractor implements IAssignedPinsExtractor {

	/**
	 * Project name, used in log messages and as the prefix of the instance name.
	 */
	private final String fProjectName;
	private final IPath fPinConfigPath;
	private final SemVersion fFspVersion;
	private final String fDeviceName;
	private final IPinConfigLoader fLoader;
	private final IDeviceFamilyContext fFamilyContext;

	public VelratorGenericAssignedPinsExtractor(String projectName, IPath pinConfigPath, SemVersion fspVersion,
			String deviceName, IPinConfigLoader pinConfigLoader, IDeviceFamilyContext deviceFamilyContext) {

		this.fProjectName = projectName;
		this.fPinConfigPath = pinConfigPath;
		this.fFspVersion = fspVersion;
		this.fDeviceName = deviceName;
		this.fLoader = pinConfigLoader;
		this.fFamilyContext = deviceFamilyContext;

	}

	@Override
	public Map<String, String> extract(IProgressMonitor pm) {

		// Thirteen progress ticks in total: ten for loading, two for extraction and one for
		// cleanup.
		final SubMonitor subMon = SubMonitor.convert(pm, 10 + 2 + 1);
		final String pinCfgName = loadPinConfig(subMon.split(10));

		// Null means loading failed and an error may already be logged, so no instance exists to
		// query or remove.
		if (pinCfgName != null) {
			try {
				subMon.split(2);
				return extractAssignedPins(pinCfgName);
			} finally {
				subMon.split(1, 10);
				PinConfiguratorFacade.removeInstance(pinCfgName);
			}
		}

		return Collections.emptyMap();
	}

	/**
	 * Returns the instance name on success or null; the caller must remove the instance under that
	 * name.
	 */
	private String loadPinConfig(IProgressMonitor pm) {
		final SubMonitor subMon = SubMonitor.convert(pm, 1 + 10);
		subMon.split(1);

		// All three are needed to locate the mapping file, so the check comes first.
		if (fDeviceName == null || fFspVersion == null || fFamilyContext == null) {
			final String message = "Unable to get device name, FSP version or Device context "
					+ "when extracting QE config for project: \"" + fProjectName + "\"";
			BundleUtils.log(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.qe.config", message));
			return null;
		}

		final File mappingFile = new PinMappingLocator(fFamilyContext).getMappingFile(fDeviceName,
				fFspVersion.toString());
		if (mappingFile == null) {
			final String message = "Unable to get pin mapping file when extracting "
					+ "QE config for project: \"" + fProjectName + "\"";
			BundleUtils.log(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.qe.config", message));
			return null;
		}
		subMon.split(10);

		// The random suffix makes a clash with another live instance's name unlikely.
		final String name = fProjectName + ".qe." + new Random().nextLong();

		// The mapping file is parsed before the project's configuration node is loaded onto it.
		final boolean buildSuccess = PinConfiguratorFacade.buildPinConfigurator().mapTo(name).parsing(mappingFile)
				.loadConfiguration(PinConfigFactory.createLoader(fLoader, fPinConfigPath).getConfigNode()).build();

		return buildSuccess ? name : null;
	}

	/**
	 * Maps each port's name to the name of the alternate function assigned to its pins.
	 */
	private static Map<String, String> extractAssignedPins(String cfgName) {

		final Map<String, String> result = new HashMap<>();

		final IPinInfoProvider cfg = PinConfiguratorFacade.getPinInfoProvider(cfgName);

		final List<IPortInfo> ports = cfg.getPortInfo();

		for (IPortInfo port : ports) {
			for (IPinInfo pin : cfg.getPinInfo(port.getId())) {
				final IAltInfo altInfo = cfg.getAltInfo(pin.getId());
				// Pins with no alternate function assigned are skipped.
				if (altInfo != null) {
					result.put(port.getName(), altInfo.getName());
				}
			}
		}

		return result;
	}
}
