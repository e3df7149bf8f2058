package launch;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Installs a small RA support area into a workspace, as the packs installer lays it out: an FSP
 * pack (its PDSC lists one BSP component, its tooling manifest names the family's software platform
 * and the support files it installs: the device list and the device's CMSIS zone resources; it
 * holds a project template), a pack of another platform, and the module description of the BSP component: a
 * board with its clocks whose default device selects one BSP contribution, a driver module with one property, and the HAL context
 * of the "no RTOS" threads. A configuration of that board and device, with a pin configuration
 * and the module in the HAL context, generates the project's content.
 */
final class TestPacks {

	static final String FSP_VERSION = "5.0.0"; //$NON-NLS-1$
	/** The version of the Synergy software pack. */
	static final String SSP_VERSION = "2.0.0"; //$NON-NLS-1$
	static final String BOARD = "board.custom"; //$NON-NLS-1$
	static final String DEVICE = "R7FA"; //$NON-NLS-1$
	static final String CORE = "CM33"; //$NON-NLS-1$
	/** The configuration's instance of the pack's module, in the HAL context. */
	static final String MODULE = "module.driver.ioport.0"; //$NON-NLS-1$
	/** The name of the FSP pack's project template. */
	static final String TEMPLATE = "Bare Metal - Minimal"; //$NON-NLS-1$

	private static final String PDSC = "<package><vendor>Velrator</vendor><name>ra_fsp</name><components>" //$NON-NLS-1$
			+ "<component Cclass=\"BSP\" Cgroup=\"Board\" Csub=\"custom\" Cversion=\"" + FSP_VERSION + "\">" //$NON-NLS-1$ //$NON-NLS-2$
			+ "<description>Custom board</description></component></components></package>"; //$NON-NLS-1$

	private static final String MODULE_DESCRIPTION = "<raModuleDescription>" //$NON-NLS-1$
			+ "<board id=\"" + BOARD + "\" display=\"Custom User Board\" device=\"" + DEVICE + "\"><clock>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// a main oscillator of an editable frequency, and the system clock that divides it
			+ "<node id=\"board.clock.main.freq\" default=\"24000000\"><option id=\"_edit\" display=\"${value}Hz\"/></node>" //$NON-NLS-1$
			+ "<node id=\"board.clock.iclk.div\"><option id=\"board.clock.iclk.div.2\" input=\"board.clock.main.freq\" div=\"2\" display=\"ICLK ${value}Hz\"" //$NON-NLS-1$
			+ " macroName=\"BSP_CFG_ICLK_HZ\" macroValue=\"(${value})\"/></node></clock></board>" //$NON-NLS-1$
			+ "<device id=\"" + DEVICE + "\" device=\"" + DEVICE + "\" core=\"" + CORE + "\"><select bsp=\"bsp.ra\"/></device>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			+ "<bsp id=\"bsp.ra\" display=\"RA\"/>" //$NON-NLS-1$
			+ "<module id=\"module.driver.ioport\" display=\"I/O Port\"><property id=\"module.driver.ioport.channel\" display=\"Channel\" default=\"0\"/></module>" //$NON-NLS-1$
			+ "<rtos id=\"_none\" display=\"No RTOS\"><thread id=\"_hal\" display=\"HAL\"/></rtos></raModuleDescription>"; //$NON-NLS-1$

	/** The device list of the project generator (one CPU type, CPU, pin count and device), for the wizard's device page. */
	private static final String DEVICES = "<projgen:Container xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:projgen=\"http:///projgen.ecore\">" //$NON-NLS-1$
			+ "<target shortName=\"ARM_RA\" target=\"ARM_RA\"><cpuType shortName=\"RA4\" compilerCpuType=\"cortex-m33\"><cpu shortName=\"RA4M1\" compilerCpuType=\"cortex-m33\">" //$NON-NLS-1$
			+ "<pinCountRZTC shortName=\"64\" pinNumber=\"64\"><device shortName=\"" + DEVICE + "\" deviceCommand=\"" + DEVICE + "\"/>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ "</pinCountRZTC></cpu></cpuType></target></projgen:Container>"; //$NON-NLS-1$

