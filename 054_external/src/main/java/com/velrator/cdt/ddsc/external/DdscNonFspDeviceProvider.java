package com.velrator.cdt.ddsc.external;

import com.velrator.cdt.core.ws.IWSSupport;
import com.velrator.cdt.core.ws.WSSupportExtensionManager;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDdscNonFspDeviceProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.WSXMIUtilities_DDSC;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.service.component.annotations.Component;

import projgen.Container;
import projgen.CpuType;
import projgen.Identifier;
import projgen.Target;

/**
 * OSGi component registered under the non-FSP device provider service; the framework creates it
 * through the public no-argument constructor.
 */
@Component(service = IDdscNonFspDeviceProvider.class)
public class DdscNonFspDeviceProvider implements IDdscNonFspDeviceProvider {

	public DdscNonFspDeviceProvider() {
	}

	/**
	 * Returns the CPU types of the loaded target matching this family's target ID, extended by CPU
	 * types found in plug-in working sample .xmi files; never returns null, an empty immutable
	 * list when neither source has entries.
	 */
	@Override
	public List<CpuType> getInternalPgCpuTypes(IDeviceFamilyContext familyContext) {
		DeviceFamilyConstants familyConstants = new DeviceFamilyConstants(familyContext);
		// Plug in providers get the device list from *.xmi
		String tcKey = familyConstants.getTargetId();
		EList<CpuType> wsListCpuTypes = new BasicEList<>();
		// The working sample lookup runs first so its results are ready before the target model is
		// consulted.
		getWSCpuTypesFromWSPlugin(getWorkingSamplePath(familyConstants).toString(), tcKey, wsListCpuTypes,
				familyContext);
		EList<CpuType> internalPGcpuTypes = null;
		Resource resource = XMLGenerator.getDefault().getResource();
		if (resource != null) {
			Target target = getTarget(resource, tcKey);
			if (target != null) {
				internalPGcpuTypes = target.getCpuType();
			}
		}
		// If plugin  WS providers have entries, proceed to merge that with
		//`existing internalPG list.This will avoid loosing the internalPG contents.
		if (!wsListCpuTypes.isEmpty()) {
			// No target model entry for this family, so the working sample list is returned as it
			// stands.
			if (internalPGcpuTypes == null) {
				internalPGcpuTypes = wsListCpuTypes;
			} else {
				//Proceed to merge the "wsListCpuTypes" list with "internalPGcpuTypes"
				for (Iterator<CpuType> pluginWSCpuTypes = wsListCpuTypes.iterator(); pluginWSCpuTypes.hasNext();) {
					CpuType type = pluginWSCpuTypes.next();
					String wsCpuType = type.getShortName();
					// A working sample CPU type is added only when no existing short name equals
					// it; short names are compared as plain text.
					if (internalPGcpuTypes.stream().map(Identifier::getShortName).noneMatch(wsCpuType::equals)) {
						// This adds to the target's own CPU type list, so the loaded shared model
						// keeps the merged entries on later calls.
						internalPGcpuTypes.add(type);
					}
				}
			}
		}
		return internalPGcpuTypes != null ? internalPGcpuTypes : List.of();
	}

	/**
	 * Merges the CPU types found in the working sample *.xmi files of the registered plug-ins into the given list
	 *
	 * @param wsPath
	 * @param tcName
	 * @return the given list
	 */
	private EList<CpuType> getWSCpuTypesFromWSPlugin(String wsPath, String tcName, EList<CpuType> wslist,
			IDeviceFamilyContext familyContext) {
		// For each plug-in registered for the target ID, only the plug-ins that contain the
		// working sample folder contribute.
		List<IWSSupport> wsPluginsList = WSSupportExtensionManager.getInstance().obtainRegisteredPlugins(tcName);
		for (IWSSupport plugInExt : wsPluginsList) {
			String pluginId = plugInExt.getPluginName();
			//Verify if the working sample is present in the plugin.
			URL url = Platform.getBundle(pluginId).getEntry(wsPath);
			if (url != null) {
				//Upon passing "true" this will resolve the urls also if it is in jar/war files etc.
				Enumeration<URL> foundURLs = Platform.getBundle(pluginId).findEntries(wsPath, "*.xmi", true);
				List<String> xmiFiles = new ArrayList<>();
				// Only the first .xmi file found is passed on, even when the folder holds several.
				if (foundURLs != null && foundURLs.hasMoreElements()) {
					// The path is prefixed with the plug-in ID, giving
					// "pluginId/path/in/bundle.xmi".
					String xmiPath = pluginId + "/" + foundURLs.nextElement().getPath();
					xmiFiles.add(xmiPath);
				}
				// Called even with an empty array when no .xmi file was found.
				new WSXMIUtilities_DDSC(familyContext).mergeCPUListfromJar(xmiFiles.toArray(new String[0]), tcName,
						wslist);
			}
		}
		return wslist;
	}

	private IPath getWorkingSamplePath(DeviceFamilyConstants familyConstants) {
		// Working sample folder is the base path followed by the target ID as one more segment.
		return DDSCGlobalConstants.WORKING_SAMPLE_BASE_PATH.append(familyConstants.getTargetId());
	}

	private Target getTarget(Resource resource, String tc) {
		// Assumes the first root object of the resource is a Container; an empty resource throws
		// here.
		Container container = (Container) resource.getContents().get(0);
		EList<Target> targets = container.getTarget();
		for (Target currentTarget : targets) {
			// Exact, case-sensitive match on the target short name; the first match wins.
			if (currentTarget.getShortName().equals(tc)) {
				return currentTarget;
			}
		}
		return null;
	}
}
