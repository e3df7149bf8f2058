package launch;

import com.velrator.cdt.devicesupport.internal.IDeviceListContributionHelper;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

/**
 * A small device list that a test hands in as the device vendor's data is handed in: the test
 * bundle registers this service, which gives the device data service the family's device list
 * file (devices/FAMILY.json in the bundle, in the form the device data service reads); and the
 * wizards that choose devices from the project generator's device tree read a target XMI file that
 * the bundle contributes to the builders' device support.
 */
public class TestDevices implements IDeviceListContributionHelper {

	@Override
	public List<IContributedDeviceListFileLoader> getDeviceListFileLoaders(String family) {
		URL list = TestDevices.class.getResource("/devices/" + family + ".json"); //$NON-NLS-1$ //$NON-NLS-2$
		if (list == null) {
			return List.of();
		}
		return List.of(() -> {
			try {
				return list.openStream();
			} catch (IOException e) {
				throw new CoreException(Status.error(list.toString(), e));
			}
		});
	}

	@Override
	public List<IContributedDeviceListFileLoader> getToolDataFileLoaders(String toolId) {
		return null; // the devices carry their tool data
	}

	/** The families of the device lists the bundle holds (devices/FAMILY.json). */
	@Override
	public List<String> getFamilies() {
		return java.util.Collections.list(org.osgi.framework.FrameworkUtil.getBundle(TestDevices.class).findEntries("devices", "*.json", false)).stream() //$NON-NLS-1$ //$NON-NLS-2$
				.map(url -> url.getPath().replaceAll(".*/(.*)\\.json$", "$1")).toList(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Adds the service and a family's device list (JSON, as the device data service reads it) to the bundle. */
	static void addDeviceList(TestBundle bundle, String family, String json) throws Exception {
		bundle.require("com.velrator.cdt.devicesupport.api", "com.velrator.cdt.devicesupport") //$NON-NLS-1$
				.classes(TestDevices.class, TestBundle.class) // the service class names the bundle writer
				.file("devices/" + family + ".json", json.getBytes(StandardCharsets.UTF_8)) //$NON-NLS-1$ //$NON-NLS-2$
				.component("devices", """
						<?xml version="1.0" encoding="UTF-8"?>
						<scr:component xmlns:scr="http://www.osgi.org/xmlns/scr/v1.1.0" name="launch.TestDevices">
						   <implementation class="launch.TestDevices"/>
						   <service><provide interface="com.velrator.cdt.devicesupport.internal.IDeviceListContributionHelper"/></service>
						</scr:component>
						"""); //$NON-NLS-1$
	}

	/** Adds a target's device tree (a projgen XMI file) to the bundle, for the builders' device support. */
	static void addTargetXmi(TestBundle bundle, String target, String xmi) {
		String file = "devices/" + target + ".xmi"; //$NON-NLS-1$ //$NON-NLS-2$
		bundle.file(file, xmi.getBytes(StandardCharsets.UTF_8))
				.extension("<extension point=\"com.velrator.cdt.devicesupport.api.builderDeviceSupport\"><pgModelXmiFile targetId=\"" //$NON-NLS-1$
						+ target + "\" file=\"" + file + "\"/></extension>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The project generator's device tree of one target: a CPU type with its CPU option, one CPU, one pin count, one device. */
	static String xmi(String target, String cpuType, String cpuOption, String cpu, String pins, String device, String deviceOptions) {
		return xmi(target, cpuType, cpuOption, cpu, pins, device, deviceOptions, false);
	}

	/** The same, with the pin count above a CPU named as the device where pinCountFirst (as RL78 and RH850 device trees are). */
	static String xmi(String target, String cpuType, String cpuOption, String cpu, String pins, String device, String deviceOptions, boolean pinCountFirst) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
				+ "<projgen:Container xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:projgen=\"http:///projgen.ecore\">\n" //$NON-NLS-1$
				+ " <target target=\"" + target + "\"><cpuType shortName=\"" + cpuType + "\">\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "  <builderOptions toolName=\"common\" optionName=\"" + cpuOption + "\" value=\"" + cpu + "\"/>\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ (pinCountFirst ? "  <pinCount shortName=\"" + pins + "\" pinNumber=\"64\"><cpu shortName=\"" + device + "\">\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						: "  <cpu shortName=\"" + cpuType + "\"><pinCountRXTC shortName=\"" + pins + "\" pinNumber=\"64\">\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "   <device shortName=\"" + device + "\" deviceCommand=\"" + device + "\">" + deviceOptions + "</device>\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ (pinCountFirst ? "  </cpu></pinCount>" : "  </pinCountRXTC></cpu>") + "\n </cpuType></target>\n</projgen:Container>\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
