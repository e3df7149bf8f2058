package com.velrator.cdt.ddsc.internal.project.idegeneric;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ILog;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Reads the GDB debug device files and maps device names to debug device names. */
public class GdbDebugDeviceFileProcessor {

	private static final String TRUST_ZONE_ELEMENT_TAG = "TrustZone"; //$NON-NLS-1$
	private static final String CPUNAME_ATTR_IN_TZ_ELEMENT = "cpuname"; //$NON-NLS-1$
	private static final String CPUNAME_ATTR_IN_DEVICE_ELEMENT = "cpuName"; //$NON-NLS-1$

	/**
	 * Gets a mapping between device names and debug device names.
	 * <p>
	 * The device name is taken from the parent element of each TrustZone element,
	 * the debug device name from the TrustZone element itself.
	 *
	 * @param context    Context
	 * @param fspVersion FSP version
	 * @return Map, from device name to debug device name
	 */
	public Map<String, String> getGdbDeviceNameMap(IDeviceFamilyContext context, SemVersion fspVersion) {
		// Throws IllegalArgumentException when the family has no support locations, so a missing
		// family setup fails here rather than giving an empty map.
		File[] files = getSupportLocationsHelper(context).getVersionedGdbDebugDeviceLocationSupportFiles(fspVersion);
		Map<String, String> deviceNameDebugDeviceNameMap = new HashMap<>();

		// Only files whose name ends with the exact version, e.g. "1.2.3" gives ".1.2.3.xml", are
		// read; other versions in the same location are skipped.
		String fileSuffix = "." + fspVersion + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
		for (File file : files) {
			if (file.getName().endsWith(fileSuffix)) {
				processDebugDeviceListFile(file, deviceNameDebugDeviceNameMap);
			}
		}

		return deviceNameDebugDeviceNameMap;
	}

	// ------------------------- PRIVATES ------------------------- //
	private DDSCSupportLocationsHelper getSupportLocationsHelper(IDeviceFamilyContext context) {
		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance()
				.getSupportLocations(context);

		if (supportLocations == null) {
			throw new IllegalArgumentException(
					MessageFormat.format("Support locations is null for family Velrator \"{0}\"", //$NON-NLS-1$
							context.getFamilyDisplayName()));
		}

		return new DDSCSupportLocationsHelper(supportLocations);
	}

	private void processDebugDeviceListFile(File file, Map<String, String> deviceNameDebugDeviceNameMap) {
		Document document;
		try {
			document = DocumentUtils.parseDocument(file);
		} catch (SAXException e) {
			// could be unescaped '&' characters; escape them and retry
			try {
				String fileContent = Files.readString(file.toPath());
				// Escapes every '&' that does not already start an entity reference such as
				// "&amp;" or "&lt;", so a valid file is left unchanged by the retry.
				fileContent = fileContent.replaceAll("&(?!#?\\w+;)", "&amp;");
				// getBytes uses UTF-8, the same charset readString decoded with.
				document = DocumentUtils.parseDocument(
						new ByteArrayInputStream(fileContent.getBytes(StandardCharsets.UTF_8)));
			} catch (SAXException | IOException e1) {
				// A file that still fails to parse is logged and skipped, so one broken file
				// leaves the entries from the other files in place.
				ILog.get().warn("Error processing GDB file " + file.getAbsolutePath(), e1);
				return;
			}
		}
		processDebugDeviceList(document, deviceNameDebugDeviceNameMap);
	}

	private void processDebugDeviceList(Document document, Map<String, String> deviceNameDebugDeviceNameMap) {
		NodeList tzNodes = document.getElementsByTagName(TRUST_ZONE_ELEMENT_TAG);
		for (int i = 0; i < tzNodes.getLength(); i++) {
			Node tzElement = tzNodes.item(i);
			// The TrustZone element uses "cpuname" in lower case, while its parent uses "cpuName";
			// the two constants must not be merged.
			Node cp = tzElement.getAttributes().getNamedItem(CPUNAME_ATTR_IN_TZ_ELEMENT);
			// Elements lacking either attribute are skipped without a warning.
			if (cp instanceof Attr attr) {
				String cpuName = attr.getValue();
				Node deviceNameNode = tzElement.getParentNode().getAttributes()
						.getNamedItem(CPUNAME_ATTR_IN_DEVICE_ELEMENT);
				if (deviceNameNode instanceof Attr deviceNameAttr) {
					String deviceName = deviceNameAttr.getValue();
					// When several TrustZone elements give the same device name, the one processed
					// last wins, across files as well.
					deviceNameDebugDeviceNameMap.put(deviceName, cpuName);
				}
			}
		}
	}

}