	/** The device's CMSIS zone resources: its core and memories. */
	private static final String RZONE = "<rzone><device Dvendor=\"Velrator\" Dname=\"" + DEVICE + "\"><processor Pname=\"" + CORE + "\" Dcore=\"Cortex-M33" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ "\" Dfpu=\"SP_FPU\" Dmpu=\"MPU\" Ddsp=\"NO_DSP\" Dendian=\"Little-endian\" Dclock=\"48000000\" DcoreVersion=\"r0p1\"/></device>" //$NON-NLS-1$
			+ "<resources><memories><memory name=\"FLASH\" start=\"0x00000000\" size=\"0x40000\" access=\"rx\" startup=\"true\"/>" //$NON-NLS-1$
			+ "<memory name=\"RAM\" start=\"0x20000000\" size=\"0x8000\" access=\"rw\"/></memories></resources></rzone>"; //$NON-NLS-1$

	/** The FSP pack's support files (the packs installer extracts them by their manifest entries) and a project template with its configuration. */
	private static Map<String, String> fspFiles(String target) {
		return Map.of("devices/pgra.xmi", DEVICES.replace("ARM_RA", target), "zone/" + DEVICE + ".rzone", RZONE, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				".templates/minimal.pdpt", "<raProjectTemplate><name>" + TEMPLATE + "</name><usecustompinfile>false</usecustompinfile></raProjectTemplate>", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				".templates/configuration.xml", "<raConfiguration version=\"5\"><generalSettings><option key=\"#FSPVersion#\" value=\"" + FSP_VERSION //$NON-NLS-1$ //$NON-NLS-2$
						+ "\"/></generalSettings></raConfiguration>"); //$NON-NLS-1$
	}

	private static final String FSP_SUPPORT_FILES = "<file supportType=\"PGDevice\" version=\"" + FSP_VERSION + "\">devices/pgra.xmi</file>" //$NON-NLS-1$ //$NON-NLS-2$
			+ "<file supportType=\"CMSISZoneResource\" version=\"" + FSP_VERSION + "\">zone/" + DEVICE + ".rzone</file>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static final String SUPPORT = ".metadata/.plugins/stubs/supportfiles/"; //$NON-NLS-1$

	private TestPacks() {
	}

