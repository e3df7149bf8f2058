package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velrator.cdt.launch.dsf.debugonly.projectgen.pages.ui.DebugExecutableSettingsComposite;

/**
 * The configurator's project wizards, used as a user uses them in one start of the workbench: the
 * GNU ARM compiler (a folder the test makes, its compiler a script that prints its version, or
 * leaves the PATH that make runs it with) registered on the Toolchains preference page, the RA,
 * RE, RZ (A, G, N, T, V) and Synergy packs of TestPacks installed (and the maker's code formatter
 * profile imported), then those families' wizards go
 * through their pages to a project each (Synergy's from its C executable template, debugged on the Arm probe), with nothing
 * logged as an error, and the solution wizard offers the configurator projects; then two managed
 * build RA projects, the second on the first's bundle, and a managed build RE project are built
 * (their executables written by the test: no compiler is installed), their makefiles naming the
 * compiler and the CM33 device's core, a debug-only project is made on the first one's executable, and
 * the solution wizard makes a solution over the RA chain and opens its editor on its pages; then the RA project's settings editor shows
 * each of its pages; with LLVM for Arm registered too, Migrate Project Toolchain on the first managed
 * build RA project offers the other tool chains and makes an LLVM for Arm copy of it, which compiles with
 * clang for the device's core (so does the managed build copy of the CMake RA project), and with GNU Arm 13 registered, the RZ/A wizard makes a managed build
 * project that its RZ tool chain settings initialise. The first RA project and the debug-only one are
 * made through File > New > Velrator Project, the RA family's templates. Last, File > Export > User Pack
 * exports the Synergy and the first RA project's component of another vendor's pack, checked on their
 * settings editor's Components page, and the written pack holds the component's file from the project.
 */
class ConfiguratorWizardStartTest {

	private static final String RA_WIZARD = "com.velrator.cdt.ra.projectwizardra.wizard.UnifiedProjectWizardRA"; //$NON-NLS-1$
	private static final String SYNERGY_WIZARD = "com.velrator.cdt.synergy.projectwizard.wizard.SynergyWizard"; //$NON-NLS-1$
	private static final String SOLUTION_WIZARD = "com.velrator.cdt.ddsc.internal.solutionwizard.SolutionWizard"; //$NON-NLS-1$

	@TempDir
	static Path dir;

	/** What the program printed. */
	static String printed;

