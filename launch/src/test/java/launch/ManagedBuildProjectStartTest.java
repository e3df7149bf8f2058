package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Managed build projects of the compilers, made as a user makes them: the compiler (a folder the
 * test makes) registered on the Toolchains preference page, the project made through the
 * compiler's wizard on the devices the test hands in.
 */
class ManagedBuildProjectStartTest {

	private static final String WIZARDS = "com.velrator.cdt.managedbuild.velrator."; //$NON-NLS-1$
	/** The stack analysis property page, offered for CC-RX and CC-RL projects. */
	private static final String STACK_ANALYSIS = "com.velrator.cdt.stackanalysis.ui.properties.PageStackAnalysis"; //$NON-NLS-1$

	@TempDir
	Path dir;

	@Test
	void ccrxProjectIsMadeThroughItsWizard() throws Exception {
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
		made(printed, "CC-RX", "v3.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains(STACK_ANALYSIS), printed);
		// the build runs in the tool chain's build environment: make finds the registered compiler
		// (the test's is an empty file, which the shell cannot run)
		assertTrue(printed.contains("ccrx: Permission denied"), printed); //$NON-NLS-1$
	}

	@Test
	void ccrlProjectIsMadeThroughItsWizard() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRL", TestDevices.xmi("Velrator_CCRL", "RL78 - G14", "com.velrator.cdt.ccrl.common.option.cpu", "S3", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RL78/G14 (64 pins)", "R5F104LE", "<builderOptions toolName=\"linker\" optionName=\"ROM\" value=\"-rom=.data=.dataR\"/>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = make(bundle, "ccrl", "1.13.00", "ccrl.ui.wizardpage.VelratorCCRLExecutableProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		made(printed, "CC-RL", "v1.13.00"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains(STACK_ANALYSIS), printed);
	}

	@Test
	void ccrhProjectIsMadeThroughItsWizard() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRH", TestDevices.xmi("Velrator_CCRH", "RH850 - F1KM", "com.velrator.cdt.ccrh.common.option.cpu", "G3KH", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RH850/F1KM (176 pins)", "R7F701684", "<builderOptions toolName=\"linker\" optionName=\"start\" value=\"RESET,EIINTTBL/0,.text/1000\"/>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = make(bundle, "ccrh", "2.05.00", "ccrh.ui.wizardpage.VelratorCCRHExecutableProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		made(printed, "CC-RH", "v2.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The compiler was found in the folder as the user typed it, the wizard's pages (with the
	 * compiler and a device chosen) were complete up to its summary, and Finish made the project.
	 */
	private static void made(String printed, String compiler, String version) {
		assertTrue(printed.contains("REGISTERED Found toolchain Velrator " + compiler + ", version " + version), printed); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("SUMMARY Toolchain: Velrator " + compiler + "\nToolchain version: " + version + "\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(printed.contains("FINISHED true"), printed); //$NON-NLS-1$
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
	 * The test bundle's startup hook: registers the compiler, makes the project through the wizard
	 * (pressing Finish), lists the project's property pages, builds the project and prints the
	 * wizard's pages and dialogs, the build console and the build folder's files.
	 */
	public static class MakeProject implements IStartup {

		@Override
		public void earlyStartup() {
			System.out.println("REGISTERED " + TestToolchains.register(System.getProperty("launch.toolchain"))); //$NON-NLS-1$ //$NON-NLS-2$
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
			Display.getDefault().syncExec(() -> {
				try {
					NewProjectWizard wizard = new NewProjectWizard(System.getProperty("launch.wizard"), project.getName()); //$NON-NLS-1$
					System.out.println("FINISHED " + wizard.finish() + " " + wizard.pages + " " + wizard.dialogs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					System.out.println("SUMMARY " + wizard.summary); //$NON-NLS-1$
					wizard.close();
					PreferenceDialog properties = PreferencesUtil.createPropertyDialogOn(null, project, null, null, null);
					System.out.println("PROPERTY PAGES " + properties.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER) //$NON-NLS-1$
							.stream().map(IPreferenceNode::getId).toList());
					properties.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			System.out.println(build(project));
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/** Builds the project and returns the build console and the files of its active configuration's build folder. */
		static String build(IProject project) {
			StringBuilder printed = new StringBuilder();
			try {
				project.build(IncrementalProjectBuilder.FULL_BUILD, null);
				IConsole console = CUIPlugin.getDefault().getConsoleManager().getConsole(project);
				printed.append("BUILT\n").append(console.getOutputStream()).append(console.getErrorStream()).append('\n'); //$NON-NLS-1$
				Path folder = project.getFolder(ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration().getName())
						.getLocation().toFile().toPath();
				try (Stream<Path> files = Files.walk(folder)) {
					for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
						printed.append("FILE ").append(folder.relativize(file)).append('\n') //$NON-NLS-1$
								.append(Files.readString(file, StandardCharsets.ISO_8859_1)).append('\n');
					}
				}
			} catch (Exception e) {
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				printed.append(trace);
			}
			return printed.toString();
		}
	}
}