	/** Writes the packs and module description into the support area of the workspace, beside the other family's packs folder. */
	static void install(Path workspace) throws IOException {
		install(workspace, "ra", "ARM_RA"); //$NON-NLS-1$ //$NON-NLS-2$
		writePack(workspace.resolve(SUPPORT + "CmsisPacksDefault/ra/Velrator.ra_other.6.0.0.pack"), "ra", "other", "<package/>", "", Map.of()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * Writes the device family's FSP pack (of the family's own platform, its device list under the
	 * family's target) and its module description into the support area.
	 */
	static void install(Path workspace, String family, String target) throws IOException {
		Path support = workspace.resolve(SUPPORT);
		Path packs = Files.createDirectories(support.resolve("CmsisPacksDefault/" + family)); //$NON-NLS-1$
		writePack(packs.resolve("Velrator." + family + "_fsp." + FSP_VERSION + ".pack"), family, family, PDSC, FSP_SUPPORT_FILES, fspFiles(target)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// named by the component's key: vendor, class, group, sub-group, variant and version
		Path modules = Files.createDirectories(support.resolve("Modules/" + family)); //$NON-NLS-1$
		Files.writeString(modules.resolve("Velrator##BSP##Board##custom####" + FSP_VERSION + ".xml"), MODULE_DESCRIPTION); //$NON-NLS-1$ //$NON-NLS-2$
		// the other device family's packs folder, empty (its pack manager watches it)
		Files.createDirectories(support.resolve("internal/projectgen/arm/packs")); //$NON-NLS-1$
	}

	/**
	 * Writes a project's configuration.xml of the packs (built with GCC, no RTOS) into the folder, and
	 * its .secure_xml as a saved project has it (the general settings and the board's clocks); returns
	 * the configuration's path.
	 */
	static Path writeConfiguration(Path project) throws IOException {
		Files.createDirectories(project);
		String general = "<raConfiguration version=\"5\"><generalSettings>" //$NON-NLS-1$
				+ "<option key=\"#FSPVersion#\" value=\"" + FSP_VERSION + "\"/><option key=\"#Board#\" value=\"" + BOARD + "\"/>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<option key=\"#TargetName#\" value=\"" + DEVICE + "\"/><option key=\"Core\" value=\"" + CORE + "\"/>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<option key=\"#TargetARCHITECTURE#\" value=\"cortex-m33\"/><option key=\"#SELECTED_TOOLCHAIN#\" value=\"gcc-arm-embedded\"/>" //$NON-NLS-1$
				+ "<option key=\"#RTOS#\" value=\"_none\"/></generalSettings>"; //$NON-NLS-1$
		Files.writeString(project.resolve(".secure_xml"), general + "<raClockConfiguration/></raConfiguration>"); //$NON-NLS-1$ //$NON-NLS-2$
		return Files.writeString(project.resolve("configuration.xml"), general //$NON-NLS-1$
				+ "<raPinConfiguration><pincfg active=\"true\" name=\"" + DEVICE + ".pincfg\" symbol=\"g_bsp_pin_cfg\"/>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "</raPinConfiguration><raModuleConfiguration><module id=\"" + MODULE + "\"/><context id=\"_hal.0\">" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<stack module=\"" + MODULE + "\"/></context></raModuleConfiguration></raConfiguration>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Writes a Synergy software pack (SSP) into the support area's packs folder: its top level
	 * PDSC lists the BSP component, its module description the board, and its device support the
	 * project generator's device list of the Synergy target.
	 */
	static void installSynergy(Path workspace) throws IOException {
		Path packs = Files.createDirectories(workspace.resolve(SUPPORT + "internal/projectgen/arm/packs")); //$NON-NLS-1$
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(packs.resolve("Velrator.Synergy." + SSP_VERSION + ".pack")))) { //$NON-NLS-1$ //$NON-NLS-2$
			for (Map.Entry<String, String> file : Map.of("Velrator.Synergy.pdsc", PDSC.replace("ra_fsp", "Synergy").replace(FSP_VERSION, SSP_VERSION), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					".module_descriptions/Velrator##BSP##Board##custom####" + SSP_VERSION + ".xml", //$NON-NLS-1$ //$NON-NLS-2$
					"<synergyModuleDescription><board id=\"" + BOARD + "\" display=\"Custom User Board\" device=\"" + DEVICE + "\"/></synergyModuleDescription>", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					".mcu/.devices/pg/pgsynergy.xmi", DEVICES.replace("ARM_RA", "SYNERGY"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					".templates/minimal.xml", "<synergyProjectTemplate><name>" + TEMPLATE + "</name></synergyProjectTemplate>", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					".mcu/", "", ".mcu/.devices/", "", ".mcu/.devices/pg/", "").entrySet()) { // the support folders' own entries //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				out.putNextEntry(new ZipEntry(file.getKey()));
				out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * Writes a pack of another vendor (Acme) into the Synergy packs folder and the RA family's: its one component
	 * (class Drivers, group MyDriver) names one source file, under a folder of the family's name, which the pack holds.
	 */
	static void installUserComponent(Path workspace) throws IOException {
		for (Map.Entry<String, String> packs : Map.of("internal/projectgen/arm/packs", "synergy", "CmsisPacksDefault/ra", "ra").entrySet()) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			String file = packs.getValue() + "/mydriver/my_driver.c"; //$NON-NLS-1$
			writePack(Files.createDirectories(workspace.resolve(SUPPORT + packs.getKey())).resolve("Acme.mydriver.1.0.0.pack"), packs.getValue(), "acme", //$NON-NLS-1$ //$NON-NLS-2$
					"<package><vendor>Acme</vendor><name>mydriver</name><components><component Cclass=\"Drivers\" Cgroup=\"MyDriver\" Cversion=\"1.0.0\">" //$NON-NLS-1$
							+ "<description>My driver</description><files><file category=\"source\" name=\"" + file + "\"/></files></component></components></package>", //$NON-NLS-1$ //$NON-NLS-2$
					"", Map.of(file, "int my_driver;\n")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static void writePack(Path pack, String family, String platform, String pdsc, String supportFiles, Map<String, String> files) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(pack))) {
			out.putNextEntry(new ZipEntry("pack.pdsc")); //$NON-NLS-1$
			out.write(pdsc.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("toolingSupport.xml")); //$NON-NLS-1$
			out.write(("<toolingSupport family=\"" + family + "\" platform=\"" + platform + "\">" + supportFiles + "</toolingSupport>").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (Map.Entry<String, String> file : files.entrySet()) {
				out.putNextEntry(new ZipEntry(file.getKey()));
				out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
	}
}
