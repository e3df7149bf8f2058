package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Managed build projects of the compilers, made as a user makes them: the compiler (a folder the
 * test makes) registered on the Toolchains preference page, the project made through the
 * compiler's wizard on the devices the test hands in.
 */
class ManagedBuildProjectStartTest {

	private static final String WIZARDS = "com.velrator.cdt.managedbuild.velrator."; //$NON-NLS-1$

	@TempDir
	Path dir;


	@Test
	void ccrxExecutableProjectWizard() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addDeviceList(bundle, "rx", """
				{ "family": "rx",
				  "devices": {
				    "R5F565NE": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
				      "packageVariants": { "DxFP": { "pinCount": 100 } },
				      "toolData": { "com.velrator.cdt.managedbuild.velrator.ccrx": {
				        "attributes": { "cpu": "RX600", "hasFpu": true, "rom": "-rom=D=R,D_1=R_1",
				          "start": "B_1,R_1,B_2,R_2,B,R,SU,SI/04,PResetPRG/0FFE00000,C_1,C_2,C,C$*,D*,W*,L,P*/0FFE00100,EXCEPTVECT/0FFFFFF80,RESETVECT/0FFFFFFFC" } } } } } }
				"""); //$NON-NLS-1$
		String printed = make(bundle, "ccrx", "3.05.00", "ccrx.ui.wizardpage.VelratorCCRXProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		wizardFinishes(printed, "CC-RX", "v3.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void ccrlExecutableProjectWizard() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRL", xmi("Velrator_CCRL", "RL78 - G14", "com.velrator.cdt.ccrl.common.option.cpu", "S3", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RL78/G14 (64 pins)", "R5F104LE", "<builderOptions toolName=\"linker\" optionName=\"ROM\" value=\"-rom=.data=.dataR\"/>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = make(bundle, "ccrl", "1.13.00", "ccrl.ui.wizardpage.VelratorCCRLExecutableProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		wizardFinishes(printed, "CC-RL", "v1.13.00"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void ccrhExecutableProjectWizard() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRH", xmi("Velrator_CCRH", "RH850 - F1KM", "com.velrator.cdt.ccrh.common.option.cpu", "G3KH", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RH850/F1KM (176 pins)", "R7F701684", "<builderOptions toolName=\"linker\" optionName=\"start\" value=\"RESET,EIINTTBL/0,.text/1000\"/>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = make(bundle, "ccrh", "2.05.00", "ccrh.ui.wizardpage.VelratorCCRHExecutableProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		wizardFinishes(printed, "CC-RH", "v2.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The compiler was found in the folder as the user typed it, and the wizard's pages (with the
	 * compiler and a device chosen) were complete up to its summary.
	 */
	private static void wizardFinishes(String printed, String compiler, String version) {
		assertTrue(printed.contains("REGISTERED Found toolchain Velrator " + compiler + ", version " + version), printed); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("SUMMARY Toolchain: Velrator " + compiler + "\nToolchain version: " + version + "\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The project generator's device tree of one target: a CPU type with its CPU option, one CPU, one pin count, one device. */
	private static String xmi(String target, String cpuType, String cpuOption, String cpu, String pins, String device, String deviceOptions) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
				+ "<projgen:Container xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:projgen=\"http:///projgen.ecore\">\n" //$NON-NLS-1$
				+ " <target target=\"" + target + "\"><cpuType shortName=\"" + cpuType + "\">\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "  <builderOptions toolName=\"common\" optionName=\"" + cpuOption + "\" value=\"" + cpu + "\"/>\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "  <cpu shortName=\"" + cpuType + "\"><pinCountRXTC shortName=\"" + pins + "\" pinNumber=\"64\">\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "   <device shortName=\"" + device + "\" deviceCommand=\"" + device + "\">" + deviceOptions + "</device>\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ "  </pinCountRXTC></cpu>\n </cpuType></target>\n</projgen:Container>\n"; //$NON-NLS-1$
	}

	private static TestBundle bundle() throws Exception {
		return new TestBundle("launch.mbtest").require("org.eclipse.core.resources", "com.velrator.cdt.core") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.startup(MakeProject.class).classes(TestToolchains.class, NewProjectWizard.class);
	}

	/** Installs the compiler, starts the workbench with the bundle and makes the project through the wizard; what was printed. */
	private String make(TestBundle bundle, String compiler, String version, String wizard) throws Exception {
		Path toolchain = TestToolchains.install(dir, compiler, version);
		return bundle.start(dir, "-Dlaunch.toolchain=" + toolchain + " -Dlaunch.wizard=" + WIZARDS + wizard, 300); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The test bundle's startup hook: registers the compiler, goes through the wizard and presses
	 * Finish, and prints the wizard's pages, its dialogs and what reached the log.
	 */
	public static class MakeProject implements IStartup {

		@Override
		public void earlyStartup() {
			List<String> errors = Collections.synchronizedList(new ArrayList<>());
			Platform.addLogListener((status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR) {
					errors.add(status.getPlugin() + ": " + status.getMessage() + " " + status.getException()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
			System.out.println("REGISTERED " + TestToolchains.register(System.getProperty("launch.toolchain"))); //$NON-NLS-1$ //$NON-NLS-2$
			Display.getDefault().syncExec(() -> {
				try {
					NewProjectWizard wizard = new NewProjectWizard(System.getProperty("launch.wizard"), "demo"); //$NON-NLS-1$ //$NON-NLS-2$
					System.out.println("FINISHED " + wizard.finish() + " " + wizard.pages + " " + wizard.dialogs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					System.out.println("SUMMARY " + wizard.summary); //$NON-NLS-1$
					wizard.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			System.out.println("ERRORS " + String.join("\n", errors)); //$NON-NLS-1$ //$NON-NLS-2$
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
