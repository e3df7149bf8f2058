package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Managed build projects of the compilers, made as a user makes them: the compiler (a folder the
 * test makes) registered on the Toolchains preference page, the project made through the
 * compiler's wizard on the devices the test hands in, then built: the makefiles and subcommand
 * files hold the compile and link lines that the parts computed from the wizard's choices (no
 * compiler is run).
 */
class ManagedBuildProjectStartTest {

	private static final String WIZARDS = "com.velrator.cdt.managedbuild.velrator."; //$NON-NLS-1$
	/** The stack analysis property page, offered for CC-RX and CC-RL projects. */
	/** The project's build settings property page. */
	private static final String BUILD_SETTINGS = "org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings"; //$NON-NLS-1$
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
		rxTargets(bundle);
		Files.createFile(Files.createDirectories(dir.resolve("ccrx/V3_05_00/bin")).resolve("lbgrx")); // the compiler's library generator //$NON-NLS-1$ //$NON-NLS-2$
		String printed = make(bundle, "ccrx", "3.05.00", "ccrx.ui.wizardpage.VelratorCCRXProjectWizard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Common|Branch|24bit;Linker|Symbol+Forbid|main,_sub;Common|Int+To+Short|true;Converter|Byte+Count+MOT|0x10;Linker|Msg+Unused|true;" //$NON-NLS-1$
						+ "Compiler|Listfile|true;Compiler|Optimize|Level+Max;Compiler|Message|true;Linker|Hide|true", "simulator"); //$NON-NLS-1$ //$NON-NLS-2$
		made(printed, "CC-RX", "v3.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		// Tool Settings shows no field of an option its calculator hides (the device command, data of the project); the list
		// file's Show options are disabled until Listfile is checked and applied
		assertTrue(printed.contains("\nFIELDS Common [") && !printed.substring(printed.indexOf("\nFIELDS Common [")).split("\n")[1].contains("Device Command"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String listed = printed.substring(printed.indexOf("\nFIELDS Compiler [")).split("\n")[1]; //$NON-NLS-1$ //$NON-NLS-2$
		String applied = printed.substring(printed.indexOf("\nAPPLIED Compiler [")).split("\n")[1]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(listed.contains(", Show Conditionals (disabled), ") && applied.contains(", Show Conditionals, "), listed + "\n" + applied); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Debug checked on the configuration page lists the simulator; the wizard made its simulator debug configuration,
		// which Debug Configurations' Debug launches on it, its GDB commands reaching the command control
		assertTrue(printed.contains("DEBUGGERS [Simulator]"), printed); //$NON-NLS-1$
		String simulated = printed.substring(printed.indexOf("DEBUGGED ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(simulated.matches("DEBUGGED demo Debug \\[Simulator, R5F565NE\\] error=null enabled=true launched=demo Debug debug \\[target remote \\S+:\\d+\\] terminated=true"), //$NON-NLS-1$
				simulated);
		assertTrue(printed.contains(STACK_ANALYSIS), printed);
		// the build runs in the tool chain's build environment: make finds the registered compiler's library generator,
		// which makes the standard library first (the test's is an empty file, which the shell cannot run)
		assertTrue(printed.contains("lbgrx: Permission denied"), printed); //$NON-NLS-1$
		String first = printed.substring(0, printed.indexOf("REBUILT ")); //$NON-NLS-1$
		// the compiler's subcommand file holds the ISA of the device's architecture (RXv2) and writes the object into
		// src, where the linker reads it
		assertTrue(first.contains("\tccrx -subcommand=\"src/cSubCommand.tmp\"  \"$<\"") && first.contains("\n-isa=rxv2\n") //$NON-NLS-1$ //$NON-NLS-2$
				&& first.contains("\n-output=obj\n-obj_path=\"src\"\n") && first.contains("\n-input=\"./src/demo.obj\"\n"), first); //$NON-NLS-1$ //$NON-NLS-2$
		// the linker links with the device's section start addresses (in its subcommand file only) and ROM to RAM mapping,
		// into an absolute file (its type of output file's default), with no prelinker (Auto, no C++ source)
		assertTrue(first.contains("\trlink -subcommand=\"Linkerdemo.tmp\"\n") && first.contains("\n-start=B_1,R_1,B_2,R_2,B,R,SU,SI/04," //$NON-NLS-1$ //$NON-NLS-2$
				+ "PResetPRG/0FFE00000,C_1,C_2,C,C$*,D*,W*,L,P*/0FFE00100,EXCEPTVECT/0FFFFFF80,RESETVECT/0FFFFFFFC\n-output=\"demo.abs\" \n-noprelink \n-rom=D=R,D_1=R_1 \n-form=absolute\n"), //$NON-NLS-1$
				first);
		// the wizard's Motorola form: its value handler turns the converter's output on, so rlink converts demo.abs to demo.mot
		// (with -message, its unchecked Message, as the compiler's and the linker's)
		assertTrue(first.contains("\trlink -subcommand=\"Converterdemo.tmp\"") //$NON-NLS-1$
				&& first.contains("FILE Converterdemo.tmp\n-input=\"demo.abs\" \n-message \n-output=\"demo.mot\" \n"), first); //$NON-NLS-1$
		// the option handlers read each option with the value type its definition declares
		assertFalse(printed.contains(" holds no "), printed); //$NON-NLS-1$
		// the MISRA options' calculators ask the MISRA check selection's calculator (the import sets them)
		assertFalse(printed.contains("getApplicabilityCalculator()\" is null"), printed); //$NON-NLS-1$
		// a choice, a list and a check box set on the Tool Settings tab reach the next build's compile and link
		// subcommand files as their switches
		String rebuilt = printed.substring(first.length(), printed.indexOf("CLOSED AND OPENED ")); //$NON-NLS-1$
		assertTrue(rebuilt.contains("\n-branch=24\n") && rebuilt.contains("\n-int_to_short\n") //$NON-NLS-1$ //$NON-NLS-2$
				&& rebuilt.contains("\n-symbol_forbid=main \n-symbol_forbid=_sub \n") && !rebuilt.contains("\nmain"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// the converter writes a byte count typed as 0x10 without its prefix, and the linker's unused symbol message applies
		assertTrue(rebuilt.contains("\n-byte_count=10 \n") && rebuilt.contains("\n-msg_unused "), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// the compiler's optimization level Max, its switch in the compile subcommand file and the exported file
		assertTrue(rebuilt.contains("\n-optimize=max\n") && printed.contains("<Option>-optimize=max</Option>"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// the compiler's Message checked puts -nomessage in place of the default build's -message, the linker's Hide -hide
		assertTrue(first.contains("\n-message\n") && rebuilt.contains("\n-nomessage\n") && !rebuilt.contains("\n-message\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& !first.contains("\n-hide ") && rebuilt.contains("\n-hide \n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// Project > Close Project leaves its .cproject as the settings made it, and opened again (its build settings
		// read from there) it builds with the same compile, link and library generator lines
		String reopened = printed.substring(printed.indexOf("CLOSED AND OPENED "), printed.indexOf("EXPORTED ")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(reopened.startsWith("CLOSED AND OPENED true ") && commands(reopened).equals(commands(rebuilt)) //$NON-NLS-1$
				&& reopened.contains("\n.PHONY: all clean \n"), reopened); //$NON-NLS-1$
		// File > Export > Common Project File writes the project's compiler, device, sources and link options
		String exported = printed.substring(printed.indexOf("EXPORTED ")); //$NON-NLS-1$
		assertTrue(exported.contains("<Toolchain Name=\"CC-RX\" Version=\"v3.05.00\"/>") && exported.contains("Name=\"R5F565NEDxFP\"") //$NON-NLS-1$ //$NON-NLS-2$
				&& exported.contains("<File>src/demo.c</File>") && exported.contains("<Option>-rom=D=R,D_1=R_1</Option>"), exported); //$NON-NLS-1$ //$NON-NLS-2$
		// and the type of output file, and the linker's Debug (Yes Output File for a wizard's debug configuration) as its link line
		assertTrue(exported.contains("<Option>-form=absolute</Option>") && exported.contains("<Option>-debug</Option>") && first.contains("\n-debug \n"), exported); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// its compile options name the languages of C and C++ sources (C89 and C++ by default), none left empty
		String compile = exported.substring(0, exported.indexOf("Kind=\"Assemble\"")); //$NON-NLS-1$
		assertTrue(compile.contains("<Option>-lang=c</Option>") && compile.contains("<Option>-lang=cpp</Option>") && !compile.contains("<Option/>"), compile); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// with the ISA that a command generator writes; the compile line names the compiler's include folder (${TCINSTALL})
		assertTrue(exported.contains("<Option>-isa=rxv2</Option>") && first.contains("\n-include=\"" + dir.resolve("ccrx/V3_05_00") + "//include\"\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// started again on the workspace, a source edited, the program reads the project's source entries back: the link takes every source's object
		String restarted = bundle.start(dir, "-Dlaunch.export=true", 300); //$NON-NLS-1$
		String relinked = restarted.substring(restarted.indexOf("FILE Linkerdemo.tmp\n"), restarted.indexOf("IMPORTED ")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(relinked.contains("\n-input=\"./src/demo.obj\"\n"), relinked); //$NON-NLS-1$
		// File > Import > Common Project File makes the project again from that file where it was moved to (the
		// file's device, on a probe that supports it): a CC-RX project that links with the file's ROM to RAM mapping,
		// which the importer gives its linker option one entry at a time, and its symbol forbid list
		String imported = restarted.substring(restarted.indexOf("IMPORTED ")); //$NON-NLS-1$
		assertTrue(imported.startsWith("IMPORTED null [, .cproject, .project, ") && imported.contains("\tccrx -subcommand=\"src/cSubCommand.tmp\"") //$NON-NLS-1$ //$NON-NLS-2$
				&& imported.contains("\n-output=\"demo.abs\" \n-noprelink \n-rom=D=R \n-rom=D_1=R_1 \n-symbol_forbid=main \n"), imported); //$NON-NLS-1$
		// and compiles with the file's first compile switch, the branch width
		assertTrue(imported.contains("\n-branch=24\n"), imported); //$NON-NLS-1$
		// it links with the same switches as the project it was exported from
		assertTrue(linkerSwitches(rebuilt).equals(linkerSwitches(restarted.substring(restarted.indexOf("REIMPORTED ")))), restarted); //$NON-NLS-1$
		// the import sets the type of output file again in the imported project's settings
		assertTrue(restarted.substring(restarted.indexOf("SETTINGS ")).contains("typeOfOutputFileOption.absolute\""), restarted); //$NON-NLS-1$ //$NON-NLS-2$
		// imported with no debug hardware (the page's "None"), the project gets simulator debug configurations on the simulator,
		// with no error logged (nor by removing the exported project from the workspace before)
		String simulators = restarted.substring(restarted.indexOf("SIMULATOR CONFIGURATIONS ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(simulators.contains("demo HardwareDebug com.velrator.hardwaredebug.simulator.rx") //$NON-NLS-1$
				&& simulators.contains("demo Debug com.velrator.hardwaredebug.simulator.rx"), simulators); //$NON-NLS-1$
		assertFalse(restarted.contains("Launch configuration factory missing") || restarted.contains("Error creating launch configuration") //$NON-NLS-1$ //$NON-NLS-2$
				|| restarted.contains("Exception occurred while saving project preferences"), restarted); //$NON-NLS-1$
	}

	/** The printed build's compile, link and library generator lines: its makefiles' commands and its subcommand files. */
	private static List<String> commands(String build) {
		return Arrays.stream(build.split("\nFILE ")).skip(1).map(f -> f.split("\n!ENTRY")[0]).flatMap(f -> f.split("\n")[0].endsWith(".tmp") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				? Stream.of(f.split("\n\n")[0]) : Arrays.stream(f.split("\n")).filter(l -> l.startsWith("\t"))).toList(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The switches in the printed build's linker subcommand file (a -rom list one mapping each, as the linker takes them), but its -MAKEUD file. */
	private static List<String> linkerSwitches(String build) {
		return Arrays.stream(file(build, "Linkerdemo.tmp").split("\n")).skip(1).map(String::trim) //$NON-NLS-1$ //$NON-NLS-2$
				.filter(s -> !s.isEmpty() && !s.startsWith("-MAKEUD=")) //$NON-NLS-1$
				.flatMap(s -> s.startsWith("-rom=") ? Arrays.stream(s.substring(5).split(",")).map(rom -> "-rom=" + rom) : Stream.of(s)).toList(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * A CC-RL project made through its wizard, built, with options set on Tool Settings built again, exported, and a
	 * common project file the test wrote imported; with an assembler source, the assembler's User Before comes first
	 * and once on the assemble line, also with Asmopt Define, whose symbols follow its switch in one word.
	 */
	@Test
	void ccrlProjectIsMadeThroughItsWizard() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRL", TestDevices.xmi("Velrator_CCRL", "RL78 - G14", "com.velrator.cdt.ccrl.common.option.cpu", "S3", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RL78/G14 (64 pins)", "R5F104LE", "<builderOptions toolName=\"linker\" optionName=\"ROM\" value=\"-rom=.data=.dataR\"/><builderOptions toolName=\"linker\" optionName=\"STARt\" value=\".const,.text/00100\"/>", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		csProject("CC-RL", "v1.13.00", "R5F104LE", "RL78", "-DIMPORTED=0</Option><Option>-misra2004=apply=1.1</Option></Options><Options Kind=\"Link\"><Option>-absolute_forbid=main"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		String printed = make(bundle, "ccrl", "1.13.00", "ccrl.ui.wizardpage.VelratorCCRLExecutableProjectWizard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Compiler|Lang+File+C|c99;Compiler|Perform+Indirect+One+Byte|true;Compiler|I|inc;Linker|User+Opt+Byte|true;Linker|User+Opt+Byte+Value|0xEFFFE8;Linker|Define|A=1,B;" //$NON-NLS-1$
						+ "Compiler|Optimization|Osize;Linker|Generate+CFI|true;Source|start.asm;Assembler|User+Before|-BEFORE_X;Build;Compiler|New+Control+Flow+Integrity|dependOnLinker" //$NON-NLS-1$
						+ ";Assembler|Asmopt+Define|ASMDEF=1,B=2", null); //$NON-NLS-1$
		made(printed, "CC-RL", "v1.13.00"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains(STACK_ANALYSIS), printed);
		// the compile line names the device file of the chosen device and the CPU core of its CPU type, and its input once
		assertTrue(printed.contains("\tccrl -subcommand=\"src/cSubCommand.tmp\" -o \"$(@:%.d=%.obj)\"  \"$<\"\n") //$NON-NLS-1$
				&& printed.contains("/DR5F104LE.DVF\"\n-cpu=S3\n"), printed); //$NON-NLS-1$
		String compile = printed.substring(printed.indexOf("FILE src/cSubCommand.tmp\n")); //$NON-NLS-1$
		assertFalse(Arrays.asList(compile.substring(0, compile.indexOf("\nFILE ")).split("\\s+")).contains("R5F104LE"), compile); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the standard library is generated for that core and linked with the device file
		assertTrue(printed.contains("\tlbgrl -subcommand=\"LibraryGeneratordemo.tmp\"") && printed.contains("FILE LibraryGeneratordemo.tmp\n-cpu=S3"), //$NON-NLS-1$ //$NON-NLS-2$
				printed);
		// it writes the library that the linker reads (${ArtifactName}.lib)
		assertTrue(printed.contains("\n-output=demo.lib\n") && printed.contains("\n-library=\"./demo.lib\"\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// the linker links the object and the generated standard library into an absolute file from the debug configuration's
		// entry at the device's section start addresses, and the
		// converter's default Intel HEX file of it
		assertTrue(printed.contains("\trlink -subcommand=\"Linkerdemo.tmp\"") && printed.contains("FILE Linkerdemo.tmp\n-device=\"") //$NON-NLS-1$ //$NON-NLS-2$
				&& printed.contains(" \n-entry=_start \n-form=absolute \n") && printed.contains("FILE LinkerSubCommand.tmp\n-input=\"./src/demo.obj\"\n-library=\"./demo.lib\"\n-start=.const,.text/00100\n"), //$NON-NLS-1$ //$NON-NLS-2$
				printed);
		assertTrue(printed.contains("FILE Converterdemo.tmp\n-form=hexadecimal \n") && printed.contains("\n-output=\"demo.hex\"\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// the option handlers read each option with the value type its definition declares, and the converter's form and hex
		// file options and the library generator's standard library option have the applicability their callers ask
		assertFalse(printed.contains(" holds no ") || printed.contains("Error check whether linker output") //$NON-NLS-1$ //$NON-NLS-2$
				|| printed.contains(".getLibgenOutput("), printed); //$NON-NLS-1$
		// the section start addresses reach the linker once, through its subcommand file, and File > Export > Common
		// Project File writes them with the CC-RL project's other link options
		String linker = file(printed, "Linkerdemo.tmp"); //$NON-NLS-1$
		assertTrue(linker.indexOf("-start=") == linker.lastIndexOf("-start="), linker); //$NON-NLS-1$ //$NON-NLS-2$
		// the C language, the one-byte indirect access and the include folder chosen on the Tool Settings tab reach the
		// next build's compile line, each with its switch,
		String rebuilt = printed.substring(printed.indexOf("REBUILT ")); //$NON-NLS-1$
		rebuilt = rebuilt.substring(rebuilt.indexOf("FILE src/cSubCommand.tmp\n"), rebuilt.indexOf("FILE src/subdir.mk")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(rebuilt.contains("\n-I \"inc\"\n-lang=c99\n") && rebuilt.contains("\n-unaligned_pointer_for_ca78k0r\n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// and the optimization for size set there its switch, which File > Export writes too
		assertTrue(rebuilt.contains("\n-Osize\n") && printed.substring(printed.indexOf("EXPORTED ")).contains("<Option>-Osize</Option>"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// and the link line the linker's symbol definitions, merged after one switch, and the user option byte without its 0x
		String relinked = printed.substring(printed.indexOf("REBUILT ")); //$NON-NLS-1$
		assertTrue(relinked.contains("\n-define=A=1,B \n") && relinked.contains("\n-user_opt_byte=EFFFE8 \n"), relinked); //$NON-NLS-1$ //$NON-NLS-2$
		String exported = printed.substring(printed.indexOf("EXPORTED ")); //$NON-NLS-1$
		assertTrue(exported.contains("<Toolchain Name=\"CC-RL\" Version=\"v1.13.00\"/>") && exported.contains("<Option>-form=absolute</Option>") //$NON-NLS-1$ //$NON-NLS-2$
				&& exported.contains("<Option>-start=.const,.text/00100</Option>"), exported); //$NON-NLS-1$
		// File > Import > Common Project File makes the project of the file the test wrote, on its device: its
		// compile line takes the file's macro, after its switch, and its MISRA rules, its link line its absolute forbid
		// symbol (the import logs no error)
		String imported = printed.substring(printed.indexOf("IMPORTED ")); //$NON-NLS-1$
		assertTrue(imported.startsWith("IMPORTED null [, .cproject, .project, ") && imported.contains("\tccrl -subcommand=\"src/cSubCommand.tmp\"") //$NON-NLS-1$ //$NON-NLS-2$
				&& imported.contains("/DR5F104LE.DVF\"\n-cpu=S3\n") && imported.contains("\n-D IMPORTED=0\n") && imported.contains("\n-misra2004=apply=1.1\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& imported.contains("\n-absolute_forbid=main \n"), imported); //$NON-NLS-1$
		assertFalse(printed.substring(printed.indexOf("EXPORTED "), printed.indexOf("IMPORTED ")).contains("!ENTRY com.velrator.cdt.importexport"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the linker's Generate CFI puts -cfi on the link line, and the compiler's control flow integrity depending on
		// the linker then -control_flow_integrity on the compile line (neither in the default build)
		assertFalse(file(printed, "src/cSubCommand.tmp").contains("-control_flow_integrity") || linker.contains("-cfi"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String between = printed.substring(printed.indexOf("BETWEEN "), printed.indexOf("REBUILT ")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(file(between, "Linkerdemo.tmp").contains("\n-cfi \n") && !file(between, "src/cSubCommand.tmp").contains("-control_flow_integrity"), between); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(file(relinked, "Linkerdemo.tmp").contains("\n-cfi \n") && file(relinked, "src/cSubCommand.tmp").contains("\n-control_flow_integrity\n"), relinked); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the assembler's User Before comes first and once on the assemble line, without Asmopt Define and with it, whose
		// symbols follow its switch in one word
		assertFalse(userBeforeFirstOnce(between, "src/asmSubCommand.tmp").stream().anyMatch(w -> w.contains("define")), between); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> assembled = userBeforeFirstOnce(relinked, "src/asmSubCommand.tmp"); //$NON-NLS-1$
		assertTrue(assembled.contains("-asmopt=-define=ASMDEF=1,B=2"), assembled.toString()); //$NON-NLS-1$
	}

	/**
	 * CC-RL Library Generator options set on Tool Settings: Apply Compiler Option Settings runs the library generator with
	 * the compiler's optimization switches, Header files individually with two headers checked names them after the runtime.
	 */
	@Test
	void ccrlLibraryGeneratorTakesCompilerOptimizationAndChosenHeaders() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRL", TestDevices.xmi("Velrator_CCRL", "RL78 - G14", "com.velrator.cdt.ccrl.common.option.cpu", "S3", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RL78/G14 (64 pins)", "R5F104LE", "", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Files.createFile(Files.createDirectories(dir.resolve("ccrl/V1_13_00/bin")).resolve("lbgrl")); // the compiler's library generator //$NON-NLS-1$ //$NON-NLS-2$
		String printed = make(bundle, "ccrl", "1.13.00", "ccrl.ui.wizardpage.VelratorCCRLExecutableProjectWizard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Compiler|Optimization|Ospeed;Library+Generator|Apply+Compiler+Option+Settings|true;Build;" //$NON-NLS-1$
						+ "Library+Generator|Head+All|headerFilesIndividually;Library+Generator|Head+Ctype|true;Library+Generator|Head+Stdio|true", null); //$NON-NLS-1$
		made(printed, "CC-RL", "v1.13.00"); //$NON-NLS-1$ //$NON-NLS-2$
		// applied, the library generator runs (the test's is an empty file) with the compiler's optimization, and nothing is logged
		String between = printed.substring(printed.indexOf("FIELDS Library Generator "), printed.indexOf("REBUILT ")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(between.contains("\tlbgrl -subcommand=\"LibraryGeneratordemo.tmp\"") && between.contains("lbgrl: Permission denied") //$NON-NLS-1$ //$NON-NLS-2$
				&& file(between, "LibraryGeneratordemo.tmp").contains("\n-Ospeed \n") && !between.contains("!ENTRY"), between); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the two headers checked follow the runtime in one -head switch
		String rebuilt = printed.substring(printed.indexOf("REBUILT ")); //$NON-NLS-1$
		assertTrue(file(rebuilt, "LibraryGeneratordemo.tmp").contains("\n-head=runtime,ctype,stdio \n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * CC-RX linker's Show Total Size checked, alone and with Show Symbol: total_size once, inside the one -show switch. User
	 * Before typed for the compiler, linker and library generator: first and once on each one's line; Pre Include typed:
	 * -preinclude= on the compile line; Vect and User Specified Library typed: no bare word on any line. Linker Debug: the
	 * wizard's Yes Output File -debug, Yes Dbg File -sdebug, No -nodebug, the Release configuration's own No -nodebug;
	 * Intermodule Optimization Level2: -ip_optimize -merge_files; Prelinker Auto (no C++ source) and No -noprelink, Yes
	 * none; converter User Before first and once.
	 */
	@Test
	void ccrxLinkerShowsTotalSizeInsideShow() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addDeviceList(bundle, "rx", """
				{ "family": "rx",
				  "devices": {
				    "R5F565NE": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
				      "packageVariants": { "DxFP": { "pinCount": 100 } },
				      "toolData": { "com.velrator.cdt.managedbuild.velrator.ccrx": { "attributes": { "cpu": "RX600", "hasFpu": true } } } } } }
				"""); //$NON-NLS-1$
		String printed = make(bundle, "ccrx", "3.05.00", "ccrx.ui.wizardpage.VelratorCCRXProjectWizard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Linker|Show+Total+Size|true;Linker|Debug|Yes+Dbg+File;Compiler|Intermodule+Optimization|Level2;Linker|Prelinker|Yes;Build;" //$NON-NLS-1$
						+ "Active|Release;Build;Active|HardwareDebug;Exclude|src|true;Build;Exclude|src|false;Compiler|Intermodule+Optimization|None;Linker|Debug|No;Linker|Prelinker|No;Converter|User+Before|-BEFORE_X;" //$NON-NLS-1$
						+ "Linker|Show|Individual;Linker|Show+Symbol|true;Compiler|User+Before|-BEFORE_X;Linker|User+Before|-BEFORE_X;Library+Generator|User+Before|-BEFORE_X;Compiler|Pre+Include|MYINC;Linker|Vect|MYVECT;" //$NON-NLS-1$
						+ "Library+Generator|User+Specified+Library|MYLIB", null); //$NON-NLS-1$
		made(printed, "CC-RX", "v3.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		String alone = file(printed.substring(printed.indexOf("BETWEEN ")), "Linkerdemo.tmp"); //$NON-NLS-1$ //$NON-NLS-2$
		String withSymbol = file(printed.substring(printed.indexOf("REBUILT ")), "Linkerdemo.tmp"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("-show=total_size"), ccrxShowWords(alone), alone); //$NON-NLS-1$
		assertEquals(List.of("-show=symbol,total_size"), ccrxShowWords(withSymbol), withSymbol); //$NON-NLS-1$
		String release = file(printed.substring(printed.indexOf("BETWEEN ", printed.indexOf("BETWEEN ") + 1)), "Linkerdemo.tmp"); //$NON-NLS-1$ //$NON-NLS-2$
		// with src excluded there is nothing to build: the console says so, and make runs no tool
		String nothing = printed.substring(printed.lastIndexOf("BETWEEN "), printed.indexOf("FILE ", printed.lastIndexOf("BETWEEN "))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(nothing.contains("Nothing to build for project demo") && !nothing.contains("ccrx") && !nothing.contains("rlink"), nothing); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<String> debugs = Stream.of(file(printed, "Linkerdemo.tmp"), alone, release, withSymbol) //$NON-NLS-1$
				.map(l -> Arrays.stream(l.split("\\s+")).filter(w -> w.matches("-(no|s)?debug|-noprelink")).toList().toString()).toList(); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("[-debug, -noprelink]", "[-sdebug]", "[-nodebug, -noprelink]", "[-nodebug, -noprelink]"), debugs, printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Level2 compiles the sources together (Compilerdemo.tmp) with both its switches
		assertTrue(file(printed.substring(printed.indexOf("BETWEEN ")), "Compilerdemo.tmp").contains("\n-ip_optimize \n-merge_files \n"), alone); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String rebuilt = printed.substring(printed.indexOf("REBUILT ")); //$NON-NLS-1$
		for (String name : List.of("src/cSubCommand.tmp", "Linkerdemo.tmp", "LibraryGeneratordemo.tmp", "Converterdemo.tmp")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			List<String> words = userBeforeFirstOnce(rebuilt, name);
			assertTrue(Collections.disjoint(words, List.of("MYINC", "MYVECT", "MYLIB")) && words.contains("-preinclude=MYINC") == name.startsWith("src/"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					name + " " + words); //$NON-NLS-1$
		}
	}

	/**
	 * CC-RX compiler and library generator sections P/C/D/B/L/W set on Tool Settings: one -section= of them on the compile
	 * and library generator lines, no bare word; library generator headers Math and Ctype checked: -head=ctype,math; Common
	 * Address 1000 with Base Address R13, Base Rom R13 and Base Ram R12: their -base switches on those lines, no -1000 or
	 * bare 1000; all three None: no -base. Nostuff B/C/D/W all checked: -nostuff; then Section C/B/L/W (the library
	 * generator's D too) typed back to their defaults, Nostuff C and W unchecked and Pre Include typed: -section=P=MYP,D=MYD,
	 * -section=P=LBP, -nostuff=B,D and -preinclude=MYINC.h; exported as a common project file and imported on a fresh
	 * workspace, the project builds the same lines, the compiler's and linker's User Before coming back in their User After.
	 */
	@Test
	void ccrxSectionsAndBaseReachTheirSwitches() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addDeviceList(bundle, "rx", """
				{ "family": "rx",
				  "devices": {
				    "R5F565NE": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
				      "packageVariants": { "DxFP": { "pinCount": 100 } },
				      "toolData": { "com.velrator.cdt.managedbuild.velrator.ccrx": { "attributes": { "cpu": "RX600", "hasFpu": true } } } } } }
				"""); //$NON-NLS-1$
		rxTargets(bundle);
		Files.createFile(Files.createDirectories(dir.resolve("ccrx/V3_05_00/bin")).resolve("lbgrx")); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder setting = new StringBuilder(), unset = new StringBuilder();
		for (String letter : new String[] { "P", "C", "D", "B", "L", "W" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			setting.append("Compiler|Section+" + letter + "|MY" + letter + ";Library+Generator|Section+" + letter + "|LB" + letter + ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			setting.append(letter.matches("[PL]") ? "" : "Compiler|Nostuff+" + letter + "|true;Library+Generator|Nostuff+" + letter + "|true;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			unset.append((letter.matches("[PD]") ? "" : "Compiler|Section+" + letter + "|" + letter + ";") + (letter.equals("P") ? "" : "Library+Generator|Section+" + letter + "|" + letter + ";")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
		}
		String printed = make(bundle, "ccrx", "3.05.00", "ccrx.ui.wizardpage.VelratorCCRXProjectWizard", setting //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "Library+Generator|Head+Math|true;Library+Generator|Head+Ctype|true;Common|Address|1000;Common|Base+Address|R13;Common|Base+Rom|R13;Common|Base+Ram|R12;Build;Common|Base+Address|None;Common|Base+Rom|None;Common|Base+Ram|None;" //$NON-NLS-1$
				+ unset + "Compiler|Nostuff+C|false;Compiler|Nostuff+W|false;Library+Generator|Nostuff+C|false;Library+Generator|Nostuff+W|false;Compiler|Pre+Include|MYINC.h" //$NON-NLS-1$
				+ ";Compiler|User+Before|-BEFORE_X;Linker|User+Before|-BEFORE_X", null); //$NON-NLS-1$
		made(printed, "CC-RX", "v3.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		String between = printed.substring(printed.indexOf("BETWEEN "), printed.indexOf("REBUILT ")); //$NON-NLS-1$ //$NON-NLS-2$
		for (String[] line : new String[][] { { file(between, "src/cSubCommand.tmp"), "MY" }, { file(between, "LibraryGeneratordemo.tmp"), "LB" } }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertEquals(List.of("-base=1000=R13", "-base=ram=R12", "-base=rom=R13", "-nostuff", "-section=P=#P,C=#C,D=#D,B=#B,L=#L,W=#W".replace("#", line[1])), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					Arrays.stream(line[0].split("\\s+")).filter(w -> w.matches("-?1000|-base.*|-nostuff.*|-section.*|[BCDW]|" + line[1] + ".")).sorted().toList(), line[0]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// the header check boxes reach one -head= in the library generator's order, no word of their own
		String library = file(between, "LibraryGeneratordemo.tmp"); //$NON-NLS-1$
		assertEquals(List.of("-head=ctype,math"), Arrays.stream(library.split("\\s+")).filter(w -> w.matches("-head.*|ctype|math|true")).toList(), library); //$NON-NLS-1$ //$NON-NLS-2$
		String rebuilt = printed.substring(printed.indexOf("REBUILT "), printed.indexOf("CLOSED AND OPENED ")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(rebuilt.contains("FILE src/cSubCommand.tmp\n") && !rebuilt.contains("-base") && !rebuilt.matches("(?s).*\\s-?1000\\s.*"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String[] line : new String[][] { { "src/cSubCommand.tmp", "-nostuff=B,D", "-preinclude=MYINC.h", "-section=P=MYP,D=MYD" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "LibraryGeneratordemo.tmp", "-head=ctype,math", "-nostuff=B,D", "-section=P=LBP" } }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			String words = file(rebuilt, line[0]);
			assertEquals(List.of(line).subList(1, 4), Arrays.stream(words.split("\\s+")).filter(w -> w.matches("-(head|nostuff|preinclude|section).*|[BCDW]|MY.*|LB.")).sorted().toList(), words); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// the wizard's project, its sections unset, writes no -section=
		assertFalse(printed.substring(0, printed.indexOf("BETWEEN ")).contains("-section"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		String reimported = commonProjectFileImported(bundle);
		userBeforeComesBackInUserAfter(rebuilt, reimported, "src/cSubCommand.tmp", "Linkerdemo.tmp"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Project > Change Device... on a wizard-made CC-RX project with its hardware and simulator debug configurations: the
	 * new device typed in the wizard's target device field and Finish pressed, each configuration names the new device.
	 */
	@Test
	void changeDeviceMovesTheDebugConfigurations() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addDeviceList(bundle, "rx", """
				{ "family": "rx",
				  "devices": {
				    "R5F565NE": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
				      "packageVariants": { "DxFP": { "pinCount": 100 } },
				      "toolData": { "com.velrator.cdt.managedbuild.velrator.ccrx": { "attributes": { "cpu": "RX600", "hasFpu": true } } } },
				    "R5F565N9": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
				      "packageVariants": { "DxFP": { "pinCount": 100 } },
				      "toolData": { "com.velrator.cdt.managedbuild.velrator.ccrx": { "attributes": { "cpu": "RX600", "hasFpu": true } } } } } }
				"""); //$NON-NLS-1$
		String printed = bundle.start(dir, "-Dlaunch.toolchain=" + TestToolchains.install(dir, "ccrx", "3.05.00") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " -Dlaunch.wizard=" + WIZARDS + "ccrx.ui.wizardpage.VelratorCCRXProjectWizard -Dlaunch.debug=simulator -Dlaunch.changeDevice=R5F565N9DxFP", 300); //$NON-NLS-1$ //$NON-NLS-2$
		String changed = printed.substring(printed.indexOf("CHANGED DEVICE ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(changed.contains(" before=[demo Debug R5F565NE com.velrator.hardwaredebug.simulator.rx, demo HardwareDebug R5F565NE ") //$NON-NLS-1$
				&& changed.contains(" after=[demo Debug R5F565N9 com.velrator.hardwaredebug.simulator.rx, demo HardwareDebug R5F565N9 "), changed); //$NON-NLS-1$
	}

	/**
	 * A CC-RX project whose compiler (a script) prints an error on line 4 of src/demo.c and fails: after Project > Build
	 * Project the file holds a problem marker of that line, an error with the message's text; each build again holds its own only.
	 */
	@Test
	void ccrxCompilerErrorBecomesAProblemMarker() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addDeviceList(bundle, "rx", """
				{ "family": "rx",
				  "devices": {
				    "R5F565NE": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
				      "packageVariants": { "DxFP": { "pinCount": 100 } },
				      "toolData": { "com.velrator.cdt.managedbuild.velrator.ccrx": { "attributes": { "cpu": "RX600", "hasFpu": true } } } } } }
				"""); //$NON-NLS-1$
		Path toolchain = TestToolchains.installCcrx(dir, "3.05.00"); //$NON-NLS-1$
		TestToolchains.script(toolchain.resolve("bin/ccrx"), "for f; do :; done\ncase $1$f in *cSub*.c) echo \"$f(4):E0520020:Identifier \\\"undefined_y\\\" is undefined\"; exit 1;; esac\n"); //$NON-NLS-1$ //$NON-NLS-2$
		String printed = bundle.start(dir, "-Dlaunch.toolchain=" + toolchain + " -Dlaunch.wizard=" + WIZARDS + "ccrx.ui.wizardpage.VelratorCCRXProjectWizard -Dlaunch.setting=Build", 300); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		made(printed, "CC-RX", "v3.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("../src/demo.c(4):E0520020:Identifier \"undefined_y\" is undefined\n"), printed); //$NON-NLS-1$
		String marker = "PROBLEMS [/demo/src/demo.c line 4 severity " + IMarker.SEVERITY_ERROR + " Identifier \"undefined_y\" is undefined]"; //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of(marker, marker, marker), printed.lines().filter(l -> l.startsWith("PROBLEMS ")).toList(), printed); //$NON-NLS-1$
	}

	/** The device tree the import page offers its CC-RX targets from. */
	private static void rxTargets(TestBundle bundle) {
		TestDevices.addTargetXmi(bundle, "Velrator_RXC", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<projgen:Container xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:projgen=\"http:///projgen.ecore\">" //$NON-NLS-1$
				+ "<target target=\"Velrator_RXC\"><cpuType shortName=\"RX600\"><velrator_RX_Cpu shortName=\"RX65N\"><pinCountRXTC shortName=\"RX65N (100 pins)\" pinNumber=\"100\">" //$NON-NLS-1$
				+ "<device shortName=\"R5F565NEDxFP\" deviceCommand=\"R5F565NE\"/></pinCountRXTC></velrator_RX_Cpu></cpuType></target></projgen:Container>\n"); //$NON-NLS-1$
	}

	/** The words of the linker subcommand file that name total_size or -show. */
	private static List<String> ccrxShowWords(String linker) {
		return Arrays.stream(linker.split("\\s+")).filter(w -> w.contains("total_size") || w.startsWith("-show")).toList(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void ccrhProjectIsMadeThroughItsWizard() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRH", TestDevices.xmi("Velrator_CCRH", "RH850 - F1KM", "com.velrator.cdt.ccrh.common.option.cpu", "G3KH", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RH850/F1KM (176 pins)", "R7F701684", "<builderOptions toolName=\"linker\" optionName=\"start\" value=\"RESET,EIINTTBL/0,.text/1000\"/>", true) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.replace("<pinCount", "<builderOptions toolName=\"common\" optionName=\"com.velrator.cdt.ccrh.common.option.fxu\" value=\"true\"/><pinCount")); // a CPU with an FXU //$NON-NLS-1$ //$NON-NLS-2$
		csProject("CC-RH", "v2.05.00", "R7F701684", "RH850", "-Osize"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		String printed = make(bundle, "ccrh", "2.05.00", "ccrh.ui.wizardpage.VelratorCCRHExecutableProjectWizard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Converter|Output+range+(S-record)|0-FFFF;Converter|Fill+unused+area|specification;Converter|Fill+value|0xFF" //$NON-NLS-1$
				+ ";Compiler|Map+file|no;Common+Options|Position+independent+code|true;Compiler||OK;Common+Options|Position+independent+code|false" //$NON-NLS-1$
				+ ";Compiler|Control+flow+integrity|Yes;Assembler|Inter-module+optimization+information|no" //$NON-NLS-1$
				+ ";Linker|Control+flow+integrity|true;Linker|Functions+added+to+the+CFI+table|_main;Linker|Control+flow+integrity|false" //$NON-NLS-1$
				+ ";Linker|Optimize|true;Linker|Hide+local+symbols|true;Compiler|Use+FXU+instructions|true;Build" //$NON-NLS-1$
				+ ";Compiler|Control+flow+integrity|Depend+on+linker;Linker|Control+flow+integrity|true" //$NON-NLS-1$
				+ ";Linker|Optimize|false;Linker|Hide+local+symbols|false;Compiler|Use+FXU+instructions|false", "gdbremote"); //$NON-NLS-1$
		made(printed, "CC-RH", "v2.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		// the wizard made the hardware debug configuration of the program on the program's probe, which knows the device of
		// the device tree: the Debug Configurations dialog's Debugger tab shows them, and its Debug button launches it
		assertFalse(printed.contains("Error creating launch configuration"), printed); //$NON-NLS-1$
		// (no source lookup error), through the launch sequence to the probe's server; terminated with the Visual Expressions
		// view open, it is launched again from the dialog
		String debugged = printed.substring(printed.indexOf("DEBUGGED ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(debugged.startsWith("DEBUGGED demo HardwareDebug [Debug Probe, R7F701684] error=null enabled=true launched=demo HardwareDebug debug [target remote ") //$NON-NLS-1$
				&& debugged.matches(".* terminated=true again \\[Debug Probe, R7F701684\\] error=null enabled=true launched=demo HardwareDebug debug \\[target remote \\S+:\\d+, target remote \\S+:\\d+\\] terminated=true"), //$NON-NLS-1$
				debugged);
		// a hardware debug configuration on a launch target opens with its Build Settings tab read (its CMake generator)
		assertTrue(printed.contains("\nTARGETED [") && printed.substring(printed.indexOf("\nTARGETED [")).split("\n")[1].contains("Ninja"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// a new hardware debug configuration made in the dialog is set to the probe and its first device
		assertTrue(printed.contains("\nNEW [Debug Probe, R7F701684] error=") //$NON-NLS-1$
				&& printed.substring(printed.indexOf("\nNEW [")).split("\n")[1].endsWith(" enabled=true"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the compile line takes the CPU core of the device's CPU type; the linker links an absolute file at the device's
		// section start addresses, and the converter makes the wizard's Motorola S-record file of it
		assertTrue(printed.contains("\tccrh @\"src/cSubCommand.tmp\"") && printed.contains("FILE src/cSubCommand.tmp\n-Xcpu=g3kh\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// the device's name, command and family are data of the project, no words of the compile line
		String compile = printed.substring(printed.indexOf("FILE src/cSubCommand.tmp\n")); //$NON-NLS-1$
		assertFalse(Arrays.asList(compile.substring(0, compile.indexOf("\nFILE ")).split("\\s+")).contains("R7F701684"), compile); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(printed.contains("\trlink -subcommand=\"Linkerdemo.tmp\"") && printed.contains("\n-form=absolute \n-output=\"demo.abs\" \n") //$NON-NLS-1$ //$NON-NLS-2$
				&& printed.contains("\n-start=RESET,EIINTTBL/0,.text/1000\n"), printed); //$NON-NLS-1$
		// the executable links its object once, into an absolute file only
		String linker = file(printed, "Linkerdemo.tmp"); //$NON-NLS-1$
		assertTrue(linker.indexOf("-input=") == linker.lastIndexOf("-input=") && !linker.contains("-form=library"), linker); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(printed.contains("\trlink -subcommand=\"Converterdemo.tmp\"") && printed.contains("\n-form=stype \n-output=\"demo.mot\" \n-exit"), //$NON-NLS-1$ //$NON-NLS-2$
				printed);
		// the output range and the fill value chosen on the Tool Settings tab reach the next conversion, the value without its 0x
		assertTrue(printed.substring(printed.indexOf("REBUILT ")).contains("\n-output=\"demo.mot\"=0-FFFF  \n-space=FF \n"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// the link order list reads the linker's input and library options, the converter's space option its output ranges,
		// the import the compiler's and assembler's character sets
		assertFalse(printed.contains("Error get input file paths") || printed.contains("from output range") //$NON-NLS-1$ //$NON-NLS-2$
				|| printed.contains("\"option\" is null"), printed); //$NON-NLS-1$
		// File > Export > Common Project File writes the linker's section start addresses
		assertTrue(printed.substring(printed.indexOf("EXPORTED ")).contains("<Option>-start=RESET,EIINTTBL/0,.text/1000</Option>"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// File > Import > Common Project File makes the project of the file the test wrote: a CC-RH project of its
		// device, optimized for size as the file says (its compile line has -Osize)
		String imported = printed.substring(printed.indexOf("IMPORTED ")); //$NON-NLS-1$
		assertTrue(imported.startsWith("IMPORTED null [, .cproject, .project, ") && imported.contains("\tccrh @\"src/cSubCommand.tmp\"") //$NON-NLS-1$ //$NON-NLS-2$
				&& imported.contains("\n-Xcpu=g3kh\n") && imported.contains("\n-Osize\n"), //$NON-NLS-1$ //$NON-NLS-2$
				imported);
		// the Compiler's and the Linker's tabs show Control flow integrity once, the Assembler's Inter-module optimization
		// information once; the compiler's is disabled while Common Options' Position independent code (enabled with no
		// map file) is checked
		List<String> shown = new ArrayList<>();
		for (String line : printed.split("\n")) { //$NON-NLS-1$
			String label = line.matches("(FIELDS|APPLIED) Assembler \\[.*") ? "Inter-module optimization information" //$NON-NLS-1$ //$NON-NLS-2$
					: line.matches("(FIELDS|APPLIED) (Compiler|Linker) \\[.*") ? "Control flow integrity" : null; //$NON-NLS-1$ //$NON-NLS-2$
			if (label != null) {
				shown.addAll(Arrays.stream(line.substring(line.indexOf('[') + 1, line.length() - 1).split(", ")) //$NON-NLS-1$
						.filter(each -> each.equals(label) || each.equals(label + " (disabled)")).toList()); //$NON-NLS-1$
			}
		}
		String cfi = "Control flow integrity", off = cfi + " (disabled)", info = "Inter-module optimization information"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<String> expected = new ArrayList<>(List.of(cfi, cfi, off, cfi, cfi, info, info));
		expected.addAll(Collections.nCopies(22, cfi));
		assertEquals(expected, shown, printed);
		// the compiler's control flow integrity (-Xcfi), depending on the linker's by default, is off while the linker's
		// is unchecked; "Yes" puts it on the compile line, "Depend on linker" with the linker's checked on both lines
		assertFalse(file(printed, "src/cSubCommand.tmp").contains("-Xcfi") || linker.contains("-control_flow_integrity"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String between = printed.substring(printed.indexOf("BETWEEN "), printed.indexOf("REBUILT ")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(file(between, "src/cSubCommand.tmp").contains("\n-Xcfi\n") && !file(between, "Linkerdemo.tmp").contains("-control_flow_integrity"), between); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String rebuilt = printed.substring(printed.indexOf("REBUILT ")); //$NON-NLS-1$
		assertTrue(file(rebuilt, "src/cSubCommand.tmp").contains("\n-Xcfi\n") && file(rebuilt, "Linkerdemo.tmp").contains("\n-control_flow_integrity \n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the linker's Optimize and Hide local symbols and the compiler's Use FXU instructions (the CPU has an FXU) put their
		// switches on their lines, which lose them when unchecked; the functions added to the CFI table, kept while the
		// linker's control flow integrity was unchecked, reach the link line with their switch once it is checked
		String linked = file(between, "Linkerdemo.tmp"), relinked = file(rebuilt, "Linkerdemo.tmp"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(linked.contains("\n-optimize \n") && linked.contains("\n-hide \n") && !linked.contains("_main") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& file(between, "src/cSubCommand.tmp").contains("\n-Xfxu\n"), between); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(relinked.contains("\n-cfi_add_func=_main \n") && !relinked.replace("=_main", "").contains("_main") && !relinked.contains("-optimize") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				&& !relinked.contains("-hide") && !file(rebuilt, "src/cSubCommand.tmp").contains("-Xfxu"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * A CC-RH project on a CPU without FPU, made through the wizard: the standard library, checked by default, links the
	 * library of the compiler's double size (8 bytes while none is chosen, 4 bytes once chosen, which the compile
	 * line then names); MISRA-C:2004 with rules applied puts one switch with them on the compile line, with a rule file the
	 * file once after its switch, and MISRA-C "no" neither; the linker's custom list puts -list and one -show of the shown
	 * items on the link line. Xfloat is disabled on that CPU and off the compile line; with the CPU core changed to G4MH it
	 * is enabled, and FPU instructions with rounding to zero (8 bytes) link the FPU library of that key; Stuff bss and
	 * const put one -stuff=bss,const on the compile line.
	 */
	@Test
	void ccrhStandardLibraryMisraAndListReachTheirLines() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRH", TestDevices.xmi("Velrator_CCRH", "RH850 - F1KM", "com.velrator.cdt.ccrh.common.option.cpu", "G3K", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RH850/F1KM (176 pins)", "R7F701684", "<builderOptions toolName=\"linker\" optionName=\"start\" value=\"RESET,EIINTTBL/0,.text/1000\"/>", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the linker's and converter's change-message values and no-message value, each with its switch
		String messages = ";TOOL|Change+warning+messages+to+errors|true;TOOL|Change+Msg+Error+Value|2101;TOOL|Change+warning+messages+to+information|true" //$NON-NLS-1$
				+ ";TOOL|Change+Msg+Info+Value|2102;TOOL|Change+information+messages+to+warnings|true;TOOL|Change+Msg+Warn+Value|2103;TOOL|No+Message+Value|2104"; //$NON-NLS-1$
		String printed = make(bundle, "ccrh", "2.05.00", "ccrh.ui.wizardpage.VelratorCCRHExecutableProjectWizard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Linker|List|List+yes+custom;Linker|Show+total+size|true;Build" //$NON-NLS-1$
						+ ";Compiler|Size+of+double|4+bytes;Compiler|Check+source+by+MISRA-C|misra2004;Compiler|MISRA-C+rule+selection|applySpec" //$NON-NLS-1$
						+ ";Compiler|MISRA-C+rules+applied|2.2,5.2;Build;Compiler|MISRA-C+rule+selection|applyAllFile;Compiler|MISRA-C+rule+file|rules.txt;Build" //$NON-NLS-1$
						+ ";Compiler|Check+source+by+MISRA-C|no;Build;Common+Options|CPU+core|G4MH;Compiler|Size+of+double|8+bytes" //$NON-NLS-1$
						+ ";Compiler|Xfloat|Xfloat+Fpu+Instructions;Compiler|Rounding+mode|zero;Compiler|Loop+unrolling|yes;Compiler|Ounroll+Value|8" //$NON-NLS-1$
						+ ";Compiler|User+Before|-BEFORE_X;Linker|User+Before|-BEFORE_X;Converter|User+Before|-BEFORE_X;Compiler|Stuff+bss|true;Compiler|Stuff+const|true" //$NON-NLS-1$
						+ ";Compiler|Output+Dir+Misra+C|MISRADIR;Linker|Disable+Text+Box+Linker+Script|SCRIPT.ld" //$NON-NLS-1$
						+ messages.replace("TOOL", "Linker") + messages.replace("TOOL", "Converter"), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		made(printed, "CC-RH", "v2.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		String[] builds = printed.split("\nBETWEEN "); //$NON-NLS-1$
		String rebuilt = builds[4].substring(builds[4].indexOf("REBUILT ")); //$NON-NLS-1$
		String linked = file(builds[1], "Linkerdemo.tmp"), relinked = file(builds[2], "Linkerdemo.tmp"), compiled = file(builds[2], "src/cSubCommand.tmp"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(linked.contains("/lib/v850e3v5/rhs8n.lib\"") && !linked.contains("rhs4n") && Arrays.asList(linked.split("\\s+")).contains("-list") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				&& linked.contains("\n-show=symbol,total_size \n") && linked.indexOf("-show") == linked.lastIndexOf("-show"), linked); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(relinked.contains("/lib/v850e3v5/rhs4n.lib\"") && !relinked.contains("rhs8n") //$NON-NLS-1$ //$NON-NLS-2$
				&& compiled.contains("\n-Xdbl_size=4\n"), builds[2]); //$NON-NLS-1$
		assertTrue(compiled.contains("\n-Xmisra2004=apply=2.2,5.2\n") && compiled.indexOf("-Xmisra") == compiled.lastIndexOf("-Xmisra"), compiled); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String checked = file(builds[3], "src/cSubCommand.tmp"); //$NON-NLS-1$
		assertTrue(checked.contains("\n-Xmisra2004=\"rules.txt\"\n") && checked.indexOf("rules.txt") == checked.lastIndexOf("rules.txt") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& checked.indexOf("-Xmisra") == checked.lastIndexOf("-Xmisra"), checked); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(file(builds[4], "src/cSubCommand.tmp").contains("-Xmisra") || file(builds[4], "src/cSubCommand.tmp").contains("rules.txt"), builds[4]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String g3k = printed.substring(0, printed.indexOf("\nFIELDS Common Options ")); //$NON-NLS-1$
		assertTrue(g3k.contains("\nFIELDS Compiler [") && g3k.substring(g3k.indexOf("\nFIELDS Compiler [")).split("\n")[1].contains(", Xfloat (disabled), ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& !g3k.contains("-Xfloat="), g3k); //$NON-NLS-1$
		String fpu = file(rebuilt, "src/cSubCommand.tmp"); //$NON-NLS-1$
		assertTrue(file(rebuilt, "Linkerdemo.tmp").contains("/lib/v850e3v5/rhf8z.lib\"") && !file(rebuilt, "Linkerdemo.tmp").contains("/rhs") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& fpu.contains("\n-Xcpu=g4mh\n") && fpu.contains("\n-Xfloat=fpu\n") && fpu.contains("\n-Xround=zero\n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// User Before is the first word of the compile and link lines and of the convert line after its input, once; the
		// unrolling count and the message numbers stand only in their switches, the MISRA-C report folder and the linker script
		// on no line
		assertTrue(fpu.contains("\n-Ounroll=8\n") && fpu.contains("\n-stuff=bss,const\n"), fpu); //$NON-NLS-1$ //$NON-NLS-2$
		for (String name : new String[] { "src/cSubCommand.tmp", "Linkerdemo.tmp", "Converterdemo.tmp" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String line = file(rebuilt, name);
			assertTrue(Collections.disjoint(userBeforeFirstOnce(rebuilt, name), List.of("8", "2101", "2102", "2103", "2104", "MISRADIR", "SCRIPT.ld")) && (name.startsWith("src/") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
							|| line.contains("\n-change_message=error=2101 \n-change_message=information=2102 \n-change_message=warning=2103 \n-nomessage=2104 ")), line); //$NON-NLS-1$
		}
		assertFalse(printed.contains("!ENTRY com.velrator.cdt.managedbuild"), printed); //$NON-NLS-1$
	}

	/**
	 * A CC-RH project checked by MISRA-C, with a second source, built with a compiler that prints a violation line of each C
	 * source it compiles: the build console writes each build's output afresh to the project's build log (its logLocation,
	 * else the workspace's default, while keepLog is on), from which the MISRA checker writes one report of both violations
	 * (One File), one of each source (Each File), and none with "no"; keepLog off writes no log, so no report.
	 */
	@Test
	void ccrhMisraReportsComeFromTheBuildLog() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRH", TestDevices.xmi("Velrator_CCRH", "RH850 - F1KM", "com.velrator.cdt.ccrh.common.option.cpu", "G3K", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RH850/F1KM (176 pins)", "R7F701684", "<builderOptions toolName=\"linker\" optionName=\"start\" value=\"RESET,EIINTTBL/0,.text/1000\"/>", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Path toolchain = TestToolchains.install(dir, "ccrh", "2.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		for (String tool : new String[] { "ccrh", "rlink", "velrator_cc_converter" }) { // the compile (not the dependency scan) prints the line //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Files.writeString(toolchain.resolve("bin/" + tool), "#!/bin/sh\n" + ("ccrh".equals(tool) ? "for f; do :; done\ncase $1$f in *cSub*.c) echo \"$f(12):M5.2 text\";; esac\n" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			Files.setPosixFilePermissions(toolchain.resolve("bin/" + tool), java.nio.file.attribute.PosixFilePermissions.fromString("rwxr-xr-x")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String printed = bundle.start(dir, "-Dlaunch.toolchain=" + toolchain + " -Dlaunch.wizard=" + WIZARDS + "ccrh.ui.wizardpage.VelratorCCRHExecutableProjectWizard" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " -Dlaunch.setting=Source|other.c;Log|false;Compiler|Check+source+by+MISRA-C|misra2004;Compiler|Save+MISRA-C+report|oneFile;Build;Log|true;Build" //$NON-NLS-1$
				+ ";Compiler|Save+MISRA-C+report|eachFile;Build;Compiler|Save+MISRA-C+report|no", 300); //$NON-NLS-1$
		String[] builds = (printed + "\nBETWEEN ").replace("\nREBUILT ", "\nBETWEEN ").split("\nBETWEEN "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String demo = "../src/demo.c(12):M5.2 text\n", other = "../src/other.c(12):M5.2 text\n"; //$NON-NLS-1$ //$NON-NLS-2$
		// the first build (no MISRA-C checking, keepLog on by default) logs to the workspace's default log
		String first = Files.readString(dir.resolve("ws/.metadata/.plugins/org.eclipse.cdt.ui/demo.build.log")); //$NON-NLS-1$
		assertTrue(first.contains(demo) && !first.contains(other), first);
		assertFalse(builds[1].contains("FILE build.log") || builds[1].contains("FILE MISRA_C_"), builds[1]); // keepLog off //$NON-NLS-1$ //$NON-NLS-2$
		String log = file(builds[2], "build.log"), report = file(builds[2], "MISRA_C_demo.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(log.contains(demo) && log.contains(other) && report.contains("demo.c") && report.contains("other.c") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& report.split("\nResource: ").length == 3 && !builds[2].contains("MISRA_C_demo.c"), builds[2]); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(file(builds[3], "MISRA_C_demo.c.txt").contains("demo.c") && !file(builds[3], "MISRA_C_demo.c.txt").contains("other.c") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				&& file(builds[3], "MISRA_C_other.c.txt").contains("other.c"), builds[3]); //$NON-NLS-1$ //$NON-NLS-2$
		String last = file(builds[4], "build.log"); // the last build's output only //$NON-NLS-1$
		assertTrue(last.indexOf(demo) == last.lastIndexOf(demo) && last.contains(demo + "Scanning"), last); //$NON-NLS-1$
		for (String name : new String[] { "MISRA_C_demo.txt", "MISRA_C_demo.c.txt", "MISRA_C_other.c.txt" }) { // "no": no report more //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertEquals(file(builds[3], name), file(builds[4], name));
		}
		assertFalse(printed.contains("FileNotFoundException"), printed); //$NON-NLS-1$
	}

	/**
	 * A CC-RL project with a changed Section and Hex Output byte count, the library generator's Stuff data and the linker's
	 * Show symbol and total size (Show on Custom), exported as a common project file and imported on a fresh workspace,
	 * builds with the exported project's compile, library generator, link and convert lines; the compiler's and linker's
	 * User Before come back in their User After, and the converter's lines (a quoted argument kept), without its input file, in its User After.
	 * Misra Intermodule checked (MISRA-C:2012 checking on) puts -misra_intermodule=demo.mi on the compile line; unchecked,
	 * it stays unchecked through the round trip.
	 */
	@Test
	void commonProjectFileOfCcrlKeepsItsOptions() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRL", TestDevices.xmi("Velrator_CCRL", "RL78 - G14", "com.velrator.cdt.ccrl.common.option.cpu", "S3", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RL78/G14 (64 pins)", "R5F104LG", "<builderOptions toolName=\"linker\" optionName=\"STARt\" value=\".const,.text/00200\"/>", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = make(bundle, "ccrl", "1.13.00", "ccrl.ui.wizardpage.VelratorCCRLExecutableProjectWizard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Linker|Section|.text/00300;Converter|Byte+Count|10;Library+Generator|Stuff+data|true;Linker|List|true;Linker|Show|Custom;Linker|Show+symbol|true;Linker|Show+total+Size|true" //$NON-NLS-1$
						+ ";Compiler|Check+Source+By+Misra+C|misra2012;Compiler|Misra+Intermodule|true;Build;Compiler|Misra+Intermodule|false;Compiler|Check+Source+By+Misra+C|no" //$NON-NLS-1$
						+ ";Compiler|User+Before|-BEFORE_X;Linker|User+Before|-BEFORE_X;Converter|User+Before|-VBEFORE_Q+'\"q.txt\"',-VBEFORE_X,-VBEFORE_Y=1", null); //$NON-NLS-1$
		// Misra Intermodule checked (MISRA-C:2012 checking on) names the project's intermodule file after its switch, no bare word
		List<String> misra = Arrays.asList(file(printed.substring(printed.indexOf("BETWEEN ")), "src/cSubCommand.tmp").split("\\s+")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(misra.contains("-misra_intermodule=demo.mi") && misra.stream().noneMatch(w -> w.startsWith("=")), misra.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		String rebuilt = printed.substring(printed.indexOf("REBUILT "), printed.indexOf("EXPORTED ")); //$NON-NLS-1$ //$NON-NLS-2$
		// the library generator's Stuff data and the linker's Show symbol (Show on Custom) with Show total Size, each in its one switch
		assertTrue(Arrays.asList(file(rebuilt, "LibraryGeneratordemo.tmp").split("\\s+")).contains("-stuff=data") && file(rebuilt, "Linkerdemo.tmp").contains("\n-show=symbol,total_size \n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(rebuilt.contains("FILE LinkerSubCommand.tmp\n-input=\"./src/demo.obj\"\n-library=\"./demo.lib\"\n-start=.text/00300\n") //$NON-NLS-1$ //$NON-NLS-2$
				&& file(rebuilt, "Converterdemo.tmp").contains("\n-byte_count=10 "), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// the exported file's link options end with the Hex Output section (-end ... -exit)
		String exported = printed.substring(printed.indexOf("EXPORTED ")); //$NON-NLS-1$
		int end = exported.indexOf("<Option>-end</Option>"); //$NON-NLS-1$
		assertTrue(end > 0 && exported.indexOf("<Option>-form=hexadecimal</Option>") > end && exported.indexOf("<Option>-byte_count=10</Option>") > end //$NON-NLS-1$ //$NON-NLS-2$
				&& exported.indexOf("<Option>-exit</Option>") > end && !exported.contains("!ENTRY com.velrator"), exported); //$NON-NLS-1$ //$NON-NLS-2$
		// with the converter's User Before lines, the user's quoted argument kept, and not its input file (the linker output)
		assertTrue(exported.indexOf("<Option>-VBEFORE_Q \"q.txt\"</Option>") > end && exported.indexOf("<Option>-VBEFORE_X</Option>") > end //$NON-NLS-1$ //$NON-NLS-2$
				&& exported.indexOf("<Option>-VBEFORE_Y=1</Option>") > end && !exported.contains("demo.abs"), exported); //$NON-NLS-1$ //$NON-NLS-2$
		String reimported = commonProjectFileImported(bundle);
		// the converter's User Before words come back in its User After: on its line, with its own program once
		List<String> converted = Arrays.asList(String.join(" ", commands(reimported).stream().filter(l -> l.contains("Converterdemo.tmp")).toList()).split("\\s+")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(converted.containsAll(List.of("-VBEFORE_Q", "\"q.txt\"", "-VBEFORE_X", "-VBEFORE_Y=1")) && Collections.frequency(converted, "\"demo.abs\"") == 1, converted.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		userBeforeComesBackInUserAfter(rebuilt, reimported, "src/cSubCommand.tmp", "Linkerdemo.tmp"); //$NON-NLS-1$ //$NON-NLS-2$
		// Misra Intermodule, unchecked, stays unchecked
		assertFalse(reimported.substring(reimported.indexOf("SETTINGS ")).contains("misraIntermodule\" value=\"true\""), reimported); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The exported and the imported (on a fresh workspace) build's lines are the same but for the word typed into the
	 * compiler's and the linker's User Before (-BEFORE_X; and the CC-RL converter's -VBEFORE_Q "q.txt", -VBEFORE_X, -VBEFORE_Y=1), which the
	 * import puts into the tool's User After: there on the imported compile and link lines, once; the conversion log lists
	 * it as moved to the user-defined option, not removed.
	 */
	private void userBeforeComesBackInUserAfter(String rebuilt, String reimported, String compile, String link) throws Exception {
		java.util.function.Function<List<String>, List<String>> without = lines -> lines.stream()
				.map(line -> String.join(" ", Arrays.stream(line.split("\\s+")).filter(w -> !List.of("-BEFORE_X", "-VBEFORE_Q", "\"q.txt\"", "-VBEFORE_X", "-VBEFORE_Y=1").contains(w)).toList())).toList(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals(without.apply(commonProjectFileLines(rebuilt)), without.apply(commonProjectFileLines(reimported)), reimported);
		for (String name : new String[] { compile, link }) {
			List<String> words = Arrays.asList(file(reimported, name).split("\\s+")); //$NON-NLS-1$
			assertEquals(1, Collections.frequency(words, "-BEFORE_X"), name + " " + words); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String settings = Files.readString(dir.resolve("moved/.cproject")); //$NON-NLS-1$
		for (String tool : new String[] { "compiler", "linker" }) { //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(java.util.regex.Pattern.compile("\\." + tool + "\\.option\\.userAfter\">\\s*<listOptionValue value=\"-BEFORE_X\"/>").matcher(settings).find(), settings); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String log = Files.readString(dir.resolve("moved/.log")); //$NON-NLS-1$
		int moved = log.indexOf("<Moved to the User-defined option("); //$NON-NLS-1$
		assertTrue(moved > 0 && log.indexOf("-BEFORE_X") > moved, log); //$NON-NLS-1$
	}

	/**
	 * A CC-RH project on a CPU with FPU instructions (G3KH), whose default link line has the standard library of its key
	 * and the malloc library, with Store registers, Hide local symbols and a Section set, exported as a common project
	 * file and imported on a fresh workspace, builds with the exported project's compile, link and convert lines (each
	 * switch once) and keeps those options (and Standard library checked) in their fields; the compiler's and linker's User
	 * Before come back in their User After.
	 */
	@Test
	void commonProjectFileOfCcrhKeepsItsOptions() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRH", TestDevices.xmi("Velrator_CCRH", "RH850 - F1KM", "com.velrator.cdt.ccrh.common.option.cpu", "G3KH", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RH850/F1KM (176 pins)", "R7F701684", "<builderOptions toolName=\"linker\" optionName=\"start\" value=\"RESET,EIINTTBL/0,.text/1000\"/>", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = make(bundle, "ccrh", "2.05.00", "ccrh.ui.wizardpage.VelratorCCRHExecutableProjectWizard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Compiler|Store+registers|true;Linker|Hide+local+symbols|true;Linker|Section|.text/2000;Compiler|User+Before|-BEFORE_X;Linker|User+Before|-BEFORE_X", null); //$NON-NLS-1$
		String linked = file(printed, "Linkerdemo.tmp"); //$NON-NLS-1$
		assertTrue(linked.contains("/lib/v850e3v5/rhs8n.lib\" \n") && linked.contains("/lib/v850e3v5/libmalloc.lib\" \n"), linked); //$NON-NLS-1$ //$NON-NLS-2$
		String rebuilt = printed.substring(printed.indexOf("REBUILT "), printed.indexOf("EXPORTED ")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(file(rebuilt, "src/cSubCommand.tmp").contains("\n-store_reg\n") && file(rebuilt, "Linkerdemo.tmp").contains("\n-hide \n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				&& rebuilt.contains("\n-start=.text/2000\n"), rebuilt); //$NON-NLS-1$
		assertFalse(printed.substring(printed.indexOf("EXPORTED ")).contains("!ENTRY com.velrator"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		String reimported = commonProjectFileImported(bundle);
		List<String> lines = commonProjectFileLines(reimported);
		userBeforeComesBackInUserAfter(rebuilt, reimported, "src/cSubCommand.tmp", "Linkerdemo.tmp"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(file(reimported, "Linkerdemo.tmp").contains("/lib/v850e3v5/rhs8n.lib\" \n") && file(reimported, "Linkerdemo.tmp").contains("/libmalloc.lib\" \n"), reimported); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (String line : lines) {
			List<String> switches = Arrays.stream(line.split("\\s+")).filter(s -> s.startsWith("-")).toList(); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(switches.stream().distinct().toList(), switches, line);
		}
		String settings = reimported.substring(reimported.indexOf("SETTINGS ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(settings.contains(".compiler.option.storeReg\" value=\"true\"") && settings.contains(".linker.option.hide\" value=\"true\"") //$NON-NLS-1$ //$NON-NLS-2$
				&& settings.contains(".linker.option.linkerSection\" value=\".text/2000\"") && settings.contains(".linker.option.standardLibrary\" value=\"true\""), settings); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The build's lines as {@link #commands(String)} gives them, but the -MAKEUD file and the project's folder (ws/demo or moved). */
	private static List<String> commonProjectFileLines(String build) {
		return commands(build).stream().map(line -> line.replaceAll("-MAKEUD=\\S*", "").replaceAll("\\S*/(ws/demo|moved)/", "PROJECT/")).toList(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** Starts the program again on the workspace, which imports the exported file on a fresh workspace; the build of the imported project and its settings. */
	private String commonProjectFileImported(TestBundle bundle) throws Exception {
		String restarted = bundle.start(dir, "-Dlaunch.export=true", 300); //$NON-NLS-1$
		assertTrue(restarted.contains("IMPORTED null [") && restarted.contains("REIMPORTED ") //$NON-NLS-1$ //$NON-NLS-2$
				&& !restarted.substring(restarted.indexOf("IMPORTED null [")).contains("!ENTRY com.velrator"), restarted); //$NON-NLS-1$ //$NON-NLS-2$
		return restarted.substring(restarted.indexOf("REIMPORTED ")); //$NON-NLS-1$
	}

	/**
	 * The CC-RX options that name a field editor are shown by it on the Tool Settings tab: the linker's section dialog
	 * (its "..." button) shows the project's sections, and a section added there comes back into the field and, after OK,
	 * onto the link line; a file added through the linker's Input File editor and a CRC through the converter's Crc
	 * Format editor (enabled once the CRC options it belongs to are set) reach their lines; the MISRA-C rule file gets its
	 * file chooser, and rules picked in the MISRA-C rules applied's picker reach the compile line; the library generator's
	 * Enable all shows its 17 header check boxes checked at once; showing each tool's page logs nothing.
	 */
	@Test
	void fieldEditorsShowCcrxOptions() throws Exception {
		TestBundle bundle = fieldEditorBundle();
		TestDevices.addDeviceList(bundle, "rx", """
				{ "family": "rx",
				  "devices": {
				    "R5F565NE": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
				      "packageVariants": { "DxFP": { "pinCount": 100 } },
				      "toolData": { "com.velrator.cdt.managedbuild.velrator.ccrx": {
				        "attributes": { "cpu": "RX600", "hasFpu": true, "start": "B_1,R_1,B,R,SU,SI/04,P*/0FFE00100" } } } } } }
				"""); //$NON-NLS-1$
		TestDevices.addTargetXmi(bundle, "Velrator_RXC", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<projgen:Container xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:projgen=\"http:///projgen.ecore\">" //$NON-NLS-1$
				+ "<target target=\"Velrator_RXC\"><cpuType shortName=\"RX600\"><velrator_RX_Cpu shortName=\"RX65N\"><pinCountRXTC shortName=\"RX65N (100 pins)\" pinNumber=\"100\">" //$NON-NLS-1$
				+ "<device shortName=\"R5F565NEDxFP\" deviceCommand=\"R5F565NE\"/></pinCountRXTC></velrator_RX_Cpu></cpuType></target></projgen:Container>\n"); //$NON-NLS-1$
		String printed = fieldEditorStart(bundle, "ccrx", "3.05.00", "ccrx.ui.wizardpage.VelratorCCRXProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		made(printed, "CC-RX", "v3.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		String pages = printed.substring(printed.indexOf("FIELD EDITOR PAGES "), printed.indexOf("FIELD EDITOR PAGES SHOWN")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(pages.contains("!ENTRY"), pages); //$NON-NLS-1$
		// the dialog shows the device's sections (the field's value); MYSEC at 1000 added there comes back sorted by address
		String section = printed.substring(printed.indexOf("FIELD EDITOR SECTION ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(section.startsWith("FIELD EDITOR SECTION B_1,R_1,B,R,SU,SI/04,P*/0FFE00100 ...=true SHOWN [0x00000004 B_1, R_1, B, R, SU, SI, 0xFFE00100 P*] ADDED [0x00000004 B_1, R_1, B, R, SU, SI, 0x00001000 MYSEC, 0xFFE00100 P*] "), section); //$NON-NLS-1$
		assertTrue(section.endsWith(" RETURNED B_1,R_1,B,R,SU,SI/04,MYSEC/01000,P*/0FFE00100 INPUT [lib/extra.obj]"), section); //$NON-NLS-1$
		String rebuilt = printed.substring(printed.indexOf("REBUILT ")); //$NON-NLS-1$
		assertTrue(file(rebuilt, "Linkerdemo.tmp").contains("\n-start=B_1,R_1,B,R,SU,SI/04,MYSEC/01000,P*/0FFE00100\n") //$NON-NLS-1$ //$NON-NLS-2$
				&& file(rebuilt, "Linkerdemo.tmp").contains("\n-input=\"lib/extra.obj\" \n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// Crc Format's editor is disabled until Crc Option, Crc Output and Crc Target are set and applied
		String crc = printed.substring(printed.indexOf("FIELD EDITOR CRC ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("FIELD EDITOR CRC false true [FFFFFFF0=0-FFFF/16-CCITT-MSB-LITTLE-4:LITTLE-2-0]", crc); //$NON-NLS-1$
		assertTrue(file(rebuilt, "Converterdemo.tmp").contains("\n-crc=FFFFFFF0=0-FFFF/16-CCITT-MSB-LITTLE-4:LITTLE-2-0 \n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// a decimal and a hex field checked by their editors against the option's range; the valid value reaches its switch
		assertTrue(printed.contains("FIELD EDITOR RANGES abc warns Enter a value between 0 and 254.; 300 warns Enter a value between 0 and 254.; 200 warns null; " //$NON-NLS-1$
				+ "1FF warns Enter a hexadecimal value between 0x1 and 0xFF (up to 2 digits).; XY warns Enter a hexadecimal value between 0x1 and 0xFF (up to 2 digits).; 20 warns null; \n"), printed); //$NON-NLS-1$
		assertTrue(file(rebuilt, "src/cSubCommand.tmp").contains("\n-stack_protector=200\n") && file(rebuilt, "Converterdemo.tmp").contains("\n-byte_count=20 \n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the MISRA-C:2012 rules applied: "abc" warns, the picker lists the rules of the compiler's version (8.13 since v3.02)
		String misra = printed.substring(printed.indexOf("FIELD EDITOR MISRA RULES ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(misra.contains(" abc warns Some rule numbers are not valid and will be ignored. PICKER Select Rules [2.2, 2.6, 2.7, 3.1, 3.2, ") //$NON-NLS-1$
				&& misra.contains(", 8.13, ") && misra.endsWith(", 21.15, 21.16] RETURNED 2.2,5.2 warns null"), misra); //$NON-NLS-1$ //$NON-NLS-2$
		String compiled = file(rebuilt, "src/cSubCommand.tmp"); //$NON-NLS-1$
		assertTrue(compiled.contains("\n-misra2012=apply=2.2,5.2\n") && compiled.indexOf("-misra") == compiled.lastIndexOf("-misra"), compiled); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("FIELD EDITOR MISRA FILE [&Browse...=true, Workspace...=true] CHOOSER Select a File RETURNED ${workspace_loc:/demo/.project}", //$NON-NLS-1$
				printed.substring(printed.indexOf("FIELD EDITOR MISRA FILE ")).split("\n")[0]); //$NON-NLS-1$ //$NON-NLS-2$
		// the library generator's Enable all: its 17 header check boxes shown checked at once
		String heads = printed.substring(printed.indexOf("FIELD EDITOR ENABLE ALL ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(heads.split("=true").length == 18 && !heads.contains("=false"), heads); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The CC-RH compiler's MISRA-C rules applied, shown by its rule picker: an invalid rule list gets its warning, a valid one
	 * is kept; the compiler's stack protector number and the converter's S-type byte count, shown by their editors (a decimal
	 * number in range, a hexadecimal byte count), warn of a value out of range or malformed, and a valid one reaches its switch.
	 */
	@Test
	void fieldEditorsShowCcrhMisraRules() throws Exception {
		TestBundle bundle = fieldEditorBundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRH", TestDevices.xmi("Velrator_CCRH", "RH850 - F1KM", "com.velrator.cdt.ccrh.common.option.cpu", "G3KH", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RH850/F1KM (176 pins)", "R7F701684", "<builderOptions toolName=\"linker\" optionName=\"start\" value=\"RESET,EIINTTBL/0,.text/1000\"/>", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = fieldEditorStart(bundle, "ccrh", "2.05.00", "ccrh.ui.wizardpage.VelratorCCRHExecutableProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		made(printed, "CC-RH", "v2.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		String pages = printed.substring(printed.indexOf("FIELD EDITOR PAGES "), printed.indexOf("FIELD EDITOR PAGES SHOWN")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(pages.contains("!ENTRY"), pages); //$NON-NLS-1$
		String misra = printed.substring(printed.indexOf("FIELD EDITOR MISRA ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(misra.startsWith("FIELD EDITOR MISRA abc warns Some rule numbers are not valid and will be ignored.; 2.2,2.3 warns null; SETTINGS [") //$NON-NLS-1$
				&& misra.contains("<option superClass=\"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayApply\" value=\"2.2,2.3\"/>"), misra); //$NON-NLS-1$
		// the compiler's stack protector number (a decimal number in range) and the converter's S-type byte count (hex) warn
		// of a value out of range or malformed; the valid ones reach their switches
		String decimal = printed.substring(printed.indexOf("FIELD EDITOR DECIMAL ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		String range = "Enter a number between 0 and 4294967295."; //$NON-NLS-1$
		assertEquals("FIELD EDITOR DECIMAL 4294967296 warns " + range + "; 12a warns " + range + "; 1234 warns null; ", decimal); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String hex = printed.substring(printed.indexOf("FIELD EDITOR HEX ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		String count = "Enter a hexadecimal byte count between 0x1 and 0xFF."; //$NON-NLS-1$
		assertEquals("FIELD EDITOR HEX 100 warns " + count + "; XY warns " + count + "; 10 warns null; ", hex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String rebuilt = printed.substring(printed.indexOf("REBUILT ")); //$NON-NLS-1$
		assertTrue(file(rebuilt, "src/cSubCommand.tmp").contains("\n-Xstack_protector=1234\n") //$NON-NLS-1$ //$NON-NLS-2$
				&& Arrays.asList(file(rebuilt, "Converterdemo.tmp").split("\\s+")).contains("-byte_count=10"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * The CC-RL linker's Section, shown by its section dialog as CC-RX's Linker Section is: a section added there comes back
	 * into the field and, after OK, onto the link line; the compiler's Stack Protector Value and the linker's User Opt Byte
	 * Value, shown by their decimal and hexadecimal editors, warn of a value out of range or malformed, and one in range
	 * reaches the compile or link line. The compiler's MISRA-C rule selection, disabled while MISRA-C
	 * checking is "no", offers every rule mode once checking is on: MISRA-C:2004 rules applied (picked in the rules' picker,
	 * which lists the MISRA-C:2004 rules and warns of "abc"), all rules and a rule file (chosen in its file chooser), and
	 * MISRA-C:2012 rules ignored each put their one switch on the compile line, checking "no" none. The mirror region's and
	 * debug monitor's warnings name the range forms their editors take; User Before comes once, first, on each tool's line
	 * (also with Change Msg Error set), and fields that no switch takes put no bare word there.
	 */
	@Test
	void fieldEditorsShowCcrlSection() throws Exception {
		TestBundle bundle = fieldEditorBundle();
		TestDevices.addTargetXmi(bundle, "Velrator_CCRL", TestDevices.xmi("Velrator_CCRL", "RL78 - G14", "com.velrator.cdt.ccrl.common.option.cpu", "S3", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RL78/G14 (64 pins)", "R5F104LG", "<builderOptions toolName=\"linker\" optionName=\"STARt\" value=\".const,.text/00200\"/>", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = fieldEditorStart(bundle, "ccrl", "1.13.00", "ccrl.ui.wizardpage.VelratorCCRLExecutableProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		made(printed, "CC-RL", "v1.13.00"); //$NON-NLS-1$ //$NON-NLS-2$
		String pages = printed.substring(printed.indexOf("FIELD EDITOR PAGES "), printed.indexOf("FIELD EDITOR PAGES SHOWN")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(pages.contains("!ENTRY"), pages); //$NON-NLS-1$
		String section = printed.substring(printed.indexOf("FIELD EDITOR SECTION ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		// the dialog shows the device's sections (the field's value); MYSEC at 1000 added there comes back after them
		assertEquals("FIELD EDITOR SECTION .const,.text/00200 ...=true SHOWN [0x00000200 .const, .text] ADDED [0x00000200 .const, .text, 0x00001000 MYSEC] " //$NON-NLS-1$
				+ "RETURNED .const,.text/0200,MYSEC/01000 INPUT [lib/extra.obj]", section); //$NON-NLS-1$
		// a decimal and a hexadecimal value editor: out of the switch's range or malformed, the editor's own warning; in range, none
		assertEquals("FIELD EDITOR DEC 70000 warns Enter a value between 0 and 65535.; 12a warns Enter a value between 0 and 65535.; 100 warns null; ", //$NON-NLS-1$
				printed.substring(printed.indexOf("FIELD EDITOR DEC ")).split("\n")[0]); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("FIELD EDITOR HEX 1000000 warns Enter a hexadecimal value between 0x0 and 0xFFFFFF.; " //$NON-NLS-1$
				+ "XYZ warns Enter a hexadecimal value between 0x0 and 0xFFFFFF.; EFFFE8 warns null; ", printed.substring(printed.indexOf("FIELD EDITOR HEX ")).split("\n")[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String rebuilt = printed.substring(printed.indexOf("REBUILT ")); //$NON-NLS-1$
		assertTrue(file(rebuilt, "Linkerdemo.tmp").contains("\n-start=.const,.text/0200,MYSEC/01000\n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// the values typed there, after OK and a build, on the compile and the link lines
		assertTrue(file(rebuilt, "src/cSubCommand.tmp").contains("\n-stack_protector=100\n") //$NON-NLS-1$ //$NON-NLS-2$
				&& file(rebuilt, "Linkerdemo.tmp").contains("\n-user_opt_byte=EFFFE8\n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// the mirror region's and debug monitor's editors name the forms they take, start,end and start-end: in that form, no
		// warning, and the value on the compile or link line
		assertEquals("FIELD EDITOR MIRROR 2000-F000 warns Enter a hexadecimal range written as start,end (start below end), each between 0x0 and 0xFFFFF.; " //$NON-NLS-1$
				+ "2000,F000 warns null; ", printed.substring(printed.indexOf("FIELD EDITOR MIRROR ")).split("\n")[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("FIELD EDITOR MONITOR FE00 warns Enter a hexadecimal range written as start-end (start below end), such as 0x0-0xFFFFF.; " //$NON-NLS-1$
				+ "FE00-FFFFF warns null; ", printed.substring(printed.indexOf("FIELD EDITOR MONITOR ")).split("\n")[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(file(rebuilt, "src/cSubCommand.tmp").contains("\n-asmopt=-mirror_region=0x2000,0xF000\n") //$NON-NLS-1$ //$NON-NLS-2$
				&& file(rebuilt, "Linkerdemo.tmp").contains("\n-debug_monitor=FE00-FFFFF \n"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// User Before of the compiler, linker, converter and library generator comes once, first (before the Change Msg Error
		// switches); the compiler's change message numbers and the values of fields that no switch takes put no bare word on a line
		assertFalse(rebuilt.contains("STRAY"), rebuilt); //$NON-NLS-1$
		for (String name : new String[] { "src/cSubCommand.tmp", "Linkerdemo.tmp", "Converterdemo.tmp", "LibraryGeneratordemo.tmp" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			List<String> words = userBeforeFirstOnce(rebuilt, name);
			assertTrue(words.stream().allMatch(w -> w.startsWith("-") || w.startsWith("\"")) //$NON-NLS-1$ //$NON-NLS-2$
					&& (name.startsWith("Library") || words.contains(name.startsWith("Conv") ? "-change_message=error" : "-change_message=error=20010")), words.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		String misra = printed.substring(printed.indexOf("FIELD EDITOR MISRA RULES ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(misra.startsWith("FIELD EDITOR MISRA RULES [all, applyAllFile, applyAllRequired, applyRequiredSpec, applySpec, ignoreRequiredSpec, ignoreSpec, none] " //$NON-NLS-1$
				+ "abc warns Some rule numbers are not valid and will be ignored. PICKER Select Rules [2.2, 2.3, 4.1, 4.2, 5.2, ") //$NON-NLS-1$
				&& misra.endsWith(", 20.11, 20.12] RETURNED 2.2,5.2 warns null"), misra); //$NON-NLS-1$
		assertEquals("FIELD EDITOR MISRA FILE [&Browse...=true, Workspace...=true] CHOOSER Select a File RETURNED ${workspace_loc:/demo/.project}", //$NON-NLS-1$
				printed.substring(printed.indexOf("FIELD EDITOR MISRA FILE ")).split("\n")[0]); //$NON-NLS-1$ //$NON-NLS-2$
		String checked = printed.substring(printed.indexOf("\nAPPLIED Compiler ", printed.indexOf("FIELD EDITOR HEX "))).split("\n")[1]; // MISRA-C:2004 chosen //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(pages.contains(" Misra Display Rule (disabled), ") && checked.contains(" Misra Display Rule, "), checked); //$NON-NLS-1$ //$NON-NLS-2$
		String[] builds = printed.split("\nFIELD EDITOR MISRA BUILT "); //$NON-NLS-1$
		String[] switches = { "-misra2004=apply=2.2,5.2", "-misra2004=all", "-misra2004=\"" + dir.resolve("ws/demo/.project") + "\"", "-misra2012=ignore=2.2,5.2" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		for (int i = 0; i < switches.length; i++) {
			String compiled = file(builds[i + 1], "src/cSubCommand.tmp"); //$NON-NLS-1$
			assertTrue(compiled.contains("\n" + switches[i] + "\n") && compiled.indexOf("-misra") == compiled.lastIndexOf("-misra") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					&& compiled.indexOf("/.project") == compiled.lastIndexOf("/.project"), compiled); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String unchecked = printed.substring(0, printed.indexOf("REBUILT ")); //$NON-NLS-1$
		assertTrue(unchecked.substring(unchecked.lastIndexOf("\nAPPLIED Compiler ")).contains(" Misra Display Rule (disabled), ") //$NON-NLS-1$ //$NON-NLS-2$
				&& !file(rebuilt, "src/cSubCommand.tmp").contains("-misra"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static TestBundle fieldEditorBundle() throws Exception {
		return new TestBundle("launch.fetest").require("org.eclipse.core.resources", "com.velrator.cdt.core", "org.eclipse.debug.core", "org.eclipse.debug.ui") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				.startup(FieldEditorProject.class).classes(TestToolchains.class, NewProjectWizard.class, MakeProject.class, SentCommands.class);
	}

	/** Installs the compiler, starts the workbench with the bundle (its hook makes the project through the wizard) and returns what was printed. */
	private String fieldEditorStart(TestBundle bundle, String compiler, String version, String wizard) throws Exception {
		Path toolchain = TestToolchains.install(dir, compiler, version);
		return bundle.start(dir, "-Dlaunch.toolchain=" + toolchain + " -Dlaunch.wizard=" + WIZARDS + wizard + " -Dlaunch.fieldEditor=" + compiler, 300); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * The startup hook of the field editor tests: registers the compiler, makes the project through the wizard, shows
	 * each tool's page of the Tool Settings tab, edits the options through their field editors (CC-RX: the linker section
	 * in its dialog, the input files and the CRC formats in theirs, the MISRA-C rule file and rules applied in their
	 * chooser and picker, the stack protector number and the S-type byte count; CC-RL: the linker section and input files,
	 * the compiler's stack protector value and the linker's user option byte value, then the MISRA-C rule selections, rules
	 * and rule file, the project built after some, User Before and other fields, the mirror region and debug monitor; CC-RH:
	 * the MISRA-C rules applied, the stack protector number and the S-type byte count) and builds the project.
	 */
	public static class FieldEditorProject implements IStartup {

		@Override
		public void earlyStartup() {
			System.out.println("REGISTERED " + TestToolchains.register(System.getProperty("launch.toolchain"))); //$NON-NLS-1$ //$NON-NLS-2$
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
			Display display = Display.getDefault();
			display.syncExec(() -> {
				try {
					NewProjectWizard wizard = new NewProjectWizard(System.getProperty("launch.wizard"), project.getName()); //$NON-NLS-1$
					System.out.println("FINISHED " + wizard.finish() + " " + wizard.pages + " " + wizard.dialogs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					System.out.println("SUMMARY " + wizard.summary); //$NON-NLS-1$
					wizard.close();
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			});
			display.syncExec(() -> System.out.println("FIELD EDITOR PAGES " + fieldEditorPages(project))); //$NON-NLS-1$
			System.out.println("FIELD EDITOR PAGES SHOWN"); //$NON-NLS-1$
			if ("ccrx".equals(System.getProperty("launch.fieldEditor"))) { //$NON-NLS-1$ //$NON-NLS-2$
				display.syncExec(() -> System.out.println("FIELD EDITOR SECTION " + fieldEditorSection(project, "Linker Section"))); //$NON-NLS-1$ //$NON-NLS-2$
				display.syncExec(() -> System.out.println("FIELD EDITOR CRC " + fieldEditorCrc(project))); //$NON-NLS-1$
				display.syncExec(() -> System.out.println("FIELD EDITOR RANGES " + fieldEditorWarnings(project, "Compiler", "Stack Protector", "Yes", "Stack Protector Num", "abc", "300", "200") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
						+ fieldEditorWarnings(project, "Converter", null, null, "Byte Count MOT", "1FF", "XY", "20"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				display.syncExec(() -> System.out.println("FIELD EDITOR MISRA FILE " + fieldEditorMisraFile(project, "Misra2012", "Apply All File"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				display.syncExec(() -> System.out.println("FIELD EDITOR MISRA RULES " + fieldEditorMisraRules(project, "Misra2012", "Apply Spec"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				display.syncExec(() -> System.out.println("FIELD EDITOR ENABLE ALL " + fieldEditorEnableAll(project))); //$NON-NLS-1$
			} else if ("ccrl".equals(System.getProperty("launch.fieldEditor"))) { //$NON-NLS-1$ //$NON-NLS-2$
				display.syncExec(() -> System.out.println("FIELD EDITOR SECTION " + fieldEditorSection(project, "Section"))); //$NON-NLS-1$ //$NON-NLS-2$
				display.syncExec(() -> System.out.println("FIELD EDITOR DEC " + fieldEditorWarnings(project, "Compiler", "Stack Protector", "yes", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						"Stack Protector Value", "70000", "12a", "100"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				display.syncExec(() -> System.out.println("FIELD EDITOR HEX " + fieldEditorWarnings(project, "Linker", "User Opt Byte", "true", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						"User Opt Byte Value", "1000000", "XYZ", "EFFFE8"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				// MISRA-C checking and its rule selections, each set on the Tool Settings tab (the rules applied in their picker,
				// the rule file in its chooser), the project built after some; then User Before and fields no switch takes
				for (String setting : new String[] { "Rules", "Build", "Misra Display Rule|all", "Build", "File", "Build", "Check Source By Misra C|misra2012", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
						"Misra Display Rule|ignoreSpec", "Misra Display Ignore|2.2,5.2", "Build", "Check Source By Misra C|no", "User Before|-BEFORE_X", "Linker|User Before|-BEFORE_X", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
						"Converter|User Before|-BEFORE_X", "Library Generator|User Before|-BEFORE_X", "Change Message Value|20001", "Change Msg Info Value|20001", "Change Msg Warn Value|20001", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						"Change Msg Error|true", "Change Msg Error Value|20010", "Linker|Change Msg Error|true", "Linker|Change Msg Error Value|20010", "Converter|Change Msg Error|true", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						"Output Dir Misra C|STRAY", "Linker|Vect|STRAY", "Linker|Optimize History|STRAY", "Linker|Disable Text Box Linker Script|STRAY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						"Common Options|Mirror Source|Mirror Source maa1" }) { //$NON-NLS-1$
					String[] set = setting.split("\\|"); // [tool|]option|value, the compiler's by default //$NON-NLS-1$
					switch (setting) {
					case "Rules" -> display.syncExec(() -> System.out.println("FIELD EDITOR MISRA RULES " + fieldEditorMisraRules(project, "misra2004", "applySpec"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					case "File" -> display.syncExec(() -> System.out.println("FIELD EDITOR MISRA FILE " + fieldEditorMisraFile(project, "misra2004", "applyAllFile"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					case "Build" -> System.out.println("FIELD EDITOR MISRA BUILT " + MakeProject.build(project)); //$NON-NLS-1$ //$NON-NLS-2$
					default -> display.syncExec(() -> MakeProject.setOnToolSettingsTab(project, set.length == 3 ? set[0] : "Compiler", set[set.length - 2], set[set.length - 1])); //$NON-NLS-1$
					}
				}
				display.syncExec(() -> System.out.println("FIELD EDITOR MIRROR " + fieldEditorWarnings(project, "Common Options", "Use device file", "false", "Mirror Region", "2000-F000", "2000,F000"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				display.syncExec(() -> System.out.println("FIELD EDITOR MONITOR " + fieldEditorWarnings(project, "Linker", "Debug Monitor", "true", "Debug Monitor Value", "FE00", "FE00-FFFFF"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			} else {
				display.syncExec(() -> System.out.println("FIELD EDITOR MISRA " + fieldEditorMisra(project))); //$NON-NLS-1$
				display.syncExec(() -> System.out.println("FIELD EDITOR DECIMAL " + fieldEditorWarnings(project, "Compiler", "Stack protector", "yes", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						"Stack protector number", "4294967296", "12a", "1234"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				display.syncExec(() -> System.out.println("FIELD EDITOR HEX " + fieldEditorWarnings(project, "Converter", null, null, //$NON-NLS-1$ //$NON-NLS-2$
						"Byte count (S-type)", "100", "XY", "10"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			System.out.println("REBUILT " + MakeProject.build(project)); //$NON-NLS-1$
			display.asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/** Opens the project's build settings page, shows each tool's options on the Tool Settings tab and presses Cancel; the tools and their fields. */
		static String fieldEditorPages(IProject project) {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, project, BUILD_SETTINGS, new String[] { BUILD_SETTINGS }, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			org.eclipse.swt.widgets.List tools = TestToolchains.find(dialog.getShell(), org.eclipse.swt.widgets.List.class, null);
			StringBuilder printed = new StringBuilder();
			for (String tool : tools.getItems()) {
				tools.select(tools.indexOf(tool));
				tools.notifyListeners(SWT.Selection, new Event());
				printed.append(tool).append(' ').append(MakeProject.fields(tools.getParent())).append('\n');
			}
			TestToolchains.press(TestToolchains.find(dialog.getShell(), Button.class, Integer.valueOf(IDialogConstants.CANCEL_ID)));
			return printed.toString();
		}

		/**
		 * Opens the project's build settings page on the Linker's options and presses the "..." button of its section field
		 * (of that label); in the dialog, adds a section after the last one, names it MYSEC at 1000 and presses OK; presses OK on
		 * the page. Returns the field's text, whether the button is enabled, the dialog's sections (address and name),
		 * those after the addition, and the field's text after the dialog.
		 */
		static String fieldEditorSection(IProject project, String label) {
			org.eclipse.swt.widgets.List tools = MakeProject.toolSettings(project, "Linker"); //$NON-NLS-1$
			Shell dialog = tools.getShell();
			Composite box = TestToolchains.find(tools.getParent(), Label.class, label).getParent();
			Text field = TestToolchains.find(box, Text.class, null);
			Button more = TestToolchains.find(box, Button.class, "..."); //$NON-NLS-1$
			StringBuilder printed = new StringBuilder(field.getText() + " ...=" + more.isEnabled()); //$NON-NLS-1$
			fieldEditorInDialog(dialog, shell -> {
				Table table = TestToolchains.find(shell, Table.class, null);
				printed.append(" SHOWN ").append(fieldEditorRows(table)); //$NON-NLS-1$
				table.setSelection(table.getItemCount() - 1);
				List<String> before = fieldEditorRows(table);
				TestToolchains.press(TestToolchains.find(shell, Button.class, "New Section")); //$NON-NLS-1$
				TableItem added = Arrays.stream(table.getItems()).filter(i -> !before.contains((i.getText(0) + " " + i.getText(1)).trim())).findFirst().get(); //$NON-NLS-1$
				fieldEditorCell(table, added, 1, "MYSEC"); //$NON-NLS-1$
				fieldEditorCell(table, added, 0, "1000"); //$NON-NLS-1$
				printed.append(" ADDED ").append(fieldEditorRows(table)); //$NON-NLS-1$
				TestToolchains.press(TestToolchains.find(shell, Button.class, "OK")); //$NON-NLS-1$
			});
			TestToolchains.press(more);
			printed.append(" RETURNED ").append(field.getText()); //$NON-NLS-1$
			fieldEditorInDialog(dialog, shell -> {
				TestToolchains.find(shell, Text.class, null).setText("lib/extra.obj"); //$NON-NLS-1$
				TestToolchains.press(TestToolchains.find(shell, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
			});
			Label input = TestToolchains.find(tools.getParent(), Label.class, "  Input File"); //$NON-NLS-1$
			fieldEditorAdd(input);
			printed.append(" INPUT ").append(List.of(TestToolchains.find(input.getParent().getParent(), org.eclipse.swt.widgets.List.class, null).getItems())); //$NON-NLS-1$
			TestToolchains.press(TestToolchains.find(dialog, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
			return printed.toString();
		}

		/** Presses the Add button of the list editor of that title label (the first item of the tool bar beside it). */
		static void fieldEditorAdd(Label title) {
			ToolItem add = TestToolchains.find(title.getParent(), ToolBar.class, null).getItem(0);
			Event event = new Event();
			event.widget = add;
			add.notifyListeners(SWT.Selection, event);
		}

		/**
		 * Opens the project's build settings page on the Converter's options, checks Crc Option and presses Apply, adds a
		 * CRC through the Crc Format's editor (output address FFFFFFF0, range 0-FFFF) and presses OK; returns whether Crc
		 * Format was enabled before and after Apply and its entries.
		 */
		static String fieldEditorCrc(IProject project) {
			org.eclipse.swt.widgets.List tools = MakeProject.toolSettings(project, "Converter"); //$NON-NLS-1$
			Shell dialog = tools.getShell();
			StringBuilder printed = new StringBuilder(String.valueOf(TestToolchains.find(TestToolchains.find(tools.getParent(), Label.class, "  Crc Format").getParent(), ToolBar.class, null).isEnabled())); //$NON-NLS-1$
			Button crc = TestToolchains.find(tools.getParent(), Button.class, "Crc Option"); //$NON-NLS-1$
			crc.setSelection(true);
			crc.notifyListeners(SWT.Selection, new Event());
			TestToolchains.press(TestToolchains.find(dialog, Button.class, "&Apply")); //$NON-NLS-1$
			for (String[] type : new String[][] { { "Crc Output", "FFFFFF00" }, { "Crc Target", "0-FFF" } }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				Label label = TestToolchains.find(tools.getParent(), Label.class, type[0]);
				((Text) label.getParent().getChildren()[List.of(label.getParent().getChildren()).indexOf(label) + 1]).setText(type[1]);
			}
			TestToolchains.press(TestToolchains.find(dialog, Button.class, "&Apply")); //$NON-NLS-1$
			Label format = TestToolchains.find(tools.getParent(), Label.class, "  Crc Format"); //$NON-NLS-1$
			printed.append(' ').append(TestToolchains.find(format.getParent(), ToolBar.class, null).isEnabled());
			fieldEditorInDialog(dialog, shell -> {
				TestToolchains.find(shell, Text.class, null).setText("FFFFFFF0"); //$NON-NLS-1$
				fieldEditorInDialog(shell, range -> {
					TestToolchains.find(range, Text.class, null).setText("0-FFFF"); //$NON-NLS-1$
					TestToolchains.press(TestToolchains.find(range, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
				});
				TestToolchains.press(TestToolchains.find(shell, Button.class, "Add...")); //$NON-NLS-1$
				TestToolchains.press(TestToolchains.find(shell, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
			});
			fieldEditorAdd(format);
			printed.append(' ').append(List.of(TestToolchains.find(format.getParent().getParent(), org.eclipse.swt.widgets.List.class, null).getItems()));
			TestToolchains.press(TestToolchains.find(dialog, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
			return printed.toString();
		}

		/**
		 * Chooses misra2004 to check the source by and rules applied on the Compiler's Tool Settings, types "abc", then
		 * "2.2,2.3" into MISRA-C rules applied and presses OK; returns the field's warning after each and the project's
		 * MISRA-C settings.
		 */
		static String fieldEditorMisra(IProject project) {
			MakeProject.setOnToolSettingsTab(project, "Compiler", "Check source by MISRA-C", "misra2004"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			StringBuilder printed = new StringBuilder(fieldEditorWarnings(project, "Compiler", "MISRA-C rule selection", "applySpec", "MISRA-C rules applied", "abc", "2.2,2.3")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			try (Stream<String> lines = Files.lines(project.getFile(".cproject").getLocation().toFile().toPath())) { //$NON-NLS-1$
				printed.append("SETTINGS ").append(lines.filter(l -> l.contains("misra")).map(String::trim).toList()); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (java.io.IOException e) {
				printed.append(e);
			}
			return printed.toString();
		}

		/**
		 * Sets the check box or choice of that label (if any) on the tool's Tool Settings, then opens them again, types each value into the text field of that label and presses OK; returns the warning of the
		 * field's editor after each value.
		 */
		static String fieldEditorWarnings(IProject project, String tool, String choice, String chosen, String label, String... values) {
			if (choice != null) {
				MakeProject.setOnToolSettingsTab(project, tool, choice, chosen);
			}
			org.eclipse.swt.widgets.List tools = fieldEditorPage(project, tool);
			Shell dialog = tools.getShell();
			Composite box = TestToolchains.find(tools.getParent(), Label.class, label).getParent();
			Text field = TestToolchains.find(box, Text.class, null);
			StringBuilder printed = new StringBuilder();
			for (String value : values) {
				field.setText(value);
				field.notifyListeners(SWT.KeyUp, new Event()); // the key's release, on which the field editor reads its text
				printed.append(value).append(" warns ").append(fieldEditorWarning(box)).append("; "); //$NON-NLS-1$ //$NON-NLS-2$
			}
			TestToolchains.press(TestToolchains.find(dialog, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
			return printed.toString();
		}

		/**
		 * Opens the project's build settings page on the Compiler's options, chooses the MISRA-C check and rule selection
		 * (each applied), types "abc" into the rules applied, then presses its "..." button and, in the rule picker, checks
		 * 2.2 and 5.2 and presses OK; presses OK on the page. Returns the selections offered, the field's warning for "abc",
		 * the picker's rules and the field's text and warning after it.
		 */
		static String fieldEditorMisraRules(IProject project, String check, String selection) {
			org.eclipse.swt.widgets.List tools = fieldEditorMisraChosen(project, check, selection);
			Shell dialog = tools.getShell();
			Label label = TestToolchains.find(tools.getParent(), Label.class, "Misra Display Rule"); //$NON-NLS-1$
			StringBuilder printed = new StringBuilder(List.of(((Combo) label.getParent().getChildren()[List.of(label.getParent().getChildren()).indexOf(label) + 1]).getItems()).toString());
			Composite box = TestToolchains.find(tools.getParent(), Label.class, "Misra Display Apply").getParent(); //$NON-NLS-1$
			Text rules = TestToolchains.find(box, Text.class, null);
			rules.setText("abc"); //$NON-NLS-1$
			printed.append(" abc warns ").append(fieldEditorWarning(box)); //$NON-NLS-1$
			fieldEditorInDialog(dialog, shell -> {
				Table table = TestToolchains.find(shell, Table.class, null);
				printed.append(" PICKER ").append(shell.getText()).append(' ').append(Arrays.stream(table.getItems()).map(TableItem::getText).toList()); //$NON-NLS-1$
				Arrays.stream(table.getItems()).filter(item -> List.of("2.2", "5.2").contains(item.getText())).forEach(item -> item.setChecked(true)); //$NON-NLS-1$ //$NON-NLS-2$
				TestToolchains.press(TestToolchains.find(shell, Button.class, "OK")); //$NON-NLS-1$
			});
			TestToolchains.press(TestToolchains.find(box, Button.class, "...")); //$NON-NLS-1$
			printed.append(" RETURNED ").append(rules.getText()).append(" warns ").append(fieldEditorWarning(box)); //$NON-NLS-1$ //$NON-NLS-2$
			TestToolchains.press(TestToolchains.find(dialog, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
			return printed.toString();
		}

		/**
		 * Opens the project's build settings page on the Compiler's options, chooses the MISRA-C check and rule selection
		 * (each applied), presses the rule file's Workspace... button and, in its dialog, picks the project's .project file
		 * and presses OK; presses OK on the page. Returns the rule file's buttons (enabled or not) and its text after the dialog.
		 */
		static String fieldEditorMisraFile(IProject project, String check, String selection) {
			org.eclipse.swt.widgets.List tools = fieldEditorMisraChosen(project, check, selection);
			Shell dialog = tools.getShell();
			Composite box = TestToolchains.find(tools.getParent(), Label.class, "Misra Display File").getParent(); //$NON-NLS-1$
			StringBuilder printed = new StringBuilder(TestToolchains.all(box, Button.class).stream().map(b -> b.getText() + "=" + b.isEnabled()).toList().toString()); //$NON-NLS-1$
			fieldEditorInDialog(dialog, shell -> {
				org.eclipse.swt.widgets.Tree tree = TestToolchains.find(shell, org.eclipse.swt.widgets.Tree.class, null);
				org.eclipse.swt.widgets.TreeItem demo = Arrays.stream(tree.getItems()).filter(item -> project.getName().equals(item.getText())).findFirst().get();
				Event expand = new Event();
				expand.item = demo;
				tree.notifyListeners(SWT.Expand, expand);
				demo.setExpanded(true);
				org.eclipse.swt.widgets.TreeItem file = Arrays.stream(demo.getItems()).filter(item -> ".project".equals(item.getText())).findFirst().get(); //$NON-NLS-1$
				tree.setSelection(file);
				Event select = new Event();
				select.item = file;
				tree.notifyListeners(SWT.Selection, select);
				printed.append(" CHOOSER ").append(shell.getText()); //$NON-NLS-1$
				TestToolchains.press(TestToolchains.find(shell, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
			});
			TestToolchains.press(TestToolchains.find(box, Button.class, "Workspace...")); //$NON-NLS-1$
			printed.append(" RETURNED ").append(TestToolchains.find(box, Text.class, null).getText()); //$NON-NLS-1$
			TestToolchains.press(TestToolchains.find(dialog, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
			return printed.toString();
		}

		/** Presses Enable all on the Library Generator's Tool Settings and then Cancel; the header check boxes shown after the press, each name=checked. */
		static String fieldEditorEnableAll(IProject project) {
			org.eclipse.swt.widgets.List tools = MakeProject.toolSettings(project, "Library Generator"); //$NON-NLS-1$
			TestToolchains.press(TestToolchains.find(tools.getParent(), Button.class, "Enable all")); //$NON-NLS-1$
			String heads = TestToolchains.all(tools.getParent(), Button.class).stream().filter(b -> b.getText().startsWith("Head ")) //$NON-NLS-1$
					.map(b -> b.getText() + "=" + b.getSelection()).toList().toString(); //$NON-NLS-1$
			TestToolchains.press(TestToolchains.find(tools.getShell(), Button.class, Integer.valueOf(IDialogConstants.CANCEL_ID)));
			return heads;
		}

		/** Chooses the MISRA-C check and rule selection on the Compiler's Tool Settings, each applied, and opens them again; the list of the tools. */
		static org.eclipse.swt.widgets.List fieldEditorMisraChosen(IProject project, String check, String selection) {
			MakeProject.setOnToolSettingsTab(project, "Compiler", "Check Source By Misra C", check); //$NON-NLS-1$ //$NON-NLS-2$
			MakeProject.setOnToolSettingsTab(project, "Compiler", "Misra Display Rule", selection); //$NON-NLS-1$ //$NON-NLS-2$
			return fieldEditorPage(project, "Compiler"); //$NON-NLS-1$
		}

		/** Opens the project's build settings page on the tool's options with the Tool Settings tab shown, so that a field's warning can show; the list of the tools. */
		static org.eclipse.swt.widgets.List fieldEditorPage(IProject project, String tool) {
			org.eclipse.swt.widgets.List tools = MakeProject.toolSettings(project, tool);
			TabFolder folder = TestToolchains.find(tools.getShell(), TabFolder.class, null);
			folder.setSelection(Arrays.stream(folder.getItems()).filter(item -> "Tool Settings".equals(item.getText())).findFirst().get()); //$NON-NLS-1$
			return tools;
		}

		/** The text of the warning that the field editor held by the box shows, null when it shows none. */
		static String fieldEditorWarning(Composite box) {
			try {
				Class<?> type = box.getData().getClass();
				while (Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals("warningDecoration"))) { //$NON-NLS-1$
					type = type.getSuperclass();
				}
				java.lang.reflect.Field field = type.getDeclaredField("warningDecoration"); //$NON-NLS-1$
				field.setAccessible(true);
				org.eclipse.jface.fieldassist.ControlDecoration warning = (org.eclipse.jface.fieldassist.ControlDecoration) field.get(box.getData());
				return warning.isVisible() ? warning.getDescriptionText() : null;
			} catch (ReflectiveOperationException e) {
				return e.toString();
			}
		}

		/** The rows of the table: each one's first two columns' texts. */
		static List<String> fieldEditorRows(Table table) {
			return Arrays.stream(table.getItems()).map(i -> (i.getText(0) + " " + i.getText(1)).trim()).toList(); //$NON-NLS-1$
		}

		/** Edits the cell of the item's column as a double click does, types the value into its editor and presses Enter. */
		static void fieldEditorCell(Table table, TableItem item, int column, String value) {
			table.setSelection(item);
			Rectangle bounds = item.getBounds(column);
			Event click = new Event();
			click.x = bounds.x + bounds.width / 2;
			click.y = bounds.y + bounds.height / 2;
			click.button = 1;
			click.count = 2;
			table.notifyListeners(SWT.MouseDoubleClick, click);
			Text editor = TestToolchains.all(table, Text.class).stream().filter(Control::isVisible).findFirst().get();
			editor.setText(value);
			editor.notifyListeners(SWT.DefaultSelection, new Event());
		}

		/**
		 * Runs the action on the dialog that the owner's next modal dialog opens, once the dialog's event loop runs (the
		 * timer may fire while the shell opens, before its layout: the action waits for the loop's async messages).
		 */
		static void fieldEditorInDialog(Shell owner, java.util.function.Consumer<Shell> action) {
			Display display = owner.getDisplay();
			display.timerExec(200, () -> {
				Shell shell = Stream.of(display.getShells()).filter(s -> s.getParent() == owner && s.isVisible()).findFirst().orElse(null);
				if (shell == null) {
					fieldEditorInDialog(owner, action);
				} else {
					display.asyncExec(() -> {
						try {
							action.accept(shell);
						} catch (RuntimeException e) {
							e.printStackTrace(System.out);
							shell.close();
						}
					});
				}
			});
		}
	}

	/** The content of the file of the build folder that the build printed first under that name. */
	/**
	 * The words of a printed subcommand file (after FILE and its name, but the converter's -input=), once User Before's
	 * -BEFORE_X is seen to be the first of them and there once.
	 */
	private static List<String> userBeforeFirstOnce(String printed, String name) {
		List<String> words = Arrays.stream(file(printed, name).split("\n\n")[0].split("\\s+")).skip(2).filter(w -> !w.startsWith("-input=")).toList(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue("-BEFORE_X".equals(words.get(0)) && Collections.frequency(words, "-BEFORE_X") == 1, name + " " + words); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return words;
	}

	private static String file(String printed, String name) {
		String file = printed.substring(printed.indexOf("FILE " + name + "\n")); //$NON-NLS-1$ //$NON-NLS-2$
		return file.substring(0, file.indexOf("\nFILE ")); //$NON-NLS-1$
	}

	/**
	 * A GCC RX project built as a user builds it across a change and a restart: a second source excluded from the build in
	 * all configurations is neither compiled nor linked, and included again it is both; with the whole source folder excluded,
	 * the build says there is nothing to build and runs no tool; its compiler (a script writing its command
	 * line into the object) compiles the object again with the macro set on the Tool Settings tab, and, after the program
	 * started again on the workspace with no new registration (the object removed), once more with that macro.
	 */
	@Test
	void gccRxProjectRebuildsAfterAChangeAndARestart() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addDeviceList(bundle, "rx", GccLlvmAsspProjectStartTest.RX_DEVICES); //$NON-NLS-1$
		Path toolchain = TestToolchains.install(dir, "gccrx", "rx-elf-gcc", "rx-elf-gcc (GCC_Build_20240304) 8.3.0.202311-GNURX 20230301"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = bundle.start(dir, "-Dlaunch.toolchain=" + toolchain + " -Dlaunch.wizard=com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages.RXProjectWizard" //$NON-NLS-1$ //$NON-NLS-2$
				+ " -Dlaunch.setting=Source|second.c;Exclude|src/second.c|true;Build;Exclude|src/second.c|false;Exclude|src|true;Build;Exclude|src|false;Compiler|Macro+defines|MYDEF=1", 300); //$NON-NLS-1$
		// the object the registered compiler wrote: its command line
		String compiled = "FILE src/demo.o\n" + toolchain + "/"; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.substring(0, printed.indexOf("REBUILT ")).contains(compiled), printed); //$NON-NLS-1$
		// a second source excluded from the build is neither compiled nor linked; included again, it is both
		String excluded = printed.substring(printed.indexOf("BETWEEN "), printed.lastIndexOf("BETWEEN ")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(excluded.contains(compiled) && !file(excluded, "makefile").contains("second") && !file(excluded, "demo.elf").contains("second"), excluded); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// with its whole source folder excluded, the console says there is nothing to build, and no tool runs
		String console = printed.substring(printed.lastIndexOf("BETWEEN "), printed.indexOf("\nFILE ", printed.lastIndexOf("BETWEEN "))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(console.contains("Nothing to build for project demo") && !console.contains("make ") && !console.contains(toolchain.toString()), console); //$NON-NLS-1$ //$NON-NLS-2$
		String rebuilt = printed.substring(printed.indexOf("REBUILT ")); //$NON-NLS-1$
		assertTrue(rebuilt.contains(compiled) && rebuilt.substring(rebuilt.indexOf(compiled)).split("\n")[1].contains(" -DMYDEF=1 "), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(rebuilt.contains("FILE src/second.o\n") && rebuilt.substring(rebuilt.indexOf("FILE demo.elf\n")).split("\n")[1].endsWith(" src/demo.o src/second.o"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Files.delete(dir.resolve("ws/demo/HardwareDebug/src/demo.o")); // so that the build after the restart compiles it //$NON-NLS-1$
		String restarted = bundle.start(dir, null, 120);
		assertTrue(restarted.contains(compiled) && restarted.substring(restarted.indexOf(compiled)).split("\n")[1].contains(" -DMYDEF=1 "), restarted); //$NON-NLS-1$ //$NON-NLS-2$
		// the Debug Configurations dialog shows the wizard's hardware debug configuration on the probe and the list's device
		assertTrue(restarted.contains("REOPENED [Debug Probe, R5F565NE] error=null enabled=true"), restarted); //$NON-NLS-1$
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

	/**
	 * Writes a common project file of a project "imported" (as the compiler's IDE writes it) with one
	 * source, for the import: the compiler and device, a compile option.
	 */
	private void csProject(String compiler, String version, String device, String series, String option) throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("cs/src")).resolve("main.c"), "int main(void) { return IMPORTED; }\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Files.writeString(dir.resolve("cs/imported.rcpc"), """
				<?xml version="1.0" encoding="UTF-8"?>
				<CommonProject Version="1.00">
				  <Project BaseDirectory="" Name="imported" Type="Application">
				    <Toolchain Name="%s" Version="%s"/>
				    <Device Category="" Name="%s" Series="%s"/>
				    <File>src\\main.c</File>
				    <BuildMode Active="true" Name="HardwareDebug">
				      <Options Kind="Compile"><Option>%s</Option></Options>
				    </BuildMode>
				  </Project>
				</CommonProject>
				""".formatted(compiler, version, device, series, option)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static TestBundle bundle() throws Exception {
		return new TestBundle("launch.mbtest").require("org.eclipse.core.resources", "com.velrator.cdt.core", "org.eclipse.debug.core", "org.eclipse.debug.ui") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				.startup(MakeProject.class).classes(TestToolchains.class, NewProjectWizard.class, SentCommands.class);
	}

	/**
	 * Installs the compiler, starts the workbench with the bundle, makes the project through the
	 * wizard, builds it and exports it as a common project file; with settings (TOOL|OPTION|VALUE,
	 * '+' for a space, several joined by ';', Build for a build between them, Active|NAME to set
	 * that configuration active) those options are first set on the Tool
	 * Settings tab and the project built again; then imports the common project file the test wrote (if any;
	 * else a restart with -Dlaunch.export imports the exported one); with debug (a launch type: gdbremote, or simulator,
	 * for which Debug is checked on the wizard's configuration page), first opens its debug configuration of that type in
	 * the Debug Configurations dialog and launches it from there.
	 * Returns what was printed.
	 */
	private String make(TestBundle bundle, String compiler, String version, String wizard, String setting, String debug) throws Exception {
		Path toolchain = TestToolchains.install(dir, compiler, version);
		Path imported = dir.resolve("cs/imported.rcpc"); //$NON-NLS-1$
		return bundle.start(dir, "-Dlaunch.toolchain=" + toolchain + " -Dlaunch.wizard=" + WIZARDS + wizard //$NON-NLS-1$ //$NON-NLS-2$
				+ (Files.exists(imported) ? " -Dlaunch.import=" + imported : "") //$NON-NLS-1$ //$NON-NLS-2$
				+ (setting == null ? "" : " -Dlaunch.setting=" + setting) + " -Dlaunch.export=true" + (debug == null ? "" : " -Dlaunch.debug=" + debug) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ ("ccrx".equals(compiler) ? " -Dlaunch.reopen=true" : ""), 300); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * The test bundle's startup hook: registers the compiler, makes the project through the wizard
	 * (pressing Finish), lists the project's property pages, builds the project and prints the
	 * wizard's pages and dialogs, the build console and the build folder's files; given -Dlaunch.changeDevice, changes the
	 * project's device to that one (Project > Change Device...); given
	 * -Dlaunch.setting, sets that option on the Tool Settings tab and prints the next build too;
	 * given -Dlaunch.export, prints the common project file that File > Export writes of it, then
	 * imports the common project file of -Dlaunch.import (the exported one when there is none, after
	 * a restart); started without a toolchain (again on the workspace), it edits src/demo.c and builds the project
	 * (and with -Dlaunch.export, imports the exported file).
	 */
	public static class MakeProject implements IStartup {

		@Override
		public void earlyStartup() {
			if (System.getProperty("launch.toolchain") == null) { // started again on the workspace: edits a source, builds the project only //$NON-NLS-1$
				try {
					ResourcesPlugin.getWorkspace().getRoot().getProject("demo").getFile("src/demo.c").appendContents(new ByteArrayInputStream("\n".getBytes()), true, true, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} catch (CoreException e) {
					e.printStackTrace();
				}
				System.out.println("RESTARTED " + build(ResourcesPlugin.getWorkspace().getRoot().getProject("demo"))); //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println("REOPENED" + reopen()); //$NON-NLS-1$
				if (Boolean.getBoolean("launch.export")) { //$NON-NLS-1$
					importAndBuild(moveExported(ResourcesPlugin.getWorkspace().getRoot().getProject("demo"))); //$NON-NLS-1$
				}
				Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
				return;
			}
			System.out.println("REGISTERED " + TestToolchains.register(System.getProperty("launch.toolchain"))); //$NON-NLS-1$ //$NON-NLS-2$
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
			Display.getDefault().syncExec(() -> {
				try {
					NewProjectWizard wizard = new NewProjectWizard(System.getProperty("launch.wizard"), project.getName()); //$NON-NLS-1$
					if ("simulator".equals(System.getProperty("launch.debug"))) { //$NON-NLS-1$ //$NON-NLS-2$
						System.out.println("DEBUGGERS " + check(wizard, "Create Debug Configuration")); //$NON-NLS-1$ //$NON-NLS-2$
					}
					if (String.valueOf(System.getProperty("launch.setting")).contains("Active|Release")) { // Release checked on the configuration page too //$NON-NLS-1$ //$NON-NLS-2$
						Button release = TestToolchains.find(wizard.next(Label.class, "Create Release Configuration").getParent(), Button.class, null); //$NON-NLS-1$
						release.setSelection(true);
						TestToolchains.press(release);
					}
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
			if (System.getProperty("launch.debug") != null) { //$NON-NLS-1$
				System.out.println("DEBUGGED " + debug(project, System.getProperty("launch.debug"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (System.getProperty("launch.changeDevice") != null) { //$NON-NLS-1$
				System.out.println("CHANGED DEVICE " + changeDevice(project, System.getProperty("launch.changeDevice"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			String setting = System.getProperty("launch.setting"); //$NON-NLS-1$
			if (setting != null) {
				for (String each : setting.split(";")) { //$NON-NLS-1$
					if ("Build".equals(each)) { // the project built between two settings //$NON-NLS-1$
						System.out.println("BETWEEN " + build(project)); //$NON-NLS-1$
						continue;
					}
					if (each.startsWith("Source|") || each.startsWith("Log|")) { // a source added to src; the build log kept or not, in the build folder //$NON-NLS-1$ //$NON-NLS-2$
						sourceOrLog(project, each.split("\\|")); //$NON-NLS-1$
						continue;
					}
					if (each.startsWith("Exclude|")) { // Exclude from Build of a file or folder of the project in all configurations (true), or included again //$NON-NLS-1$
						exclude(project, each.split("\\|")); //$NON-NLS-1$
						continue;
					}
					if (each.startsWith("Active|")) { // Project > Build Configurations > Set Active: the configuration shown and built //$NON-NLS-1$
						ICProjectDescription description = CCorePlugin.getDefault().getProjectDescription(project, true);
						description.setActiveConfiguration(description.getConfigurationByName(each.substring(7)));
						continue;
					}
					String[] toolOptionValue = each.replace('+', ' ').split("\\|"); //$NON-NLS-1$
					Display.getDefault().syncExec(() -> setOnToolSettingsTab(project, toolOptionValue[0], toolOptionValue[1], toolOptionValue[2]));
				}
				System.out.println("REBUILT " + build(project)); //$NON-NLS-1$
			}
			if (Boolean.getBoolean("launch.reopen")) { //$NON-NLS-1$
				System.out.println("CLOSED AND OPENED " + closeAndOpen(project) + " " + build(project)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (Boolean.getBoolean("launch.export")) { //$NON-NLS-1$
				Display.getDefault().syncExec(() -> System.out.println("EXPORTED " + export(project))); //$NON-NLS-1$
			}
			if (System.getProperty("launch.import") != null) { // else the exported file is imported after a restart //$NON-NLS-1$
				importAndBuild(Path.of(System.getProperty("launch.import"))); //$NON-NLS-1$
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/**
		 * Closes the project as Project > Close Project does with it selected in the Project Explorer,
		 * then opens it as Project > Open Project does; returns whether its .cproject is as before.
		 */
		static boolean closeAndOpen(IProject project) {
			try {
				Path settings = project.getFile(".cproject").getLocation().toFile().toPath(); //$NON-NLS-1$
				byte[] before = Files.readAllBytes(settings);
				for (String command : new String[] { "org.eclipse.ui.project.closeProject", "org.eclipse.ui.project.openProject" }) { //$NON-NLS-1$ //$NON-NLS-2$
					Display.getDefault().syncExec(() -> {
						try {
							((ISetSelectionTarget) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
									.showView("org.eclipse.ui.navigator.ProjectExplorer")).selectReveal(new StructuredSelection(project)); //$NON-NLS-1$
							PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					});
					for (int i = 0; i < 600 && project.isOpen() != command.endsWith("openProject"); i++) { //$NON-NLS-1$
						Thread.sleep(100);
					}
					ResourcesPlugin.getWorkspace().run(monitor -> { /* the command's job is done */ }, project, 0, null);
				}
				return project.isOpen() && Arrays.equals(before, Files.readAllBytes(settings));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		/**
		 * Project > Change Device... with the project selected in the Project Explorer: types the device's full name in the
		 * wizard's target device field and presses Next and Finish; returns the wizard's pages and dialogs and, before and after,
		 * the project's debug configurations, each by its name and the target device and debug hardware its file holds.
		 */
		static String changeDevice(IProject project, String device) {
			StringBuilder printed = new StringBuilder(" before=" + debugConfigurations(project)); //$NON-NLS-1$
			Display.getDefault().asyncExec(() -> {
				try {
					((ISetSelectionTarget) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.showView("org.eclipse.ui.navigator.ProjectExplorer")).selectReveal(new StructuredSelection(project)); //$NON-NLS-1$
					PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.velrator.cdt.build.ui.commands.changeDevice", null); //$NON-NLS-1$
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			});
			for (int i = 0; i < 600 && printed.indexOf(" finished=") < 0; i++) {
				Display.getDefault().syncExec(() -> {
					for (Shell shell : Display.getDefault().getShells()) {
						StyledText field = shell.getData() instanceof WizardDialog && shell.isVisible() ? TestToolchains.find(shell, StyledText.class, null) : null;
						if (field != null && !field.getText().isEmpty()) { // the devices are loaded, the project's device shown
							NewProjectWizard wizard = NewProjectWizard.shown(null);
							field.setText(device);
							printed.append(" finished=" + wizard.finish() + " " + wizard.pages + " " + wizard.dialogs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							wizard.close();
							return;
						}
					}
				});
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
			return printed.append(" after=" + debugConfigurations(project)).toString(); //$NON-NLS-1$
		}

		/** The project's debug configurations, by name, with the target device and debug hardware of each one's file. */
		static List<String> debugConfigurations(IProject project) {
			List<String> found = new ArrayList<>();
			try {
				for (ILaunchConfiguration c : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations()) {
					if (project.getName().equals(c.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
						String file = Files.readString(c.getLocation().toFile().toPath());
						StringBuilder line = new StringBuilder(c.getName());
						for (String key : new String[] { "targetDevice", "jtagDeviceId" }) { //$NON-NLS-1$ //$NON-NLS-2$
							java.util.regex.Matcher value = java.util.regex.Pattern.compile("key=\"com.velrator.cdt.core." + key + "\" value=\"([^\"]*)\"").matcher(file); //$NON-NLS-1$ //$NON-NLS-2$
							line.append(' ').append(value.find() ? value.group(1) : null);
						}
						found.add(line.toString());
					}
				}
			} catch (Exception e) {
				found.add(e.toString());
			}
			Collections.sort(found);
			return found;
		}

		/** The simulator debug configurations, each by its name and debug server. */
		static List<String> simulatorConfigurations() {
			List<String> found = new ArrayList<>();
			try {
				ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
				for (ILaunchConfiguration c : manager.getLaunchConfigurations(manager.getLaunchConfigurationType("com.velrator.cdt.launch.dsf.simulator.launchConfigurationType"))) { //$NON-NLS-1$
					found.add(c.getName() + " " + c.getAttribute("com.velrator.cdt.core.jtagDeviceId", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
			return found;
		}

		/** Presses Next up to the page with the configuration item of that label, checks it and returns its debugger list. */
		static List<String> check(NewProjectWizard wizard, String item) {
			Label label = wizard.next(Label.class, item);
			Button check = TestToolchains.find(label.getParent(), Button.class, null);
			check.setSelection(true);
			TestToolchains.press(check);
			return List.of(TestToolchains.find(label.getParent(), Combo.class, null).getItems());
		}

		/** Imports the common project file, prints the simulator debug configurations the import made, builds the project made of it and prints its option values. */
		static void importAndBuild(Path file) {
			List<String> simulators = simulatorConfigurations();
			Display.getDefault().syncExec(() -> System.out.println("IMPORTED " + importCommonProjectFile(file))); //$NON-NLS-1$
			List<String> made = simulatorConfigurations();
			made.removeAll(simulators);
			System.out.println("SIMULATOR CONFIGURATIONS " + made); //$NON-NLS-1$
			for (IProject imported : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
				if (file.getParent().equals(imported.getLocation().toFile().toPath())) {
					System.out.println("REIMPORTED " + build(imported)); //$NON-NLS-1$
					try (Stream<String> lines = Files.lines(file.resolveSibling(".cproject"))) { //$NON-NLS-1$
						System.out.println("SETTINGS " + lines.filter(l -> l.contains("<option ") && l.contains(" value=")).toList()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Opens the project's build settings page as Properties does, selects the tool on its Tool
		 * Settings tab, prints its fields, sets the value of the option (checks or unchecks its check box, chooses it in
		 * the choice field after the option's name, or types it into its text field, a list's
		 * entries one a line for each ','), presses Apply, prints the fields again and presses OK; with no option, presses
		 * the button of the value (OK or Cancel).
		 */
		static void setOnToolSettingsTab(IProject project, String tool, String option, String value) {
			org.eclipse.swt.widgets.List tools = toolSettings(project, tool);
			Shell dialog = tools.getShell();
			System.out.println("FIELDS " + tool + " " + fields(tools.getParent())); //$NON-NLS-1$ //$NON-NLS-2$
			if (option.isEmpty()) { // only viewed: closed with OK or Cancel
				TestToolchains.press(TestToolchains.find(dialog, Button.class, Integer.valueOf("OK".equals(value) ? IDialogConstants.OK_ID : IDialogConstants.CANCEL_ID))); //$NON-NLS-1$
				return;
			}
			Button check = TestToolchains.find(tools.getParent(), Button.class, option);
			if (check != null) {
				check.setSelection(Boolean.parseBoolean(value));
				check.notifyListeners(SWT.Selection, new Event());
			} else {
				Label label = TestToolchains.find(tools.getParent(), Label.class, option);
				List<Control> fields = List.of(label.getParent().getChildren());
				Control field = fields.get(fields.indexOf(label) + 1);
				if (field instanceof Combo choice) {
					choice.setText(value);
					choice.notifyListeners(SWT.Selection, new Event());
				} else {
					((Text) field).setText((field.getStyle() & SWT.MULTI) != 0 ? value.replace(',', '\n') : value);
					field.notifyListeners(SWT.KeyUp, new Event()); // the key's release, on which a field editor reads its text
				}
			}
			TestToolchains.press(TestToolchains.find(dialog, Button.class, "&Apply")); //$NON-NLS-1$
			System.out.println("APPLIED " + tool + " " + fields(tools.getParent())); //$NON-NLS-1$ //$NON-NLS-2$
			TestToolchains.press(TestToolchains.find(dialog, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
		}

		/** Opens the project's build settings page as Properties does and shows the tool's options on its Tool Settings tab; the list of the tools. */
		static org.eclipse.swt.widgets.List toolSettings(IProject project, String tool) {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, project, BUILD_SETTINGS, new String[] { BUILD_SETTINGS }, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			org.eclipse.swt.widgets.List tools = TestToolchains.find(dialog.getShell(), org.eclipse.swt.widgets.List.class, tool);
			tools.select(tools.indexOf(tool));
			tools.notifyListeners(SWT.Selection, new Event());
			return tools;
		}

		/** The names of the fields shown on the Tool Settings tab, each disabled one followed by " (disabled)". */
		static List<String> fields(Composite tab) {
			List<String> names = new ArrayList<>();
			for (Control control : TestToolchains.all(tab, Control.class)) {
				List<Control> siblings = List.of(control.getParent().getChildren());
				Control field = control instanceof Label ? siblings.get(siblings.indexOf(control) + 1) : control;
				if (control instanceof Label || control instanceof Button) {
					names.add(((control instanceof Label l) ? l.getText() : ((Button) control).getText()) + (field.isEnabled() ? "" : " (disabled)")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			return names;
		}

		/**
		 * Opens the project's build settings page as Properties does, prints its tabs, shows the first
		 * tab of that name, checks or unchecks its check box of that text and presses OK.
		 */
		static void checkOnTab(IProject project, String tab, String box, String value) {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, project, BUILD_SETTINGS, new String[] { BUILD_SETTINGS }, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			TabFolder folder = TestToolchains.find(dialog.getShell(), TabFolder.class, null);
			System.out.println("TABS " + Arrays.stream(folder.getItems()).map(TabItem::getText).toList()); //$NON-NLS-1$
			TabItem item = Arrays.stream(folder.getItems()).filter(each -> tab.equals(each.getText())).findFirst().get();
			folder.setSelection(item);
			Button check = TestToolchains.find((Composite) item.getControl(), Button.class, box);
			check.setSelection(Boolean.parseBoolean(value));
			check.notifyListeners(SWT.Selection, new Event());
			TestToolchains.press(TestToolchains.find(dialog.getShell(), Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
		}

		/**
		 * Opens the debug configuration of the launch type (gdbremote, simulator) that the wizard made in the Debug Configurations
		 * dialog as Run > Debug Configurations... does, shows its Debugger tab and, with the program
		 * in place, presses Debug; returns the configuration's name, the tab's probe and device, the
		 * dialog's error message, whether Debug was enabled and the launch it started (terminated);
		 * for a hardware debug one, then again, the Build Settings tab of a new hardware debug configuration on a launch target, and
		 * the Debugger tab of a hardware debug configuration made with the dialog's New.
		 */
		static String debug(IProject project, String type) {
			StringBuilder printed = new StringBuilder();
			try {
				ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
				ILaunchConfiguration config = manager.getLaunchConfigurations(
						manager.getLaunchConfigurationType("com.velrator.cdt.launch.dsf." + type + ".launchConfigurationType"))[0]; //$NON-NLS-1$ //$NON-NLS-2$
				Path program = project.getLocation().toFile().toPath().resolve(config.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "")); //$NON-NLS-1$ //$NON-NLS-2$
				// an ELF header (32 bit, little endian, executable) with nothing behind it
				byte[] elf = new byte[52];
				System.arraycopy(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 }, 0, elf, 0, 7);
				elf[16] = 2;
				elf[40] = 52;
				Files.write(Files.createDirectories(program.getParent()).resolve(program.getFileName()), elf);
				// the commands that connect GDB to the probe's server, as each launch's command control sends them
				List<String> sent = java.util.Collections.synchronizedList(new ArrayList<>());
				SentCommands.listen(sent);
				java.util.function.Supplier<List<String>> remote = () -> new ArrayList<>(sent).stream().filter(c -> c.startsWith("target remote")).toList(); //$NON-NLS-1$
				Display.getDefault().syncExec(() -> {
					try {
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.velrator.cdt.debug.visualexpression.views.VisualExpressionView"); //$NON-NLS-1$
					} catch (Exception e) {
						e.printStackTrace(System.out);
					}
				});
				printed.append(config.getName()).append(inDialog(config, "com.velrator.cdt.launch.dsf.gdbremote.ui.debuggertab", true)); //$NON-NLS-1$
				// launched, connected, terminated with the Visual Expressions view open; then (hardware debug) Debug in the dialog again
				boolean hardware = "gdbremote".equals(type); //$NON-NLS-1$
				for (int launches = 1; launches <= (hardware ? 2 : 1); launches++) {
					for (int i = 0; i < 300 && (manager.getLaunches().length == 0 || remote.get().size() < launches); i++) {
						Thread.sleep(100);
					}
					for (ILaunch launch : manager.getLaunches()) {
						printed.append(" launched=" + launch.getLaunchConfiguration().getName() + " " + launch.getLaunchMode() + " " + remote.get()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						launch.terminate();
						for (int i = 0; i < 300 && !launch.isTerminated(); i++) {
							Thread.sleep(100);
						}
						printed.append(" terminated=" + launch.isTerminated()); //$NON-NLS-1$
						manager.removeLaunch(launch);
					}
					if (launches == 1 && hardware) {
						printed.append(" again").append(inDialog(config, "com.velrator.cdt.launch.dsf.gdbremote.ui.debuggertab", true)); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				if (!hardware) {
					return printed.toString();
				}
				ILaunchConfigurationWorkingCopy targeted = manager.getLaunchConfigurationType("com.velrator.cdt.launch.dsf.gdbremote.targeted.launchConfigurationType") //$NON-NLS-1$
						.newInstance(null, "targeted"); //$NON-NLS-1$
				targeted.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName()); //$NON-NLS-1$
				printed.append("\nTARGETED").append(inDialog(targeted.doSave(), "com.velrator.cdt.launch.dsf.gdbremote.ui.cmaketab", false)); //$NON-NLS-1$ //$NON-NLS-2$
				printed.append("\nNEW").append(inDialog(config.getType(), "com.velrator.cdt.launch.dsf.gdbremote.ui.debuggertab", false)); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				printed.append(trace);
			}
			return printed.toString();
		}

		/** The Debugger tab of the project's hardware debug configuration in the Debug Configurations dialog, closed again. */
		static String reopen() {
			try {
				ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
				return inDialog(manager.getLaunchConfigurations(manager.getLaunchConfigurationType("com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"))[0], //$NON-NLS-1$
						"com.velrator.cdt.launch.dsf.gdbremote.ui.debuggertab", false); //$NON-NLS-1$
			} catch (Exception e) {
				return e.toString();
			}
		}

		/**
		 * Opens the Debug Configurations dialog on the configuration (on a configuration type: presses
		 * New there), shows the tab and returns its fields' texts, the dialog's error message and
		 * whether Debug is enabled; presses Debug if asked to, else Close.
		 */
		static String inDialog(Object config, String tabId, boolean debug) {
			StringBuilder printed = new StringBuilder();
			Display display = Display.getDefault();
			Shell window = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			display.asyncExec(() -> DebugUITools.openLaunchConfigurationDialogOnGroup(window, new StructuredSelection(config), IDebugUIConstants.ID_DEBUG_LAUNCH_GROUP));
			// waits for the dialog without running events: a syncExec run before the open would wait in the dialog's own loop
			for (int i = 0; i < 600 && !display.syncCall(() -> Stream.of(display.getShells()).anyMatch(s -> s.getData() instanceof ILaunchConfigurationDialog)); i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
			display.syncExec(() -> {
				while (display.readAndDispatch()) {
					// the dialog's first selection and its tabs
				}
				Shell shell = Stream.of(display.getShells()).filter(s -> s.getData() instanceof ILaunchConfigurationDialog).findFirst().get();
				if (config instanceof ILaunchConfigurationType) {
					ToolItem create = Stream.of(TestToolchains.find(shell, ToolBar.class, null).getItems()).filter(i -> "New launch configuration".equals(i.getToolTipText())) //$NON-NLS-1$
							.findFirst().get();
					create.notifyListeners(SWT.Selection, new Event());
					while (display.readAndDispatch()) {
						// the new configuration's tabs
					}
				}
				ILaunchConfigurationDialog dialog = (ILaunchConfigurationDialog) shell.getData();
				for (ILaunchConfigurationTab tab : dialog.getTabs()) {
					if (tabId.equals(((AbstractLaunchConfigurationTab) tab).getId())) {
						dialog.setActiveTab(tab);
						printed.append(' ').append(texts((Composite) tab.getControl(), new ArrayList<>()));
					}
				}
				Button launch = TestToolchains.find(shell, Button.class, Integer.valueOf(IDialogConstants.CLIENT_ID + 1));
				printed.append(" error=" + ((TitleAreaDialog) dialog).getErrorMessage() + " enabled=" + launch.isEnabled()); //$NON-NLS-1$ //$NON-NLS-2$
				if (debug) {
					TestToolchains.press(launch);
				} else {
					display.asyncExec(() -> TestToolchains.press(TestToolchains.find(shell, Button.class, Integer.valueOf(IDialogConstants.CLIENT_ID + 2))));
				}
			});
			// Close asks whether to save what the tabs' update (a delayed job) changed, if it ran: No
			display.syncExec(() -> {
				while (display.readAndDispatch()) {
					// the dialog closes, or asks
				}
				Stream.of(display.getShells()).filter(s -> s.getData() instanceof MessageDialog)
						.forEach(s -> TestToolchains.press(TestToolchains.find(s, Button.class, Integer.valueOf(1))));
			});
			return printed.toString();
		}

		/** The texts of the choice and text fields under the parent. */
		private static List<String> texts(Composite parent, List<String> texts) {
			for (Control c : parent.getChildren()) {
				if (c instanceof Combo combo) {
					texts.add(combo.getText());
				} else if (c instanceof StyledText text) {
					texts.add(text.getText());
				} else if (c instanceof Composite composite) {
					texts(composite, texts);
				}
			}
			return texts;
		}

		/**
		 * Exports the project as File > Export > Common Project File does with the project
		 * selected (its page proposes PROJECT.rcpc in the project), pressing Finish; the file written.
		 */
		static String export(IProject project) {
			try {
				IWorkbenchWizard wizard = PlatformUI.getWorkbench().getExportWizardRegistry()
						.findWizard("com.velrator.cdt.commonprojectconversion.ExportCPFWizard").createWizard(); //$NON-NLS-1$
				wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
				dialog.setBlockOnOpen(false);
				dialog.open();
				TestToolchains.press(TestToolchains.find(dialog.getShell(), Button.class, Integer.valueOf(IDialogConstants.FINISH_ID)));
				return Files.readString(project.getLocation().append(project.getName() + ".rcpc").toFile().toPath(), StandardCharsets.UTF_8); //$NON-NLS-1$
			} catch (Exception e) {
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				return trace.toString();
			}
		}

		/**
		 * Copies the exported file and the source to a folder of their own and removes the project
		 * from the workspace (its files stay); returns the copied file.
		 */
		static Path moveExported(IProject project) {
			try {
				Path from = project.getLocation().toFile().toPath();
				Path to = Files.createDirectories(from.getParent().getParent().resolve("moved/src")).getParent(); //$NON-NLS-1$
				Files.copy(from.resolve("src/demo.c"), to.resolve("src/demo.c")); //$NON-NLS-1$ //$NON-NLS-2$
				project.delete(false, true, null);
				return Files.copy(from.resolve(project.getName() + ".rcpc"), to.resolve(project.getName() + ".rcpc")); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Imports the common project file as File > Import > Common Project File does (the file
		 * typed in, Finish when the page allows it); returns the page's error message and the files
		 * in the file's folder.
		 */
		static String importCommonProjectFile(Path file) {
			try {
				IWorkbenchWizard wizard = PlatformUI.getWorkbench().getImportWizardRegistry()
						.findWizard("com.velrator.cdt.commonprojectconversion.ImportCPFWizard").createWizard(); //$NON-NLS-1$
				wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
				dialog.setBlockOnOpen(false);
				dialog.open();
				TestToolchains.find(dialog.getShell(), Text.class, null).setText(file.toString());
				Button finish = TestToolchains.find(dialog.getShell(), Button.class, Integer.valueOf(IDialogConstants.FINISH_ID));
				if (finish.isEnabled()) {
					TestToolchains.press(finish);
				}
				try (Stream<Path> files = Files.walk(file.getParent())) {
					return dialog.getCurrentPage().getErrorMessage() + " " + files.map(file.getParent()::relativize).sorted().toList(); //$NON-NLS-1$
				}
			} catch (Exception e) {
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				return trace.toString();
			}
		}

		/** Adds an empty source to the project's src folder, or keeps its build log or not (as CDT's Logging property page does), in its build folder. */
		static void sourceOrLog(IProject project, String[] set) {
			try {
				if ("Source".equals(set[0])) { //$NON-NLS-1$
					project.getFile("src/" + set[1]).create(new ByteArrayInputStream(new byte[0]), true, null); //$NON-NLS-1$
					return;
				}
				org.osgi.service.prefs.Preferences log = ((org.eclipse.cdt.internal.ui.buildconsole.BuildConsoleManager) CUIPlugin.getDefault().getConsoleManager())
						.getBuildLogPreferences(project);
				log.putBoolean("keepLog", Boolean.parseBoolean(set[1])); //$NON-NLS-1$
				log.put("logLocation", project.getFolder(ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration().getName()).getLocation() //$NON-NLS-1$
						.append("build.log").toOSString()); //$NON-NLS-1$
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Excludes the project's file or folder from the build in all configurations, or includes it again, as CDT's Exclude
		 * from Build dialog does; as a user, before and after it waits for the workspace's automatic build.
		 */
		static void exclude(IProject project, String[] set) {
			try {
				Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
				IResource resource = project.findMember(set[1]);
				ICProjectDescription description = CCorePlugin.getDefault().getProjectDescription(project, true);
				for (ICConfigurationDescription cfg : description.getConfigurations()) {
					cfg.setSourceEntries(CDataUtil.setExcluded(resource.getFullPath(), resource.getType() == IResource.FOLDER, Boolean.parseBoolean(set[2]),
							cfg.getSourceEntries()));
				}
				CCorePlugin.getDefault().setProjectDescription(project, description, false, null);
				Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
			} catch (CoreException | InterruptedException e) {
				e.printStackTrace();
			}
		}

		/** Builds the project and returns the build console and the files of its active configuration's build folder. */
		static String build(IProject project) {
			StringBuilder printed = new StringBuilder();
			try {
				project.build(IncrementalProjectBuilder.FULL_BUILD, null);
				IConsole console = CUIPlugin.getDefault().getConsoleManager().getConsole(project);
				printed.append("BUILT\n").append(console.getOutputStream()).append(console.getErrorStream()).append('\n'); //$NON-NLS-1$
				printed.append("PROBLEMS ").append(Arrays.stream(project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE)).map(m -> m.getResource().getFullPath() //$NON-NLS-1$
						+ " line " + m.getAttribute(IMarker.LINE_NUMBER, -1) + " severity " + m.getAttribute(IMarker.SEVERITY, -1) + " " + m.getAttribute(IMarker.MESSAGE, "")).toList()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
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