	@BeforeAll
	static void start() throws Exception {
		TestPacks.install(dir.resolve("ws")); //$NON-NLS-1$
		for (String family : Wizards.FAMILIES) {
			TestPacks.install(dir.resolve("ws"), family, family.equals("re") ? "ARM_RE" : "ARM_RZ"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		TestPacks.installSynergy(dir.resolve("ws")); //$NON-NLS-1$
		TestPacks.installUserComponent(dir.resolve("ws")); //$NON-NLS-1$
		Path gcc = Files.createDirectories(dir.resolve("gcc/bin")).resolve("arm-none-eabi-gcc"); //$NON-NLS-1$ //$NON-NLS-2$
		// prints its version; run by make, leaves the PATH it ran with in the build folder
		Files.writeString(gcc, "#!/bin/sh\n[ \"$1\" = --version ] && echo 'arm-none-eabi-gcc (GNU Arm Embedded Toolchain 10.3-2021.10) 10.3.1 20210824 (release)'" //$NON-NLS-1$
				+ " || echo \"$PATH\" > path\n"); //$NON-NLS-1$
		gcc.toFile().setExecutable(true);
		printed = new TestBundle("launch.wizardtest").require("org.eclipse.core.resources", "com.velrator.cdt.core", "org.eclipse.ui.ide", "org.eclipse.ui.forms", "org.eclipse.debug.core", "com.velrator.cdt.launch.dsf") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				.startup(Wizards.class).classes(TestToolchains.class, NewProjectWizard.class)
				.start(dir, "-Dlaunch.toolchain=" + gcc.getParent().getParent() // and a newer GNU Arm compiler, and LLVM for Arm
						+ " -Dlaunch.gcc13=" + TestToolchains.install(dir, "gcc13", "arm-none-eabi-gcc", "arm-none-eabi-gcc (Arm GNU Toolchain 13.2.rel1) 13.2.1 20231009") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ " -Dlaunch.llvm=" + TestToolchains.install(dir, "llvmarm", "clang", "clang version 17.0.1\nTarget: aarch64-unknown-none-elf"), 600); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		System.out.println(printed);
	}

	@Test
	void familyWizardsMakeProjectsOnTheInstalledPacks() {
		assertTrue(printed.contains("REGISTERED Found toolchain GNU ARM Embedded, version 10.3.1.20210824"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("RA alpha FINISHED true"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("RA alpha PROJECT configuration.xml=true natures=[org.eclipse.cdt.core.cnature"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("com.velrator.cdt.ddsc.contentgen.ddscNature, com.velrator.cdt.ra.contentgen.raNature]"), printed); //$NON-NLS-1$
		for (String family : Wizards.FAMILIES) {
			assertTrue(printed.contains(family.toUpperCase() + " " + family + " PROJECT configuration.xml=true"), printed); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(printed.contains("com.velrator.cdt.ddsc.contentgen.ddscNature, com.velrator.cdt." + (family.startsWith("rz") ? "rz" : family) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ ".contentgen." + family + "Nature]"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	void newVelratorProjectMenuOffersEachFamilyWithItsTemplates() {
		assertTrue(printed.contains("VELRATOR PROJECT [Velrator ASSP, Velrator Dialog, Velrator RA, Velrator RE, Velrator RH850, Velrator RISC-V," //$NON-NLS-1$
				+ " Velrator RL78, Velrator RRQ, Velrator RX, Velrator RZ]"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("Velrator RA TEMPLATES [Debug Only Project, RA C/C++ Project, Solution Project]"), printed); //$NON-NLS-1$
	}

	@Test
	void debugOnlyTemplateMakesAProjectDebuggingTheExecutableOnTheProbe() {
		assertTrue(printed.contains("DEBUG ONLY iota FINISHED true"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("LAUNCH iota [iota DebugOnly com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType R7FA"), printed); //$NON-NLS-1$
		assertTrue(printed.contains(" " + dir.resolve("ws/zeta/Debug/zeta.elf") + "]"), printed); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void managedBuildRaProjectGetsItsHardwareDebugConfigurationOnTheArmProbeOfThePacksDevice() {
		// the wizard offers the probes for the device of the pack's device support, no simulator, and preselects the Arm probe,
		// so Finish makes the configuration on it
		assertTrue(printed.contains("RA zeta DEBUGGERS [None, Debug Probe, J-Link ARM] selected J-Link ARM"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("LAUNCH zeta [zeta Debug_Flat com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType R7FA com.velrator.hardwaredebug.rz.jlink]"), printed); //$NON-NLS-1$
	}

	@Test
	void synergyTemplateMakesACProjectOnTheInstalledPack() {
		assertTrue(printed.contains("SYNERGY epsilon FINISHED true"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("SYNERGY epsilon PROJECT configuration.xml=true natures=[org.eclipse.cdt.core.cnature, com.velrator.cdt.synergy.contentgen.synergyNature, org.eclipse.cdt.managedbuilder.core.managedBuildNature]"), printed); //$NON-NLS-1$
	}

	@Test
	void synergyProjectDebugsOnTheArmProbeThatItsDeviceToolsPageOffers() throws Exception {
		// the GNU Arm tool chain's debuggers are the Arm probe's servers; Finish writes the project's configuration on the probe
		assertTrue(printed.contains("SYNERGY epsilon debuggers [None, J-Link ARM] chosen J-Link ARM"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("LAUNCH epsilon [epsilon Debug com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType R7FA com.velrator.hardwaredebug.rz.jlink]"), printed); //$NON-NLS-1$
		assertTrue(Files.readString(dir.resolve("ws/epsilon/epsilon Debug.launch")).contains("key=\"com.velrator.cdt.core.jtagDeviceId\" value=\"com.velrator.hardwaredebug.rz.jlink\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void wizardsAndTheSettingsEditorsTheyOpenLogNoError() {
		// the settings editor opened after each Finish (its clock page), the Synergy tool chain settings
		assertTrue(printed.contains("ERRORS []"), printed); //$NON-NLS-1$
	}

	@Test
	void solutionWizardOffersTheConfiguratorProjectsOfTheWorkspace() {
		assertTrue(printed.contains("SOLUTION offers [alpha, re, rza, rzg, rzn, rzt, rzv]"), printed); //$NON-NLS-1$
	}

	@Test
	void aProjectBuiltOnTheBundleOfAnotherMakesAChainOfTwoForASolution() {
		// each build writes the project's bundle beside its executable; the second project names the first on its secure bundle page
		assertTrue(printed.contains("BUILT zeta bundle=true"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("BUILT eta bundle=true"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("SOLUTION chain [zeta, eta] complete=true"), printed); //$NON-NLS-1$
	}

	@Test
	void managedBuildRaAndReProjectsCompileAndLinkForTheDeviceCoreWithTheRegisteredCompiler() {
		// the tool chain's command and the CM33 core's flags lead each compile and link line; make ran the compiler first found on PATH, whose variables are resolved
		String target = "\tarm-none-eabi-gcc -mcpu=cortex-m33 -mlittle-endian -mfloat-abi=hard -mfpu=fpv5-sp-d16 -O2 -fno-strict-aliasing "; //$NON-NLS-1$
		for (String name : List.of("zeta", "theta")) { //$NON-NLS-1$ //$NON-NLS-2$
			String made = printed.substring(printed.indexOf("MADE " + name), printed.indexOf("BUILT " + name)); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(made.contains(target + "-Wl,-Map,\"" + name + ".map\" -o " + name + ".elf "), made); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// the generated code's folder, which the configurator's settings name with nested macros (${workspace_loc:/${ProjName}/ra_gen}), by its path
			String generated = dir.resolve("ws/" + name + (name.equals("zeta") ? "/ra_gen" : "/re_gen")).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertTrue(Pattern.compile(Pattern.quote(target) + ".* -I\"" + Pattern.quote(generated) + "\" .* -c -o src/hal_entry.o ").matcher(made).find() //$NON-NLS-1$ //$NON-NLS-2$
					&& !made.contains("${"), made); //$NON-NLS-1$
			String path = made.substring(made.indexOf("PATH ")).lines().findFirst().get(); //$NON-NLS-1$
			assertTrue(path.startsWith("PATH " + dir.resolve("gcc/bin") + "/:") && !path.contains("${"), path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	@Test
	void solutionWizardFinishMakesTheSolutionOverTheChain() {
		// its document names the two bundles, its bundle builder writes the solution bundle the chain's first project now takes
		assertTrue(printed.contains("SOLUTION chain natures=[com.velrator.cdt.ddsc.contentgen.ddscSolutionNature, com.velrator.cdt.ra.contentgen.raNature]" //$NON-NLS-1$
				+ " builders=[com.velrator.cdt.ddsc.contentgen.ddscSolutionBuilder, com.velrator.cdt.ddsc.contentgen.ddscSolutionProjectsBuilder]" //$NON-NLS-1$
				+ " files=[.project, .secure_xml, .settings, build, solution.xml] bundles [zeta.sbd, eta.sbd] build=[chain.sbd]"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("SOLUTION ERRORS []"), printed); //$NON-NLS-1$
	}

	@Test
	void solutionWizardFinishOpensTheSolutionEditorWithItsClockMemoryAndAdjustmentPages() {
		// the pages of the solution editor's extension point, each after the page it names as preceding it
		assertTrue(printed.contains("SOLUTION EDITOR chain [Summary, Clocks, Memory, Adjustments] active "), printed); //$NON-NLS-1$
	}

	@Test
	void settingsEditorToolbarsShowNoMissingImageAndItsSummaryOneColonALabel() {
		// the summary as its text pane shows it where no browser is installed
		for (String name : List.of("alpha", "epsilon")) { //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(printed.contains("SETTINGS " + name + " missing images [] of "), printed); //$NON-NLS-1$ //$NON-NLS-2$
			String summary = printed.substring(printed.indexOf("SETTINGS " + name + " summary ")).lines().findFirst().get(); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(summary.contains("Board:  ") && summary.contains(" | Device:  ") && !summary.contains("::"), summary); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	@Test
	void migrateProjectToolchainOffersEachOtherToolchainOnce() {
		// the project's own (GNU Arm) is left out; the GCC RZ tool chain is the IDE's own, which GNU Arm projects of the RZ families get
		assertTrue(printed.contains("MIGRATE zeta offers [LLVM Embedded Toolchain for Arm]"), printed); //$NON-NLS-1$
	}

	@Test
	void migratingTheProjectToLlvmForArmMakesAProjectThatCompilesWithClangForTheDeviceCore() {
		// the managed build project and the CMake one alike: the copy is a managed build project
		for (String name : List.of("zeta", "alpha")) { //$NON-NLS-1$ //$NON-NLS-2$
			String compiled = printed.substring(printed.indexOf("MIGRATED " + name)).lines().findFirst().get(); //$NON-NLS-1$
			assertTrue(compiled.contains("FINISHED true") && Pattern.compile("/llvmarm/bin/+clang -mcpu=cortex-m33 -mlittle-endian -mfloat-abi=hard -mfpu=fpv5-sp-d16 -O2 ") //$NON-NLS-1$ //$NON-NLS-2$
					.matcher(compiled).find(), compiled);
			assertTrue(printed.contains("MIGRATE " + name + " ERRORS []"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	void managedBuildRzProjectOnGnuArm13GetsTheCompilerFlagsOfThatVersion() {
		// in each configuration's C and C++ compiler's other flags, with no error logged
		assertTrue(printed.contains("RZA kappa other compiler flags [--param=min-pagesize=0, --param=min-pagesize=0, --param=min-pagesize=0, --param=min-pagesize=0]"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("RZA ERRORS []"), printed); //$NON-NLS-1$
	}

	@Test
	void buildConsoleScriptModuleAnswersTheBuildOutputAndAppendsItToTheFile() throws Exception {
		// the module, made from its extension as the scripting engine makes it, builds zeta: its answer holds the compiler calls that make ran, and the file holds the answer
		assertTrue(printed.contains("SCRIPT ANSWER\n"), printed); //$NON-NLS-1$
		String answer = printed.substring(printed.indexOf("SCRIPT ANSWER\n") + 14, printed.indexOf("\nEND SCRIPT ANSWER")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(answer.contains("arm-none-eabi-gcc -mcpu=cortex-m33 ") && answer.contains(" -c -o src/hal_entry.o ") && answer.contains(" -o zeta.elf "), answer); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(answer.equals(Files.readString(dir.resolve("ws/script-build.txt"))), answer); //$NON-NLS-1$
	}

	@Test
	void closingTheRaWizardWithItsDeviceMenuLeavesTheProgramRunning() {
		// the dialog, with the device menu of its device page, is gone and the workbench still answers
		assertTrue(printed.contains("RA cancelled: workbench windows 1"), printed); //$NON-NLS-1$
	}

	@Test
	void userPackExportOfAComponentWithAFileInTheProjectWritesTheFileIntoThePack() {
		// Synergy: a component of a non-Synergy pack, its file the user's; RA: its file extracted into the project by the generation
		assertTrue(printed.contains("USERPACK epsilon listed [My driver] synergy/mydriver/my_driver.c=int my_driver = 1;"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("USERPACK alpha listed [Custom board, My driver] ra/mydriver/my_driver.c=int my_driver;"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("USERPACK ERRORS []"), printed); //$NON-NLS-1$
	}

	@Test
	void raWizardWritesTheBspClockHeaderOfTheBoardsClocks() throws Exception {
		// the board's system clock, its oscillator's default frequency divided by two; and the pin configuration beside it
		String header = Files.readString(dir.resolve("ws/alpha/ra_gen/bsp_clock_cfg.h")); //$NON-NLS-1$
		assertTrue(header.contains("#define BSP_CFG_CLOCKS_SECURE (0)") && header.contains("#define BSP_CFG_ICLK_HZ (12000000) /* ICLK 12000000Hz */"), header); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(Files.isRegularFile(dir.resolve("ws/alpha/ra_gen/pin_data.c")), header); //$NON-NLS-1$
	}

	/** The test bundle's startup hook: runs the wizards one after another, then closes the workbench. */
	public static class Wizards implements IStartup {

		/**
		 * The device families with a project wizard beside RA's, each with a pack of its own (the project
		 * is named after the family); not RRQ: its wizard reads the devices under its family context's
		 * target, which names none.
		 */
		static final List<String> FAMILIES = List.of("re", "rza", "rzg", "rzn", "rzt", "rzv"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

		private final List<String> errors = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void earlyStartup() {
			Platform.addLogListener((status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR) {
					errors.add(status.getPlugin() + ": " + status.getMessage() + " " + status.getException()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
			System.out.println("REGISTERED " + TestToolchains.register(System.getProperty("launch.toolchain"))); //$NON-NLS-1$ //$NON-NLS-2$
			// the maker's code formatter profile, as a user imports it (the project wizards select it)
			InstanceScope.INSTANCE.getNode("org.eclipse.cdt.ui").put("org.eclipse.cdt.ui.formatterprofiles", //$NON-NLS-1$ //$NON-NLS-2$
					"<profiles><profile name=\"Velrator Coding Standards v4.00\"/></profiles>"); //$NON-NLS-1$
			project(template("Velrator RA", "RA C/C++ Project", "alpha"), "RA", "alpha"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			for (String family : FAMILIES) {
				project("com.velrator.cdt." + (family.startsWith("rz") ? "rz." : "") + family + ".ddsc.projectwizard.wizard." + Character.toUpperCase(family.charAt(0)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						+ family.substring(1) + "DdscProjectWizard", family.toUpperCase(), family); //$NON-NLS-1$
			}
			synergyProject("epsilon"); //$NON-NLS-1$
			solution("sol"); //$NON-NLS-1$
			System.out.println("ERRORS " + errors); //$NON-NLS-1$
			managedProject("zeta", null); //$NON-NLS-1$
			launches("zeta", "com.velrator.cdt.core.jtagDeviceId"); //$NON-NLS-1$ //$NON-NLS-2$
			build("zeta"); //$NON-NLS-1$
			debugOnly("iota", "zeta"); //$NON-NLS-1$ //$NON-NLS-2$
			managedProject("eta", "zeta"); //$NON-NLS-1$
			build("eta"); //$NON-NLS-1$
			managedProject("com.velrator.cdt.re.ddsc.projectwizard.wizard.ReDdscProjectWizard", "RE", "theta", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			build("theta"); //$NON-NLS-1$
			solutionOf("chain", "eta"); //$NON-NLS-1$
			solutionEditor("chain"); //$NON-NLS-1$
			// each managed build project's generation logs that the GNU Arm tool chain settings read no entry symbol
			errors.removeIf(e -> e.contains("getEntrySymbol method not supported by toolchain")); //$NON-NLS-1$
			System.out.println("SOLUTION ERRORS " + errors); //$NON-NLS-1$
			settingsEditor("alpha"); //$NON-NLS-1$
			settingsEditor("epsilon"); //$NON-NLS-1$
			System.out.println("REGISTERED " + TestToolchains.register(System.getProperty("launch.llvm"))); //$NON-NLS-1$ //$NON-NLS-2$
			errors.clear();
			migrate("zeta", errors); //$NON-NLS-1$
			errors.clear();
			migrate("alpha", errors); //$NON-NLS-1$
			// a managed build RZ project on GNU Arm 13, which its RZ tool chain settings initialise for that version
			System.out.println("REGISTERED " + TestToolchains.register(System.getProperty("launch.gcc13"))); //$NON-NLS-1$ //$NON-NLS-2$
			errors.clear();
			managedProject("com.velrator.cdt.rz.rza.ddsc.projectwizard.wizard.RzaDdscProjectWizard", "RZA", "kappa", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			try {
				System.out.println("RZA kappa other compiler flags " + Pattern.compile("compiler(\\.cpp)?\\.other\">\\s*<listOptionValue value=\"([^\"]*)\"") //$NON-NLS-1$ //$NON-NLS-2$
						.matcher(Files.readString(ResourcesPlugin.getWorkspace().getRoot().getProject("kappa").getLocation().append(".cproject").toFile().toPath())) //$NON-NLS-1$ //$NON-NLS-2$
						.results().map(m -> m.group(2)).toList());
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			errors.removeIf(e -> e.contains("getEntrySymbol method not supported by toolchain")); //$NON-NLS-1$
			System.out.println("RZA ERRORS " + errors); //$NON-NLS-1$
			errors.clear();
			userPack("epsilon", "com.velrator.cdt.synergy.utility.wizards.exportpack.SynergyExportUserPackWizardWorkbench", "synergy/mydriver/my_driver.c"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			userPack("alpha", "com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCExportUserPackWizardWorkbench", "ra/mydriver/my_driver.c"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			errors.removeIf(e -> e.contains("getEntrySymbol method not supported by toolchain")); //$NON-NLS-1$
			System.out.println("USERPACK ERRORS " + errors); //$NON-NLS-1$
			scriptBuild("zeta"); //$NON-NLS-1$
			NewProjectWizard gamma = ui(() -> wizard(RA_WIZARD, "gamma")); //$NON-NLS-1$
			next(gamma);
			step(gamma::close);
			System.out.println("RA cancelled: workbench windows " + ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount())); //$NON-NLS-1$
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/** Makes a CMake project through the family's wizard on the pack's board, device and template. */
		private static void project(String wizardId, String family, String name) {
			project(ui(() -> wizard(wizardId, name)), family, name);
		}

		private static void project(NewProjectWizard wizard, String family, String name) {
			next(wizard);
			step(() -> choose(wizard, "CMake")); //$NON-NLS-1$
			finish(wizard, family, name);
		}

		/** Goes through the wizard's pages to the templates, picks the pack's and finishes; prints the project made. */
		private static void finish(NewProjectWizard wizard, String family, String name) {
			while (next(wizard)) {
				// to the templates
			}
			step(() -> click(wizard, TestPacks.TEMPLATE));
			boolean finished = ui(() -> wizard.press(IDialogConstants.FINISH_ID));
			step(() -> { });
			System.out.println(family + " " + name + " FINISHED " + finished + " " + wizard.pages + " " + wizard.dialogs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			try {
				System.out.println(family + " " + name + " PROJECT configuration.xml=" + project.getFile("configuration.xml").exists() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ " natures=" + Arrays.toString(project.getDescription().getNatureIds())); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}

		/**
		 * Opens File > New > Velrator Project as the workbench fills the menus and prints its items, picks
		 * the family's, prints the templates it offers, and finishes on the template: returns its wizard, the
		 * project named.
		 */
		private static NewProjectWizard template(String family, String template, String name) {
			Menu[] projects = new Menu[1];
			step(() -> {
				projects[0] = submenu(submenu(submenu(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getMenuBar(), "File"), "New"), "Velrator Project"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				System.out.println("VELRATOR PROJECT " + Arrays.stream(projects[0].getItems()).map(MenuItem::getText).toList()); //$NON-NLS-1$
			});
			// the templates wizard blocks: it is driven from the event loop it runs
			Display.getDefault().asyncExec(() -> Arrays.stream(projects[0].getItems()).filter(i -> i.getText().equals(family)).findFirst().get()
					.notifyListeners(SWT.Selection, new Event()));
			step(() -> { });
			NewProjectWizard templates = ui(() -> NewProjectWizard.shown(null));
			step(() -> {
				org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List) templates.page().getControl();
				System.out.println(family + " TEMPLATES " + new TreeSet<>(Arrays.asList(list.getItems()))); //$NON-NLS-1$
				list.select(list.indexOf(template));
				templates.press(IDialogConstants.FINISH_ID);
			});
			return ui(() -> NewProjectWizard.shown(name));
		}

		/** The menu of the item that shows the text (its mnemonic and accelerator aside), shown as a click shows it. */
		private static Menu submenu(Menu menu, String text) {
			for (MenuItem item : menu.getItems()) {
				if (item.getText().replace("&", "").split("\t")[0].equals(text)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					item.getMenu().notifyListeners(SWT.Show, new Event());
					return item.getMenu();
				}
			}
			throw new IllegalStateException("no menu item " + text); //$NON-NLS-1$
		}

		/**
		 * Makes a debug-only project through the RA family's template on the project's executable (picked
		 * as Browse... picks it), on the debug probe and device that the page offers first; prints its launch
		 * configurations with the program they debug.
		 */
		private static void debugOnly(String name, String of) {
			NewProjectWizard wizard = template("Velrator RA", "Debug Only Project", name); //$NON-NLS-1$ //$NON-NLS-2$
			next(wizard);
			String elf = ResourcesPlugin.getWorkspace().getRoot().getProject(of).getLocation().append("Debug/" + of + ".elf").toOSString(); //$NON-NLS-1$ //$NON-NLS-2$
			step(() -> TestToolchains.find((Composite) wizard.page().getControl(), DebugExecutableSettingsComposite.class, null).setDebugExecutable(elf));
			boolean finished = ui(() -> wizard.press(IDialogConstants.FINISH_ID));
			step(() -> { });
			System.out.println("DEBUG ONLY " + name + " FINISHED " + finished + " " + wizard.pages + " " + wizard.dialogs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			launches(name, "org.eclipse.cdt.launch.PROGRAM_NAME"); //$NON-NLS-1$
		}

		/** Makes a managed build RA project through the wizard (see below). */
		private static void managedProject(String name, String preceding) {
			managedProject(RA_WIZARD, "RA", name, preceding); //$NON-NLS-1$
		}

		/**
		 * Makes a managed build project through the family's wizard; with a preceding project, the
		 * project whose bundle precedes its own is picked on the secure bundle page.
		 */
		private static void managedProject(String wizardId, String family, String name, String preceding) {
			NewProjectWizard wizard = ui(() -> wizard(wizardId, name));
			next(wizard);
			step(() -> choose(wizard, "Managed Build")); //$NON-NLS-1$
			System.out.println(family + " " + name + " DEBUGGERS " + ui(() -> { // the page's Debugger box, as the wizard fills it in //$NON-NLS-1$ //$NON-NLS-2$
				Combo debuggers = TestToolchains.find(TestToolchains.all((Composite) wizard.page().getControl(), Group.class).stream()
						.filter(g -> g.getText().equals("Debugger")).findFirst().get(), Combo.class, null); //$NON-NLS-1$
				return Arrays.toString(debuggers.getItems()) + " selected " + debuggers.getText(); //$NON-NLS-1$
			}));
			if (preceding != null) {
				next(wizard);
				step(() -> {
					Composite page = (Composite) wizard.page().getControl();
					Button none = TestToolchains.find(page, Button.class, "None"); //$NON-NLS-1$
					none.setSelection(false);
					TestToolchains.press(none);
					Button project = TestToolchains.find(page, Button.class, "Secure Project:"); //$NON-NLS-1$
					project.setSelection(true);
					TestToolchains.press(project);
				});
				step(() -> choose(wizard, preceding));
			}
			finish(wizard, family, name);
		}

		/**
		 * Runs Migrate Project Toolchain (its command, as Quick Access does) on the project selected in
		 * the Project Explorer; prints the tool chains its page offers, picks the first and finishes,
		 * prints the errors logged, then builds the new project: prints the line its compiler ran with
		 * (the stand-in compiler writes it as its output).
		 */
		private static void migrate(String name, List<String> errors) {
			Display.getDefault().asyncExec(() -> { // the wizard's dialog blocks
				try {
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					((ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER))
							.selectReveal(new StructuredSelection(ResourcesPlugin.getWorkspace().getRoot().getProject(name)));
					PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.velrator.cdt.ddsc.projectwizard.commands.toolchainMigration", null); //$NON-NLS-1$
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			});
			step(() -> { });
			NewProjectWizard wizard = ui(() -> NewProjectWizard.shown(name + "2")); //$NON-NLS-1$
			System.out.println("MIGRATE " + name + " offers " + ui(() -> Arrays.stream(TestToolchains.find((Composite) wizard.page().getControl(), Table.class, null).getItems()) //$NON-NLS-1$
					.map(TableItem::getText).toList()));
			step(() -> {
				Table table = TestToolchains.find((Composite) wizard.page().getControl(), Table.class, null);
				table.select(0);
				table.notifyListeners(SWT.Selection, new Event());
			});
			boolean finished = ui(() -> wizard.press(IDialogConstants.FINISH_ID));
			step(() -> { });
			// as for GNU Arm; and the bundle builder, run on the new project, reads no symbols of the executable
			// that the stand-in compiler links (its command line, no ELF file)
			errors.removeIf(e -> e.contains("getEntrySymbol method not supported by toolchain") || e.contains("ELF file") //$NON-NLS-1$ //$NON-NLS-2$
					|| e.contains("interlock bundle") || e.startsWith("org.eclipse.core.resources: Errors occurred during the build")); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println("MIGRATE " + name + " ERRORS " + errors); //$NON-NLS-1$
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name + "2"); //$NON-NLS-1$
			try {
				project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
				System.out.println("MIGRATED " + name + " FINISHED " + finished + " " + wizard.pages + " " + wizard.dialogs + " compiled " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						+ Files.readString(project.getLocation().append("Debug/src/hal_entry.o").toFile().toPath())); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}

		/** Prints the project's launch configurations, each with its type, target device and the attributes named. */
		private static void launches(String name, String... attributes) {
			List<String> found = new ArrayList<>();
			try {
				for (ILaunchConfiguration c : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations()) {
					if (name.equals(c.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
						String line = c.getName() + " " + c.getType().getIdentifier() + " " + c.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						for (String attribute : attributes) {
							line += " " + c.getAttribute(attribute, ""); //$NON-NLS-1$ //$NON-NLS-2$
						}
						found.add(line);
					}
				}
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			System.out.println("LAUNCH " + name + " " + found); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * Builds the project as Project &gt; Build Project does, its executable (the compiler's output:
		 * none is installed here) being the smallest ELF file with a symbol (the bundle's partitions
		 * are read from its symbols); prints whether the bundle was written beside it, the makefiles
		 * and the PATH the compiler ran with.
		 */
		private static void build(String name) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			try {
				ByteBuffer elf = ByteBuffer.allocate(232).order(ByteOrder.LITTLE_ENDIAN).put(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 });
				elf.position(16);
				elf.putShort((short) 2).putShort((short) 40).putInt(1).putInt(0).putInt(0).putInt(112).putInt(0x05000000).putShort((short) 52)
						.putShort((short) 32).putShort((short) 0).putShort((short) 40).putShort((short) 3).putShort((short) 2)
						.put("\0__Vectors\0.symtab\0.strtab\0".getBytes()) //$NON-NLS-1$
						.position(96).putInt(1).putInt(0).putInt(0).putInt(0x11) // its one symbol
						.position(152).putInt(11).putInt(2).putInt(0).putInt(0).putInt(80).putInt(32).putInt(2).putInt(1).putInt(4).putInt(16) // .symtab
						.putInt(19).putInt(3).putInt(0).putInt(0).putInt(52).putInt(27); // .strtab
				Files.write(Files.createDirectories(project.getLocation().append("Debug").toFile().toPath()).resolve(name + ".elf"), elf.array()); //$NON-NLS-1$ //$NON-NLS-2$
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
				project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
				Path folder = project.getLocation().append("Debug").toFile().toPath(); //$NON-NLS-1$
				System.out.println("MADE " + name + "\n" + Files.readString(folder.resolve("makefile")) + Files.readString(folder.resolve("subdir.mk")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ "PATH " + Files.readString(folder.resolve("path"))); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			System.out.println("BUILT " + name + " bundle=" + project.getLocation().append("Debug/" + name + ".sbd").toFile().isFile()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		/**
		 * Has the build console script module (DDSCBuildConsole), made from its org.eclipse.ease.modules
		 * extension as the scripting engine makes it, build the project (a full build) into the file
		 * script-build.txt of the workspace, as a script does; prints its answer.
		 */
		private static void scriptBuild(String name) {
			try {
				Object module = Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ease.modules")) //$NON-NLS-1$
						.filter(e -> "DDSCBuildConsole".equals(e.getAttribute("name"))).findFirst().get().createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				System.out.println("SCRIPT ANSWER\n" + module.getClass().getMethod("buildProject", String.class, int.class, String.class).invoke(module, name, //$NON-NLS-1$ //$NON-NLS-2$
						Integer.valueOf(IncrementalProjectBuilder.FULL_BUILD), ResourcesPlugin.getWorkspace().getRoot().getLocation().append("script-build.txt").toOSString()) //$NON-NLS-1$
						+ "\nEND SCRIPT ANSWER"); //$NON-NLS-1$
			} catch (java.lang.reflect.InvocationTargetException e) {
				e.getCause().printStackTrace(System.out);
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}

		/**
		 * Picks the project on the solution wizard's second page, prints the chain of projects (bundles)
		 * it shows, then finishes; prints what the solution project holds.
		 */
		private static void solutionOf(String name, String project) {
			NewProjectWizard wizard = ui(() -> wizard(SOLUTION_WIZARD, name));
			next(wizard);
			step(() -> choose(wizard, project));
			System.out.println("SOLUTION chain " + ui(() -> Arrays.toString(Arrays.stream(TestToolchains.find((Composite) wizard.page().getControl(), Tree.class, null).getItems()).map(TreeItem::getText).toArray()) //$NON-NLS-1$
					+ " complete=" + wizard.page().isPageComplete())); //$NON-NLS-1$
			step(() -> wizard.press(IDialogConstants.FINISH_ID));
			IProject solution = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			for (int i = 0; i < 20 && !solution.getFile("build/" + name + ".sbd").exists(); i++) { //$NON-NLS-1$ //$NON-NLS-2$
				step(() -> { }); // the solution bundle's build
			}
			try {
				IProjectDescription description = solution.getDescription();
				System.out.println("SOLUTION " + name + " natures=" + Arrays.toString(description.getNatureIds()) + " builders=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ Arrays.toString(Arrays.stream(description.getBuildSpec()).map(ICommand::getBuilderName).toArray()) + " files=" //$NON-NLS-1$
						+ new TreeSet<>(Arrays.asList(solution.getLocation().toFile().list())) + " bundles " //$NON-NLS-1$
						+ Pattern.compile("\\w+\\.sbd").matcher(Files.readString(solution.getLocation().append("solution.xml").toFile().toPath())).results().map(MatchResult::group).toList() //$NON-NLS-1$ //$NON-NLS-2$
						+ " build=" + Arrays.toString(solution.getLocation().append("build").toFile().list())); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			step(wizard::close);
		}

		/** Prints the page tabs of the solution's editor, which the solution wizard's Finish opened, and its active page. */
		private static void solutionEditor(String name) {
			System.out.println("SOLUTION EDITOR " + name + " " + ui(() -> { //$NON-NLS-1$ //$NON-NLS-2$
				FormEditor editor = (FormEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.findEditor(new FileEditorInput(ResourcesPlugin.getWorkspace().getRoot().getProject(name).getFile("solution.xml"))); //$NON-NLS-1$
				Control page = editor.getActivePageInstance().getPartControl();
				for (; !(page instanceof CTabFolder); page = page.getParent()) {
					// up to the editor's page tabs
				}
				return Arrays.stream(((CTabFolder) page).getItems()).map(CTabItem::getText).toList() + " active " + editor.getActivePageInstance().getId(); //$NON-NLS-1$
			}));
		}

		/**
		 * Opens the project's settings editor (as a double click on its configuration.xml does); prints
		 * the tool items of its pages that show the missing image, and the summary page's text.
		 */
		private static void settingsEditor(String name) {
			CTabFolder[] tabs = { editorTabs(name) };
			ImageData missing = ui(() -> ImageDescriptor.getMissingImageDescriptor().createImage().getImageData());
			TreeSet<String> missed = new TreeSet<>();
			int[] items = new int[1];
			Display.getDefault().syncExec(() -> {
				for (ToolBar bar : TestToolchains.all(tabs[0].getParent(), ToolBar.class)) {
					for (ToolItem item : bar.getItems()) {
						items[0]++;
						ImageData image = item.getImage() == null ? null : item.getImage().getImageData();
						if (image != null && image.width == missing.width && Arrays.equals(image.data, missing.data)) {
							missed.add(item.getToolTipText());
						}
					}
				}
			});
			System.out.println("SETTINGS " + name + " missing images " + missed + " of " + items[0] + " tool items"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			System.out.println("SETTINGS " + name + " summary " + ui(() -> TestToolchains.all(tabs[0], Text.class).stream().map(Text::getText) //$NON-NLS-1$ //$NON-NLS-2$
					.filter(t -> t.contains("Device")).findFirst().orElse("").replace("\n", " | "))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		/** Opens the project's settings editor (as a double click on its configuration.xml does); returns its page tabs. */
		private static CTabFolder editorTabs(String name) {
			CTabFolder[] tabs = new CTabFolder[1];
			step(() -> {
				try {
					Control page = ((FormEditor) IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
							ResourcesPlugin.getWorkspace().getRoot().getProject(name).getFile("configuration.xml"))).getActivePageInstance().getPartControl(); //$NON-NLS-1$
					for (; !(page instanceof CTabFolder); page = page.getParent()) {
						// up to the editor's page tabs
					}
					tabs[0] = (CTabFolder) page;
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			});
			return tabs[0];
		}

		/**
		 * Exports a user pack of the component of the other vendor's pack (TestPacks.installUserComponent) as a user
		 * does: checks it on the settings editor's Components page (its row, the space key), saves, presses Generate
		 * Project Content (the RA project's generation extracts the component's file into the project; Synergy's
		 * extracts no component: the file is the user's own, written where the pack's .pdsc names it), then File &gt;
		 * Export &gt; User Pack with the project selected: names the pack, into a folder of its own in the workspace's,
		 * checks the component on the second page and finishes. Prints the components that page listed and the
		 * written pack's entry of the file.
		 */
		private static void userPack(String name, String exportWizard, String file) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			CTabFolder tabs = editorTabs(name);
			step(() -> {
				CTabItem components = Arrays.stream(tabs.getItems()).filter(i -> i.getText().equals("Components")).findFirst().get(); //$NON-NLS-1$
				tabs.setSelection(components);
				Event shown = new Event();
				shown.item = components;
				tabs.notifyListeners(SWT.Selection, shown);
			});
			step(() -> {
				Tree tree = TestToolchains.find((Composite) tabs.getSelection().getControl(), Tree.class, null);
				tree.setSelection(row(tree.getItems(), "MyDriver")); //$NON-NLS-1$
				Event space = new Event();
				space.character = ' ';
				tree.notifyListeners(SWT.KeyDown, space);
			});
			step(() -> {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				page.saveEditor(page.findEditor(new FileEditorInput(project.getFile("configuration.xml"))), false); // this project's editor, whichever is active //$NON-NLS-1$
				Optional<ToolItem> generate = Optional.empty();
				for (Composite editor = tabs; generate.isEmpty(); editor = editor.getParent()) { // up to the editor's form heading
					generate = TestToolchains.all(editor, ToolBar.class).stream().flatMap(b -> Arrays.stream(b.getItems()))
							.filter(i -> "Generate Project Content".equals(i.getText())).findFirst(); //$NON-NLS-1$
				}
				generate.get().notifyListeners(SWT.Selection, new Event());
			});
			Path packs = project.getLocation().toFile().toPath().resolveSibling("userpacks_" + name); //$NON-NLS-1$
			for (int i = 0; i < 20 && Arrays.stream(Job.getJobManager().find(null)).anyMatch(j -> j.getName().equals("Generate Project Content")); i++) { //$NON-NLS-1$
				step(() -> { });
			}
			try {
				if (name.equals("epsilon")) { //$NON-NLS-1$
					Files.writeString(Files.createDirectories(project.getLocation().append(file).toFile().toPath().getParent()).resolve("my_driver.c"), "int my_driver = 1;\n"); //$NON-NLS-1$ //$NON-NLS-2$
					project.refreshLocal(IResource.DEPTH_INFINITE, null);
				}
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			NewProjectWizard wizard = ui(() -> {
				try {
					IWorkbenchWizard export = PlatformUI.getWorkbench().getExportWizardRegistry().findWizard(exportWizard).createWizard();
					export.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
					WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), export);
					dialog.setBlockOnOpen(false);
					dialog.open();
					return NewProjectWizard.shown(null);
				} catch (CoreException e) {
					throw new IllegalStateException(e);
				}
			});
			step(() -> {
				List<Text> fields = TestToolchains.all((Composite) wizard.page().getControl(), Text.class); // location, vendor, name, version
				String[] values = { packs.toString(), "Acme", "mydriverpack", "1", "0", "0" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				for (int i = 0; i < values.length; i++) {
					fields.get(i).setText(values[i]);
				}
			});
			next(wizard);
			String listed = ui(() -> {
				Table table = TestToolchains.find((Composite) wizard.page().getControl(), Table.class, null);
				TableItem item = Arrays.stream(table.getItems()).filter(i -> i.getText().equals("My driver")).findFirst().orElse(null); //$NON-NLS-1$
				if (item != null) {
					item.setChecked(true);
					Event check = new Event();
					check.detail = SWT.CHECK;
					check.item = item;
					table.notifyListeners(SWT.Selection, check);
				}
				return Arrays.stream(table.getItems()).map(TableItem::getText).toList().toString();
			});
			step(() -> wizard.press(IDialogConstants.FINISH_ID)); // the export runs before Finish returns
			String entry = null;
			try (ZipFile pack = new ZipFile(Files.list(Files.createDirectories(packs)).filter(f -> f.toString().endsWith(".pack")).findFirst().get().toFile())) { //$NON-NLS-1$
				entry = new String(pack.getInputStream(pack.getEntry(file)).readAllBytes());
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			System.out.println("USERPACK " + name + " listed " + listed + " " + file + "=" + entry); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			step(wizard::close);
		}

		/** The item among the items and theirs (each expanded as a click on its arrow expands it) that shows the node of the name. */
		private static TreeItem row(TreeItem[] items, String name) {
			for (TreeItem item : items) {
				if (name.equals(String.valueOf(item.getData()))) {
					return item;
				}
				Event expand = new Event();
				expand.item = item;
				item.getParent().notifyListeners(SWT.Expand, expand);
				item.setExpanded(true);
				TreeItem found = row(item.getItems(), name);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** Names a solution and lists the projects its second page offers. */
		private static void solution(String name) {
			NewProjectWizard wizard = ui(() -> wizard(SOLUTION_WIZARD, name));
			next(wizard);
			System.out.println("SOLUTION offers " + ui(() -> Arrays.toString(TestToolchains.find((Composite) wizard.page().getControl(), Combo.class, null).getItems()))); //$NON-NLS-1$
			step(wizard::close);
		}

		/**
		 * Makes a Synergy C executable project from its template (the first that the Synergy wizard offers) on the Synergy pack,
		 * with the debugger its device page offers first; prints the debuggers offered and the project's launch configurations.
		 */
		private static void synergyProject(String name) {
			NewProjectWizard templates = ui(() -> wizard(SYNERGY_WIZARD, null));
			step(() -> templates.press(IDialogConstants.FINISH_ID));
			NewProjectWizard wizard = ui(() -> NewProjectWizard.shown(name));
			while (next(wizard)) {
				step(() -> {
					Label label = find((Composite) wizard.page().getControl(), Label.class, "Debugger:"); //$NON-NLS-1$
					if (label != null) { // the combo box beside it
						Combo debugger = (Combo) label.getParent().getChildren()[Arrays.asList(label.getParent().getChildren()).indexOf(label) + 1];
						System.out.println("SYNERGY " + name + " debuggers " + Arrays.toString(debugger.getItems()) + " chosen " + debugger.getText()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				});
			}
			finish(wizard, "SYNERGY", name); //$NON-NLS-1$
			launches(name, "com.velrator.cdt.core.jtagDeviceId"); //$NON-NLS-1$
		}

		/**
		 * Waits (as a user does) until the page has taken in what it loads and has no error, then
		 * presses Next; false when Next stays disabled (at once on the last page).
		 */
		private static boolean next(NewProjectWizard wizard) {
			for (int i = 0; i < 60 && ui(() -> wizard.page().getNextPage() != null && !(wizard.page().isPageComplete() && wizard.page().getErrorMessage() == null)); i++) {
				step(() -> { });
			}
			boolean pressed = ui(() -> wizard.press(IDialogConstants.NEXT_ID));
			step(() -> { }); // the next page fills in
			return pressed;
		}

		private static NewProjectWizard wizard(String id, String project) {
			try {
				return new NewProjectWizard(id, project);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/** Runs the step on the UI thread, then lets the pages do what they posted (filling in, generating). */
		private static void step(Runnable step) {
			Display.getDefault().syncExec(step);
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		private static <T> T ui(java.util.function.Supplier<T> s) {
			List<T> r = new ArrayList<>();
			Display.getDefault().syncExec(() -> r.add(s.get()));
			return r.get(0);
		}

		/** Picks the item in the current page's combo box that offers it. */
		private static void choose(NewProjectWizard wizard, String item) {
			Combo combo = find((Composite) wizard.page().getControl(), Combo.class, item);
			combo.select(combo.indexOf(item));
			combo.notifyListeners(SWT.Selection, new Event());
		}

		/** Clicks the label of the current page that shows the text. */
		private static void click(NewProjectWizard wizard, String text) {
			Label label = find((Composite) wizard.page().getControl(), Label.class, text);
			label.notifyListeners(SWT.MouseDown, new Event());
			label.notifyListeners(SWT.MouseUp, new Event());
		}

		/** The first control of the type under the parent that shows the text (a combo box: offers it). */
		private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
			for (Control c : parent.getChildren()) {
				if (type.isInstance(c) && (c instanceof Combo combo ? combo.indexOf(text) >= 0
						: c instanceof Label label ? text.equals(label.getText()) : c instanceof Text t && text.equals(t.getText()))) {
					return type.cast(c);
				}
				if (c instanceof Composite composite) {
					T found = find(composite, type, text);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}
	}
}
