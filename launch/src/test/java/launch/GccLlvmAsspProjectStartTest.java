package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Managed build projects of the GCC, LLVM and ASSP tool chains, made and built as a user does: the
 * installed compiler (a folder the test makes, whose compiler answers --version) registered on the
 * Toolchains preference page, the executable project made through its wizard on the devices the
 * test hands in, then built. The makefiles hold the compile and link lines that the parts computed
 * from the wizard's choices and the device (no compiler is run).
 */
class GccLlvmAsspProjectStartTest {

	private static final String WIZARDS = "com.velrator.cdt.managedbuild."; //$NON-NLS-1$

	@TempDir
	Path dir;

	/** An RX device list with one RXv2 device (its data for GCC RX and CC-RX). */
	static final String RX_DEVICES = """
			{ "family": "rx",
			  "devices": {
			    "R5F565NE": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
			      "packageVariants": { "DxFP": { "pinCount": 100 } },
			      "toolData": { "com.velrator.cdt.managedbuild.gcc.rx": {
			        "attributes": { "cpuType": "rx600", "hasFpu": true } },
			        "com.velrator.cdt.managedbuild.velrator.ccrx": {
			        "attributes": { "cpu": "RX600", "hasFpu": true, "rom": "-rom=D=R", "start": "B,R,SU,SI/04,PResetPRG/0FFE00000,C,D*,P*/0FFE00100" } } } } } }
			"""; //$NON-NLS-1$

	@Test
	void gccRxExecutableProjectBuilds() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addDeviceList(bundle, "rx", RX_DEVICES); //$NON-NLS-1$
		Path toolchain = TestToolchains.install(dir, "gccrx", "rx-elf-gcc", "rx-elf-gcc (GCC_Build_20240304) 8.3.0.202311-GNURX 20230301"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TestToolchains.install(dir, "gccrx", "rx-elf-objcopy", "FLASH IMAGE MADE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TestToolchains.install(dir, "gccrx", "rx-elf-size", "SIZE PRINTED"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// a choice, a list, a text (the stack usage limit, hex) and a check box set on the Tool Settings tab
		String printed = build(bundle, toolchain, "gcc.rx.ui.wizardpages.RXProjectWizard -Dlaunch.setting=Compiler|Language+standard|GNU+C99;" //$NON-NLS-1$
				+ "Compiler|Include+file+directories|inc1,inc2;Compiler|Warn+stack+usage|200;Linker|Omit+debugger+symbols|true;Library+generator|Library+type|Project-Built;" //$NON-NLS-1$
				+ "Library+generator|Library+type|Pre-Built;" //$NON-NLS-1$
				+ "Linker|Garbage+collect+sections|false;Linker|Command+file+override|All+options;Linker|Command+file+override|None;" //$NON-NLS-1$
				+ "GCC+for+Velrator+RX|Optimization+level|Optimize+for+size;Linker||Cancel;Build;Linker||OK;Build"); //$NON-NLS-1$
		// the library generator shows its fields; Pre-Built applied disables its library choice (nothing logged)
		assertTrue(printed.contains("\nAPPLIED Library generator [Select library, Library type, libstdc++ applicable, User defined compiler options, " //$NON-NLS-1$
				+ "User defined assembler options, libgcc]\n") && printed.contains("\nAPPLIED Library generator [Select library (disabled), ") //$NON-NLS-1$ //$NON-NLS-2$
				&& !printed.contains("Unhandled event loop exception"), printed); //$NON-NLS-1$
		// garbage collection is enabled beside the map file, disabled by a command file of all options
		assertTrue(printed.substring(printed.indexOf("\nFIELDS Linker [")).split("\n")[1].contains(", Map file, Garbage collect sections, ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& printed.contains(", Map file (disabled), Garbage collect sections (disabled), "), printed); //$NON-NLS-1$
		// at -Os with it saved off, the Linker viewed (whose calculator turns it on at -Os) and cancelled: the .cproject is as
		// saved and the next link without it, naming the map file; viewed and OK: the next link with it
		String cancelled = printed.substring(printed.indexOf("VIEWED Cancel"), printed.indexOf("VIEWED OK")); //$NON-NLS-1$ //$NON-NLS-2$
		String relinked = line(cancelled, "rx-elf-gcc", "-o demo.elf $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(cancelled.startsWith("VIEWED Cancel true\n") && relinked.contains(" -Os ") && relinked.contains(" -Wl,-Map,\"demo.map\" ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& !relinked.contains("--gc-sections"), cancelled); //$NON-NLS-1$
		assertTrue(line(printed.substring(printed.indexOf("VIEWED OK")), "rx-elf-gcc", "-o demo.elf $(OBJS)").contains(" -Wl,--gc-sections "), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(printed.contains("REGISTERED Found toolchain GCC for Velrator RX, version 8.3.0.202311"), printed); //$NON-NLS-1$
		// the tool chain flags: optimization and warnings the generator chose, the device's RXv2
		// architecture, the little endian data of the wizard; the compile command of the compiler
		String compile = line(printed, "rx-elf-gcc", "-c -o src/demo.o \"../src/demo.c\""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(compile.contains(" -Og -ffunction-sections ") && compile.contains(" -Wall -Wextra ") //$NON-NLS-1$ //$NON-NLS-2$
				&& compile.contains(" -misa=v2 -mlittle-endian-data "), compile); //$NON-NLS-1$
		// the libraries of the library generator's choice, the map file, garbage collected sections
		String link = line(printed, "rx-elf-gcc", "-o demo.elf $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(link.contains(" -misa=v2 ") && link.contains(" -lm -lc -lgcc -Wl,-Map,\"demo.map\" -Wl,--gc-sections "), link); //$NON-NLS-1$ //$NON-NLS-2$
		// make runs the flash image and size steps after the link, as "Create flash image" and "Print size" are checked
		assertTrue(printed.contains("rx-elf-objcopy -O srec \"demo.elf\" demo.mot\nFLASH IMAGE MADE\nrx-elf-size \"demo.elf\"\nSIZE PRINTED"), printed); //$NON-NLS-1$
		// each option set reaches the next build with its switch
		String rebuilt = printed.substring(printed.indexOf("REBUILT")); //$NON-NLS-1$
		assertTrue(line(rebuilt, "rx-elf-gcc", "-c -o src/demo.o \"../src/demo.c\"").contains(" -std=gnu99 -Iinc1 -Iinc2 -Wstack-usage=512 -c "), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(line(rebuilt, "rx-elf-gcc", "-o demo.elf $(OBJS)").contains(" -s "), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the stack usage limit's value handler adds no option: its field stays one on the compiler
		assertTrue(printed.contains("WARN STACK USAGE {Compiler=1, C++ Compiler=1}\n"), printed); //$NON-NLS-1$
	}

	@Test
	void gccRxLibraryProjectBuilds() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addDeviceList(bundle, "rx", RX_DEVICES); //$NON-NLS-1$
		String printed = build(bundle, TestToolchains.install(dir, "gccrx", "rx-elf-gcc", //$NON-NLS-1$ //$NON-NLS-2$
				"rx-elf-gcc (GCC_Build_20240304) 8.3.0.202311-GNURX 20230301"), "gcc.rx.ui.wizardpages.RXLibraryProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(line(printed, "rx-elf-gcc", "-c -o src/demo.o \"../src/demo.c\"").contains(" -misa=v2 "), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the library is the archive of the objects, made by the tool chain's target tool
		line(printed, "rx-elf-ar", "-r demo.a $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void gccRl78ExecutableProjectBuilds() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "GNU_RL78", TestDevices.xmi("GNU_RL78", "RL78/G14", "cpu", "S3", "64 pins", "R5F104LE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"<builderOptions toolName=\"\" optionName=\"cpu\" value=\"S3\"/>")); //$NON-NLS-1$
		String printed = build(bundle, TestToolchains.install(dir, "gccrl78", "rl78-elf-gcc", //$NON-NLS-1$ //$NON-NLS-2$
				"rl78-elf-gcc (GCC_Build_20240304) 8.3.0.202311-GNURL78 20230301"), "gcc.rl78.ui.wizardpages.RL78ProjectWizard -Dlaunch.setting=GCC+for+Velrator+RL78|64-bit+double|true"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("REGISTERED Found toolchain GCC for Velrator RL78, version 8.3.0.202311"), printed); //$NON-NLS-1$
		// the tool chain shows its 64-bit double option once; checked, the next compile line has its switch once
		String fields = printed.substring(printed.indexOf("\nFIELDS GCC for Velrator RL78 [")).split("\n")[1]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(fields.split("64-bit double", -1).length == 2, fields); //$NON-NLS-1$
		String recompiled = line(printed.substring(printed.indexOf("REBUILT")), "rl78-elf-gcc", "-c -o src/demo.o \"../src/demo.c\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(recompiled.split("-m64bit-doubles", -1).length == 2, recompiled); //$NON-NLS-1$
		// the device's S3 core is the G14 CPU
		String compile = line(printed, "rl78-elf-gcc", "-c -o src/demo.o \"../src/demo.c\""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(compile.contains(" -Wall -Wextra ") && compile.contains(" -mcpu=g14 "), compile); //$NON-NLS-1$
		String link = line(printed, "rl78-elf-gcc", "-o demo.elf $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(link.contains(" -mcpu=g14 "), link); //$NON-NLS-1$
	}

	@Test
	void gccRzExecutableProjectBuilds() throws Exception {
		TestBundle bundle = rzDevices(bundle());
		Path gccarm = TestToolchains.install(dir, "gccarm", "arm-none-eabi-gcc", //$NON-NLS-1$ //$NON-NLS-2$
				"arm-none-eabi-gcc (GNU Arm Embedded Toolchain 10.3-2021.10) 10.3.1 20210824 (release)"); //$NON-NLS-1$
		// the toolchain's library generator: the project creates its library generator, which the Linker page's user defined archive fields follow
		Files.createFile(gccarm.resolve("bin/arm-none-eabi-libgen")); //$NON-NLS-1$
		String printed = build(bundle, gccarm,
				"gcc.rz.ui.wizardpages.RzProjectWizard -Dlaunch.setting=Linker|Use+newlib-nano|true;Create+flash+image|Output+file+format|Raw+binary"); //$NON-NLS-1$
		assertTrue(printed.contains("REGISTERED Found toolchain GNU ARM Embedded, version 10.3.1.20210824"), printed); //$NON-NLS-1$
		// the R9A06G043's Cortex-R4F in Arm mode with its hard float ABI and FPU, the wizard's stack usage limit, the project type's macro
		String compile = line(printed, "arm-none-eabi-gcc", "-c -o src/demo.o \"../src/demo.c\""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(compile.startsWith("arm-none-eabi-gcc -mcpu=cortex-r4f -marm -mlittle-endian -mfloat-abi=hard -mfpu=vfpv3-d16 ") //$NON-NLS-1$
				&& compile.contains(" -Wstack-usage=256 ") && compile.contains(" -DRAM_BOOT "), compile); //$NON-NLS-1$ //$NON-NLS-2$
		// the project's linker script, the libraries the library page chose
		String link = line(printed, "arm-none-eabi-gcc", "-o demo.elf $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(link.startsWith("arm-none-eabi-gcc -mcpu=cortex-r4f ") && link.contains(" -lm -lc -lgcc ") //$NON-NLS-1$ //$NON-NLS-2$
				&& link.contains(" -T \"" + dir.resolve("ws/demo/generate/linker_script.ld") + "\" "), link); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the Linker page shown with nothing logged; newlib-nano checked there is all that changes on the next link line
		assertTrue(!printed.contains("!ENTRY com.velrator.cdt.managedbuild.gcc.rz ") && !printed.contains("holds no string list value"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(line(printed.substring(printed.indexOf("REBUILT")), "arm-none-eabi-gcc", "-o demo.elf $(OBJS)") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.equals(link.replace(" -o demo.elf $(OBJS)", " --specs=nano.specs -o demo.elf $(OBJS)")), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// the flash image is named by its format: the default Motorola S-record, then Raw binary chosen on the Tool Settings tab,
		// whose value handler adds the gap fill to the tool's other flags
		assertTrue(line(printed, "arm-none-eabi-objcopy", "").equals("arm-none-eabi-objcopy -O srec \"demo.elf\" demo.srec"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(line(printed.substring(printed.indexOf("REBUILT")), "arm-none-eabi-objcopy", "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.equals("arm-none-eabi-objcopy -O binary --gap-fill 0xff \"demo.elf\" demo.bin"), printed); //$NON-NLS-1$
		// the stack usage limit's value handler adds no option to the tool chain
		assertTrue(printed.contains("WARN STACK USAGE {Compiler=1}\n") && !printed.contains("Error getting CPU flags"), printed); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * File > Import > Dialog SDK Project on an SDK folder of two GNU Arm applications and a utility:
	 * without a target device the toolchain page names it missing; with the RZ device the
	 * applications get the SDK's nature, their device's build configuration for the registered
	 * toolchain and a debug configuration on the Arm probe, the utility none of them.
	 */
	@Test
	void sdkApplicationsAreImportedForTheToolchainAndDevice() throws Exception {
		Path sdk = Files.createDirectories(dir.resolve("sdk/config")).getParent(); //$NON-NLS-1$
		for (String name : new String[] { "app1", "app2", "utility" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Path project = Files.createDirectories(sdk.resolve("projects/" + name)); //$NON-NLS-1$
			boolean application = !"utility".equals(name); //$NON-NLS-1$
			Files.writeString(project.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><projectDescription><name>" + name //$NON-NLS-1$ //$NON-NLS-2$
					+ "</name><natures>" + (application ? "<nature>org.eclipse.cdt.core.cnature</nature><nature>org.eclipse.cdt.managedbuilder.core.managedBuildNature</nature>" : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "</natures></projectDescription>"); //$NON-NLS-1$
			if (application) { // its configuration named after the device, of the GNU Arm cross tool chain
				Files.writeString(project.resolve(".cproject"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cproject><storageModule moduleId=\"org.eclipse.cdt.core.settings\">" //$NON-NLS-1$
						+ "<cconfiguration id=\"" + name + ".cfg\"><storageModule moduleId=\"cdtBuildSystem\"><configuration id=\"" + name + ".cfg\" name=\"R9A06G043\">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ "<folderInfo id=\"" + name + ".cfg.\" resourcePath=\"\"><toolChain id=\"" + name + ".tc\" superClass=\"ilg.gnuarmeclipse.managedbuild.cross.toolchain.elf.debug\">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ "<option id=\"" + name + ".tc.name\" superClass=\"ilg.gnuarmeclipse.managedbuild.cross.option.toolchain.name\" value=\"GNU Tools for ARM Embedded Processors\"/>" //$NON-NLS-1$ //$NON-NLS-2$
						+ "</toolChain></folderInfo></configuration></storageModule></cconfiguration></storageModule></cproject>"); //$NON-NLS-1$
			}
		}
		Path toolchain = TestToolchains.install(dir, "gccarm", "arm-none-eabi-gcc", //$NON-NLS-1$ //$NON-NLS-2$
				"arm-none-eabi-gcc (GNU Arm Embedded Toolchain 10.3-2021.10) 10.3.1 20210824 (release)"); //$NON-NLS-1$
		String printed = rzDevices(bundle(ImportSdk.class)).start(dir, "-Dlaunch.toolchain=" + toolchain + " -Dlaunch.input=" + sdk, 300); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("FINISHED false") && printed.contains("Toolchain Settings: Application: Target Device missing."), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// imported with no error shown
		assertTrue(printed.contains("FINISHED true") && printed.substring(printed.indexOf("FINISHED true")).split("\n")[0].endsWith(" []"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		for (String name : new String[] { "app1", "app2" }) { //$NON-NLS-1$ //$NON-NLS-2$
			Path project = sdk.resolve("projects/" + name); //$NON-NLS-1$
			assertTrue(Files.readString(project.resolve(".project")).contains("<nature>com.velrator.cdt.dialogsdk.dialogsdkNature</nature>"), name); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(printed.contains("DEVICE " + name + " R9A06G043"), printed); //$NON-NLS-1$ //$NON-NLS-2$
			// the device's configuration renamed for it, the toolchain's bin folder the project's GNU Arm toolchain path
			String cproject = Files.readString(project.resolve(".cproject")); //$NON-NLS-1$
			assertTrue(cproject.contains("name=\"Debug_RAM_R9A06G043\"") && cproject.contains("value=\"R9A06G043\""), cproject); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(Files.readString(project.resolve(".settings/org.eclipse.embedcdt.managedbuild.cross.arm.core.prefs")) //$NON-NLS-1$
					.contains("=" + toolchain.resolve("bin")), name); //$NON-NLS-1$ //$NON-NLS-2$
			String launch = Files.readString(project.resolve(name + " Debug_RAM_R9A06G043.launch")); //$NON-NLS-1$
			assertTrue(launch.contains("\"com.velrator.hardwaredebug.rz.jlink\"") && launch.contains("\"R9A06G043\"") //$NON-NLS-1$ //$NON-NLS-2$
					&& launch.contains("\"Debug_RAM_R9A06G043/" + name + ".elf\""), launch); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try (var utility = Files.list(sdk.resolve("projects/utility"))) { //$NON-NLS-1$
			assertTrue(utility.map(p -> p.getFileName().toString()).toList().equals(List.of(".project")), printed); //$NON-NLS-1$
		}
		assertTrue(!Files.readString(sdk.resolve("projects/utility/.project")).contains("dialogsdk"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// started again on the workspace, each application has its configuration as the import left it
		String restarted = bundle(SdkRestarted.class).require("org.eclipse.core.variables").start(dir, null, 120); //$NON-NLS-1$
		for (String name : new String[] { "app1", "app2" }) { //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(restarted.contains("RESTARTED " + name + " [Debug_RAM_R9A06G043] R9A06G043 GNU Tools for ARM Embedded Processors " //$NON-NLS-1$ //$NON-NLS-2$
					+ toolchain.resolve("bin") + " [Tool Settings"), restarted); //$NON-NLS-1$ //$NON-NLS-2$
		}
		assertTrue(!restarted.contains("Exception"), restarted); //$NON-NLS-1$
	}

	@Test
	void llvmRiscVExecutableProjectBuilds() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "LLVM_RISCV_ASSP", TestDevices.xmi("LLVM_RISCV_ASSP", "RISC-V", "cpu", "rv32", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"64 pins", "R9A02G021", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = build(bundle, TestToolchains.install(dir, "llvmriscv", "clang", "LLVM for RISC-V 17.0.1.202312"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"llvm.riscvmcu.ui.wizardpages.RiscVLlvmProjectWizard -Dlaunch.reopen=true -Dlaunch.setting=LLVM+for+RISC-V|Inhibit+all+warnings|true;Compiler||OK;" //$NON-NLS-1$
						+ "Library+Generator|Library+Type|Project-built;Linker|Linker+script|app.ld"); //$NON-NLS-1$
		assertTrue(printed.contains("REGISTERED Found toolchain LLVM for RISC-V, version 17.0.1.202312"), printed); //$NON-NLS-1$
		// the target, ABI and the ISA the CPU page's extensions (multiply/divide, atomics) make
		String compile = line(printed, "clang", "-c -o src/demo.o \"../src/demo.c\""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(compile.startsWith("clang --target=riscv32 -mabi=ilp32 -march=rv32ima -Og -ffunction-sections "), compile); //$NON-NLS-1$
		String link = line(printed, "clang", "-o demo.elf $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(link.contains(" -march=rv32ima ") && link.contains(" -Wl,--gc-sections ") && link.contains(" -lnosys "), link); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the wizard's pre-built library (its archives set as it applies it, nosys): the library generator makes none
		assertTrue(!printed.substring(0, printed.indexOf("REBUILT")).contains("llvm-libgen"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// the linker script set on the Tool Settings tab
		assertTrue(line(printed.substring(printed.indexOf("REBUILT")), "clang", "-o demo.elf $(OBJS)").contains(" -T app.ld "), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the project-built library applied on the Tool Settings tab tells the library type's value handler, which sets
		// its archives for the next build: the library generator's libdemo.a, searched in the build folder; kept after reopening
		String rebuilt = printed.substring(printed.indexOf("REBUILT"), printed.indexOf("REOPENED")); //$NON-NLS-1$ //$NON-NLS-2$
		String relinked = line(rebuilt, "clang", "-o demo.elf $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(relinked.contains(" -L\"" + dir.resolve("ws/demo/HardwareDebug") + "\" ") && relinked.contains(" -ldemo -lnosys ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				&& line(rebuilt, "llvm-libgen", "").endsWith(" -o libdemo.a") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& line(printed.substring(printed.indexOf("REOPENED")), "clang", "-o demo.elf $(OBJS)").equals(relinked), relinked); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the wizard's all and extra warnings on the tool chain; Inhibit all warnings checked there and applied disables both,
		// the next compile line warns of nothing; the Compiler shows all its fields (up to the RISC-V Macros), nothing logged
		String settings = printed.substring(printed.indexOf("\nFIELDS "), printed.indexOf("REBUILT")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(compile.contains(" -Wall -Wextra ") && settings.contains("\nFIELDS LLVM for RISC-V [") //$NON-NLS-1$ //$NON-NLS-2$
				&& settings.split("\nFIELDS LLVM for RISC-V ")[1].split("\n")[0].contains(", Inhibit all warnings, Warnings as errors, Unused, Uninitialized, All warnings, Extra warnings, ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& settings.split("\nAPPLIED LLVM for RISC-V ")[1].split("\n")[0].contains(", All warnings (disabled), Extra warnings (disabled), ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& settings.split("\nFIELDS Compiler ")[1].split("\n")[0].endsWith(", Generate list file, Macro Defines, Macros]") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& !settings.contains("Exception"), settings); //$NON-NLS-1$
		String recompiled = line(rebuilt, "clang", "-c -o src/demo.o \"../src/demo.c\""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(recompiled.contains(" -w ") && !recompiled.contains("-Wall") && !recompiled.contains("-Wextra"), recompiled); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void llvmRiscVBuildWritesFlashImage() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "LLVM_RISCV_ASSP", TestDevices.xmi("LLVM_RISCV_ASSP", "RISC-V", "cpu", "rv32", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"64 pins", "R9A02G021", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Path toolchain = TestToolchains.install(dir, "llvmriscv", "clang", "LLVM for RISC-V 17.0.1.202312"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// llvm-objcopy writes its arguments into the image, its last argument
		TestToolchains.script(toolchain.resolve("bin/llvm-objcopy"), "for a; do :; done; echo \"$*\" > \"$a\"\n"); //$NON-NLS-1$ //$NON-NLS-2$
		String printed = build(bundle, toolchain, "llvm.riscvmcu.ui.wizardpages.RiscVLlvmProjectWizard -Dlaunch.setting=Objcopy|Output+file+format|Motorola+S-record;" //$NON-NLS-1$
				+ "Build;tab+Toolchain|Create+flash+image+(objcopy)|false"); //$NON-NLS-1$
		// "Create flash image" checked by the project generator: the Intel HEX image of the executable; S-record chosen, that image
		Path folder = dir.resolve("ws/demo/HardwareDebug"); //$NON-NLS-1$
		assertTrue(Files.readString(folder.resolve("demo.hex")).equals("-O ihex demo.elf demo.hex\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(Files.readString(folder.resolve("demo.srec")).equals("-O srec demo.elf demo.srec\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		// unchecked on the Toolchain tab: the next build makes no image
		assertTrue(!printed.substring(printed.indexOf("REBUILT")).contains("llvm-objcopy"), printed); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void llvmRl78ExecutableProjectBuilds() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "LLVM_RL78", TestDevices.xmi("LLVM_RL78", "RL78/G13", "cpu", "S2", "64 pins", "R5F100LE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"<builderOptions toolName=\"\" optionName=\"cpu\" value=\"S2\"/>")); //$NON-NLS-1$
		String printed = build(bundle, TestToolchains.install(dir, "llvmrl78", "clang", "LLVM for RL78 10.0.0.202403"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"llvm.rl78.ui.wizardpages.RL78LlvmProjectWizard"); //$NON-NLS-1$
		assertTrue(printed.contains("REGISTERED Found toolchain LLVM for RL78, version 10.0.0.202403"), printed); //$NON-NLS-1$
		// the device's S2 core, and the multiplication choice the CPU page makes for it (the MDA option of an S2 core)
		String compile = line(printed, "clang", "-c -o src/demo.o \"../src/demo.c\""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(compile.contains(" -mcpu=s2 -mdisable-mda "), compile); //$NON-NLS-1$
		String link = line(printed, "clang", "-o demo.elf $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(link.contains(" -mcpu=s2 -mdisable-mda "), link); //$NON-NLS-1$
	}

	@Test
	void asspExecutableProjectBuilds() throws Exception {
		TestBundle bundle = bundle();
		TestDevices.addTargetXmi(bundle, "ARM_RE", TestDevices.xmi("ARM_RE", "Cortex-M4", "cpu", "cortex-m4", "64 pins", "R9A06G150", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"<builderOptions toolName=\"\" optionName=\"armFamily\" value=\"cortex-m4\"/>" //$NON-NLS-1$
						+ "<builderOptions toolName=\"\" optionName=\"fpuType\" value=\"vfpv4\"/>" //$NON-NLS-1$
						+ "<builderOptions toolName=\"\" optionName=\"floatAbi\" value=\"soft\"/>")); //$NON-NLS-1$
		// a library generator in the toolchain (named as the ASSP code looks for it): the wizard offers the project-built library
		TestToolchains.install(dir, "gccarm", "arm-none-eabi-libgen.exe", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String tool : new String[] { "libgen", "objcopy", "size" }) { // the commands make runs //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			TestToolchains.install(dir, "gccarm", "arm-none-eabi-" + tool, tool.toUpperCase() + " RUN"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String printed = build(bundle, TestToolchains.install(dir, "gccarm", "arm-none-eabi-gcc", //$NON-NLS-1$ //$NON-NLS-2$
				"arm-none-eabi-gcc (GNU Arm Embedded Toolchain 10.3-2021.10) 10.3.1 20210824 (release)"), //$NON-NLS-1$
				"re.ui.wizardpages.AsspProjectWizard -Dlaunch.choice=Project-Built -Dlaunch.setting=tab+Toolchain|Create+library+generator|false;" //$NON-NLS-1$
						+ "tab+Toolchain|Create+flash+image|false;C+Compiler|Warn+stack+usage|256"); //$NON-NLS-1$
		assertTrue(printed.contains("REGISTERED Found toolchain GNU ARM Embedded, version 10.3.1.20210824"), printed); //$NON-NLS-1$
		// the device's Arm family, float ABI and FPU; the generator's little endian
		String compile = line(printed, "arm-none-eabi-gcc", "-c -o src/main.o \"../src/main.c\""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(compile.startsWith("arm-none-eabi-gcc -mcpu=cortex-m4 -mlittle-endian -mfloat-abi=soft -mfpu=vfpv4 -O2 "), compile); //$NON-NLS-1$
		String link = line(printed, "arm-none-eabi-gcc", "-o demo.elf $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		// the library generator's libdemo.a, made in the build folder, which the link searches
		assertTrue(link.startsWith("arm-none-eabi-gcc -mcpu=cortex-m4 ") && link.contains(" -L\"" + dir.resolve("ws/demo/HardwareDebug") + "\" -ldemo ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				&& line(printed, "arm-none-eabi-libgen", "").endsWith(" -o libdemo.a"), link); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// "Create library generator" unchecked on the (ASSP) Toolchain tab: the next build runs no library generator and links no generated library
		String rebuilt = printed.substring(printed.indexOf("REBUILT")); //$NON-NLS-1$
		String relinked = line(rebuilt, "arm-none-eabi-gcc", "-o demo.elf $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(!rebuilt.contains("arm-none-eabi-libgen ") && !relinked.contains(" -L") && !relinked.contains("-ldemo"), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the stack usage limit (hex) set on the Tool Settings tab reaches the next compile line, in decimal
		assertTrue(line(rebuilt, "arm-none-eabi-gcc", "-c -o src/main.o \"../src/main.c\"").contains(" -Wstack-usage=598 "), rebuilt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// make writes the flash image (Intel HEX) and prints the size after the link; "Create flash image" unchecked there, no image
		assertTrue(printed.substring(0, printed.indexOf("REBUILT")).contains("arm-none-eabi-objcopy -O ihex \"demo.elf\" demo.hex\nOBJCOPY RUN\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "arm-none-eabi-size \"demo.elf\"\nSIZE RUN") && !rebuilt.contains("arm-none-eabi-objcopy"), printed); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** File > Import > CC-RX Project to GCC for RX on the folder of a CC-RX project that its wizard made. */
	@Test
	void ccrxProjectIsImportedAsGccRxProject() throws Exception {
		TestBundle bundle = bundle(ConvertProject.class);
		TestDevices.addDeviceList(bundle, "rx", RX_DEVICES); //$NON-NLS-1$
		Path ccrx = TestToolchains.install(dir, "ccrx", "3.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		Path gccrx = TestToolchains.install(dir, "gccrx", "rx-elf-gcc", "rx-elf-gcc (GCC_Build_20240304) 8.3.0.202311-GNURX 20230301"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String tool : new String[] { "libgen", "objcopy", "size" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			TestToolchains.install(dir, "gccrx", "rx-elf-" + tool, tool.toUpperCase() + " RUN"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String printed = bundle.start(dir, "-Dlaunch.toolchain=" + ccrx + File.pathSeparator + gccrx //$NON-NLS-1$
				+ " -Dlaunch.wizard=com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage.VelratorCCRXProjectWizard" //$NON-NLS-1$
				+ " -Dlaunch.importer=com.velrator.cdt.projectconverter.ccrx.gnurx.importwizard.CCRXImportConvertWizard", 300); //$NON-NLS-1$
		assertTrue(printed.contains("IMPORTED true"), printed); //$NON-NLS-1$
		// a GCC RX project now: its configuration made from the GCC RX one under the CC-RX one's name, the
		// CC-RX device carried over by the option mapping, the registered GCC RX toolchain
		String cproject = printed.substring(printed.indexOf("CPROJECT ")); //$NON-NLS-1$
		assertTrue(cproject.contains("projectType=\"com.velrator.cdt.managedbuild.gcc.rx.projectType.update\"") //$NON-NLS-1$
				&& cproject.contains("parent=\"com.velrator.cdt.managedbuild.gcc.rx.configuration.debug.update\"") //$NON-NLS-1$
				&& cproject.contains("name=\"HardwareDebug\"") && cproject.contains("deviceShortName\" value=\"R5F565NEDxFP\"") //$NON-NLS-1$ //$NON-NLS-2$
				&& cproject.contains("value=\"VELRATOR_GCC_RX\""), cproject); //$NON-NLS-1$
		// the converter's macro and reset entry point reach the compile and link lines
		assertTrue(line(printed, "rx-elf-gcc", "-c -o src/demo.o \"../src/demo.c\"").contains(" -DCPPAPP "), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(line(printed, "rx-elf-gcc", "-o demo.x $(OBJS)").contains(" -Wl,-e_PowerON_Reset_PC "), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// after the link of demo.x, make writes its flash image and prints its size
		assertTrue(printed.contains("rx-elf-objcopy -O srec \"demo.x\" demo.mot\nOBJCOPY RUN\nrx-elf-size \"demo.x\"\nSIZE RUN"), printed); //$NON-NLS-1$
	}

	/** File > Import > Convert Project to LLVM for RL78 on a CC-RL project that its wizard made, selected in the Project Explorer. */
	@Test
	void ccrlProjectIsConvertedToLlvmRl78Project() throws Exception {
		TestBundle bundle = bundle(ConvertProject.class);
		TestDevices.addTargetXmi(bundle, "Velrator_CCRL", TestDevices.xmi("Velrator_CCRL", "RL78 - G14", "com.velrator.cdt.ccrl.common.option.cpu", "S3", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"RL78/G14 (64 pins)", "R5F104LE", "", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the converter finds the project's device in the GCC RL78 device tree
		TestDevices.addTargetXmi(bundle, "GNU_RL78", TestDevices.xmi("GNU_RL78", "RL78/G14", "cpu", "S3", "64 pins", "R5F104LE", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		String printed = convertToLlvmRl78(bundle, TestToolchains.install(dir, "ccrl", "1.13.00"), //$NON-NLS-1$ //$NON-NLS-2$
				"com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage.VelratorCCRLExecutableProjectWizard", false); //$NON-NLS-1$
		// the device's S3 core
		assertTrue(line(printed, "clang", "-c -o src/demo.o \"../src/demo.c\"").contains(" -mcpu=s3 "), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * The same conversion of a GCC RL78 project that its wizard made, after a restart: its G14 CPU becomes the S3 core, its
	 * optimization for debug LLVM's, and the same session's build compiles and links with clang.
	 */
	@Test
	void gccRl78ProjectIsConvertedToLlvmRl78Project() throws Exception {
		TestBundle bundle = bundle(ConvertProject.class);
		for (String target : new String[] { "GNU_RL78", "LLVM_RL78" }) { //$NON-NLS-1$ //$NON-NLS-2$
			TestDevices.addTargetXmi(bundle, target, TestDevices.xmi(target, "RL78/G14", "cpu", "S3", "64 pins", "R5F104LE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					"<builderOptions toolName=\"\" optionName=\"cpu\" value=\"S3\"/>")); //$NON-NLS-1$
		}
		String printed = convertToLlvmRl78(bundle, TestToolchains.install(dir, "gccrl78", "rl78-elf-gcc", //$NON-NLS-1$ //$NON-NLS-2$
				"rl78-elf-gcc (GCC_Build_20240304) 8.3.0.202311-GNURL78 20230301"), "com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages.RL78ProjectWizard", true); //$NON-NLS-1$ //$NON-NLS-2$
		String compile = line(printed, "clang", "-c -o src/demo.o \"../src/demo.c\""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(compile.contains(" -mcpu=s3 ") && compile.contains(" -Og "), compile); //$NON-NLS-1$ //$NON-NLS-2$
		// every object (the GCC build's too) and the executable that clang wrote (its command line); the build ran no rl78-elf-gcc
		String clang = dir.resolve("llvmrl78/bin").toString(); //$NON-NLS-1$
		List<Path> objects = Files.walk(dir.resolve("ws/demo/HardwareDebug")).filter(f -> f.toString().endsWith(".o")).toList(); //$NON-NLS-1$ //$NON-NLS-2$
		for (Path object : objects) {
			assertTrue(Files.readString(object).startsWith(clang), object + ": " + Files.readString(object)); //$NON-NLS-1$
		}
		assertTrue(objects.contains(dir.resolve("ws/demo/HardwareDebug/src/demo.o")) //$NON-NLS-1$
				&& Files.readString(dir.resolve("ws/demo/HardwareDebug/demo.elf")).startsWith(clang) //$NON-NLS-1$
				&& !printed.substring(printed.indexOf("CONSOLE")).contains("rl78-elf-gcc"), printed); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Registers the toolchain and LLVM for RL78, makes the project through the wizard (with restart, then starts the program
	 * again) and converts it where it is; checks that it is an LLVM RL78 project now, its configuration made from the
	 * LLVM RL78 debug one. Returns what was printed (with restart, in the second start).
	 */
	private String convertToLlvmRl78(TestBundle bundle, Path toolchain, String wizard, boolean restart) throws Exception {
		Path llvm = TestToolchains.install(dir, "llvmrl78", "clang", "LLVM for RL78 10.0.0.202403"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String made = "-Dlaunch.toolchain=" + toolchain + File.pathSeparator + llvm + " -Dlaunch.wizard=" + wizard; //$NON-NLS-1$ //$NON-NLS-2$
		String convert = " -Dlaunch.inPlace=true -Dlaunch.importer=com.velrator.cdt.managedbuild.llvm.rl78.ui.projectconverter.LlvmRL78ProjectConversionWizard"; //$NON-NLS-1$
		if (restart) { // the project is built before its conversion: its objects are the old compiler's
			String first = bundle.start(dir, made, 300);
			assertTrue(first.contains("FINISHED true") && Files.readString(dir.resolve("ws/demo/HardwareDebug/src/demo.o")).startsWith(toolchain.toString()), first); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String printed = bundle.start(dir, (restart ? "" : made) + convert, 300);
		String cproject = printed.substring(printed.indexOf("CPROJECT ")); //$NON-NLS-1$
		assertTrue(cproject.contains("projectType=\"com.velrator.cdt.managedbuild.llvm.rl78.projectType.Id\"") //$NON-NLS-1$
				&& cproject.contains("parent=\"com.velrator.cdt.managedbuild.llvm.rl78.configuration.debug\""), cproject); //$NON-NLS-1$
		return printed;
	}

	/**
	 * File > Import > DS-5 Project to GCC for RZ on a DS-5 RZ project's folder (its .project and .cproject), with the
	 * Arm probe (the page's debug hardware) and a target chosen.
	 */
	@Test
	void ds5ProjectIsImportedAsGccRzProject() throws Exception {
		TestBundle bundle = rzDevices(bundle(ConvertProject.class));
		Path input = Files.createDirectories(dir.resolve("demo/src")).getParent(); //$NON-NLS-1$
		Files.writeString(input.resolve("src/main.c"), "int main(void) { return 0; }\n"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(input.resolve("src/demo.ld"), "SECTIONS { .text : { *(.text) } }\n"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(input.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><projectDescription><name>demo</name>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<natures><nature>org.eclipse.cdt.core.cnature</nature></natures></projectDescription>"); //$NON-NLS-1$
		String legacy = "com.velrator.cdt.rz.hardwaredebug."; //$NON-NLS-1$
		Files.writeString(input.resolve(".cproject"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cproject>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<storageModule moduleId=\"org.eclipse.cdt.core.settings\"><cconfiguration id=\"" + legacy + "config.42\">" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<storageModule moduleId=\"cdtBuildSystem\"><configuration id=\"" + legacy + "config.42\" name=\"Debug\" parent=\"" + legacy + "config\">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<folderInfo id=\"" + legacy + "config.42.\" resourcePath=\"\"><toolChain id=\"" + legacy + "toolChain.43\">" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<tool id=\"" + legacy + "Compiler.44\" name=\"Compiler\">" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<option id=\"" + legacy + "Compiler.option.cpuType.1234\" valueType=\"enumerated\" value=\"" + legacy + "Compiler.option.cpuType.cortex-r4f\"/>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<option id=\"" + legacy + "Compiler.option.floatingpointabi.77\" valueType=\"enumerated\" value=\"Hard\"/>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "</tool></toolChain></folderInfo></configuration></storageModule></cconfiguration></storageModule>" //$NON-NLS-1$
				+ "<storageModule moduleId=\"cdtBuildSystem\"><project id=\"demo.1\" name=\"demo\" projectType=\"com.velrator.cdt.rz.projecttype.id\"/></storageModule></cproject>"); //$NON-NLS-1$
		Path gccarm = TestToolchains.install(dir, "gccarm", "arm-none-eabi-gcc", //$NON-NLS-1$ //$NON-NLS-2$
				"arm-none-eabi-gcc (GNU Arm Embedded Toolchain 10.3-2021.10) 10.3.1 20210824 (release)"); //$NON-NLS-1$
		// the import asks for the toolchain's library generator
		Files.createFile(gccarm.resolve("bin/arm-none-eabi-libgen")); //$NON-NLS-1$
		String printed = bundle.start(dir, "-Dlaunch.toolchain=" + gccarm + " -Dlaunch.input=" + input + " -Dlaunch.target=R9A06G044" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " -Dlaunch.importer=com.velrator.cdt.projectconverter.ds5rz.armnone.importwizard.DS5ImportConvertWizard", 300); //$NON-NLS-1$
		assertTrue(printed.contains("IMPORTED true"), printed); //$NON-NLS-1$
		// the import made the project's debug configuration on the Arm probe and the chosen target, which Debug Configurations'
		// Debug launches on the probe's server
		String debugged = printed.substring(printed.indexOf("DEBUGGED ")).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(debugged.matches("DEBUGGED demo Debug \\[J-Link ARM, R9A06G044\\] error=null enabled=true launched=demo Debug debug \\[target remote localhost:61234\\] .*"), //$NON-NLS-1$
				debugged);
		String cproject = printed.substring(printed.indexOf("CPROJECT ")); //$NON-NLS-1$
		// a GCC RZ project now, its configuration made from the GCC RZ debug one
		assertTrue(cproject.contains("projectType=\"com.velrator.cdt.managedbuild.gcc.rz.projectType.update\"") //$NON-NLS-1$
				&& cproject.contains("parent=\"com.velrator.cdt.managedbuild.gcc.rz.configuration.debug.update\""), cproject); //$NON-NLS-1$
		// the DS-5 hard float ABI is carried over (the GCC RZ default is soft), and the converter's start files setting reaches the link line
		String link = line(printed, "arm-none-eabi-gcc", "-o demo.x $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(link.contains(" -mfloat-abi=hard ") && link.contains(" -nostartfiles "), link); //$NON-NLS-1$ //$NON-NLS-2$
		// started again, the program reads the converted project's settings back and builds it the same way
		String again = bundle.start(dir, null, 120);
		assertTrue(line(again, "arm-none-eabi-gcc", "-o demo.x $(OBJS)").equals(link), again); //$NON-NLS-1$ //$NON-NLS-2$
		// the project-built library: the library generator's libdemo.a, searched in the build folder
		assertTrue(link.contains(" -L\"" + dir.resolve("ws/demo/Debug") + "\" -ldemo -lgcc ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& line(printed, "arm-none-eabi-libgen", "").endsWith(" -o libdemo.a"), link); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Older (version 5) projects of the KPIT GNUARM-NONE and GNURX toolchains imported into the workspace:
	 * the program offers their conversion in a popup, whose link opens the conversion wizard; the
	 * projects checked there become GCC RZ and GCC RX projects.
	 */
	@Test
	void legacyProjectsAreConvertedToGccRzAndRxProjects() throws Exception {
		TestBundle bundle = bundle(ConvertLegacyProject.class);
		String old = "com.velrator.cdt.rz.HardwareDebug.Compiler.option."; //$NON-NLS-1$
		Path rz = legacyProject("demo", "KPIT GNUARM-NONE-EABI Toolchain", //$NON-NLS-1$ //$NON-NLS-2$
				"<option id=\"" + old + "cpuType\" valueType=\"enumerated\" value=\"" + old + "cpuType.cortex-r4f\"/>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ "<option id=\"" + old + "floatingpointabi\" valueType=\"enumerated\" value=\"" + old + "floatingpointabi.hard\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Path rx = legacyProject("rxdemo", "KPIT GNURX-ELF Toolchain", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Path gccarm = TestToolchains.install(dir, "gccarm", "arm-none-eabi-gcc", //$NON-NLS-1$ //$NON-NLS-2$
				"arm-none-eabi-gcc (GNU Arm Embedded Toolchain 10.3-2021.10) 10.3.1 20210824 (release)"); //$NON-NLS-1$
		Path gccrx = TestToolchains.install(dir, "gccrx", "rx-elf-gcc", "rx-elf-gcc (GCC_Build_20240304) 8.3.0.202311-GNURX 20230301"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String printed = bundle.start(dir, "-Dlaunch.toolchain=" + gccarm + File.pathSeparator + gccrx //$NON-NLS-1$
				+ " -Dlaunch.input=" + rz + File.pathSeparator + rx, 300); //$NON-NLS-1$
		assertTrue(printed.contains("CONVERTED true"), printed); //$NON-NLS-1$
		String cproject = printed.substring(printed.indexOf("CPROJECT demo ")); //$NON-NLS-1$
		assertTrue(cproject.contains("projectType=\"com.velrator.cdt.managedbuild.gcc.rz.projectType.update\"") //$NON-NLS-1$
				&& cproject.contains("parent=\"com.velrator.cdt.managedbuild.gcc.rz.configuration.debug.update\""), cproject); //$NON-NLS-1$
		assertTrue(printed.substring(printed.indexOf("CPROJECT rxdemo ")) //$NON-NLS-1$
				.contains("projectType=\"com.velrator.cdt.managedbuild.gcc.rx.projectType.update\""), printed); //$NON-NLS-1$
		// the old CPU type and float ABI carried over
		String link = line(printed, "arm-none-eabi-gcc", "-o demo.x $(OBJS)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(link.startsWith("arm-none-eabi-gcc -mcpu=cortex-r4f ") && link.contains(" -mfloat-abi=hard "), link); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Writes an older (version 5) project (its .project, .info and a HardwareDebug configuration whose compiler has the options) of the toolchain. */
	private Path legacyProject(String name, String toolchain, String options) throws Exception {
		Path input = Files.createDirectories(dir.resolve(name + "/src")).getParent(); //$NON-NLS-1$
		Files.writeString(input.resolve("src/main.c"), "int main(void) { return 0; }\n"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(input.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><projectDescription><name>" + name //$NON-NLS-1$
				+ "</name><natures><nature>org.eclipse.cdt.core.cnature</nature><nature>com.velrator.cdt.core.kpitcnature</nature></natures></projectDescription>"); //$NON-NLS-1$
		Files.writeString(input.resolve(".info"), "TOOL_CHAIN=" + toolchain + "\nVERSION=v16.01\nE2STUDIO_VERSION=5.4.0\nACTIVE_CONFIGURATION=HardwareDebug\n"); //$NON-NLS-1$ //$NON-NLS-2$
		String old = "com.velrator.cdt." + name + ".HardwareDebug."; //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(input.resolve(".cproject"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cproject>" //$NON-NLS-1$
				+ "<storageModule moduleId=\"org.eclipse.cdt.core.settings\"><cconfiguration id=\"" + old + "config.42\">" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<storageModule moduleId=\"cdtBuildSystem\"><configuration id=\"" + old + "config.42\" name=\"HardwareDebug\" parent=\"" + old + "config\">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<folderInfo id=\"" + old + "config.42.\" resourcePath=\"\"><toolChain id=\"" + old + "toolChain.43\"><tool id=\"" + old + "Compiler.44\" name=\"Compiler\">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ options + "</tool></toolChain></folderInfo></configuration></storageModule></cconfiguration></storageModule>" //$NON-NLS-1$
				+ "<storageModule moduleId=\"cdtBuildSystem\"><project id=\"" + name + ".1\" name=\"" + name + "\" projectType=\"com.velrator.cdt.projectType.Id\"/></storageModule></cproject>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return input;
	}

	/** The makefile line that starts with the command and ends with the text; fails when there is none. */
	private static String line(String printed, String command, String end) {
		return Arrays.stream(printed.split("\n")).map(String::trim).filter(l -> l.startsWith(command + " ") && l.endsWith(end)) //$NON-NLS-1$ //$NON-NLS-2$
				.findFirst().orElseThrow(() -> new AssertionError("no line " + command + " ... " + end + " in\n" + printed)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Hands in RZ devices, R9A06G043 (a Cortex-R4F, its project type RAM boot) and R9A06G044, and the device group parser that names their group RZ/T1. */
	private static TestBundle rzDevices(TestBundle bundle) throws Exception {
		// RZ devices sit under RZ pin counts
		TestDevices.addTargetXmi(bundle, "ARM_RZ", TestDevices.xmi("ARM_RZ", "RZ/T1", "cpu", "cortex-r4f", "64 pins", "R9A06G043", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"<overridingProjectGeneratorSettings shortName=\"ram_boot\"/>") //$NON-NLS-1$
				.replace("pinCountRXTC", "pinCountRZTC").replace("</device>", "</device><device shortName=\"R9A06G044\" deviceCommand=\"R9A06G044\"/>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return bundle.extension("<extension point=\"com.velrator.cdt.core.deviceGroupParser\">" //$NON-NLS-1$
				+ "<deviceNameParser id=\"rz\" familyName=\"RZ\" pattern=\"R9A06G(?&lt;seriesIdent&gt;\\d{3})\" seriesSeperator=\"/\"/>" //$NON-NLS-1$
				+ "<deviceNameSubParser parserId=\"rz\" seriesName=\"T1\" pattern=\"04[34]\"/></extension>"); //$NON-NLS-1$
	}

	private static TestBundle bundle() throws Exception {
		return bundle(BuildProject.class);
	}

	private static TestBundle bundle(Class<? extends IStartup> hook) throws Exception {
		return new TestBundle("launch.gnubuild").require("org.eclipse.core.resources", "com.velrator.cdt.core", "org.eclipse.debug.core", "org.eclipse.debug.ui") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				.startup(hook).classes(TestToolchains.class, NewProjectWizard.class, BuildProject.class, ManagedBuildProjectStartTest.MakeProject.class, SentCommands.class);
	}

	/** Starts the workbench with the bundle, which registers the toolchain, makes the project through the wizard and builds it. */
	private String build(TestBundle bundle, Path toolchain, String wizard) throws Exception {
		return bundle.start(dir, "-Dlaunch.toolchain=" + toolchain + " -Dlaunch.wizard=" + WIZARDS + wizard, 300); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The test bundle's startup hook: registers the toolchain, goes through the wizard to Finish,
	 * builds the project and prints its makefiles; given -Dlaunch.setting (TOOL|OPTION|VALUE, '+'
	 * for a space, several joined by ';'), sets those options on the Tool Settings tab (a check box
	 * on the page's tab TAB for "tab TAB"; for TOOL||OK or TOOL||Cancel only views the tool and closes the
	 * page with that button; Build builds between them) and builds again.
	 */
	public static class BuildProject implements IStartup {

		@Override
		public void earlyStartup() {
			register();
			wizard(System.getProperty("launch.wizard"), "demo"); //$NON-NLS-1$ //$NON-NLS-2$
			build();
			String setting = System.getProperty("launch.setting"); //$NON-NLS-1$
			if (setting != null) {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
				for (String each : setting.split(";")) { //$NON-NLS-1$
					if ("Build".equals(each)) { // the project built between two settings //$NON-NLS-1$
						System.out.println("BETWEEN"); //$NON-NLS-1$
						build();
						continue;
					}
					String[] toolOptionValue = each.replace('+', ' ').split("\\|"); //$NON-NLS-1$
					byte[] saved = cproject(project);
					Display.getDefault().syncExec(() -> {
						if (toolOptionValue[0].startsWith("tab ")) { //$NON-NLS-1$
							ManagedBuildProjectStartTest.MakeProject.checkOnTab(project, toolOptionValue[0].substring(4), toolOptionValue[1], toolOptionValue[2]);
						} else {
							ManagedBuildProjectStartTest.MakeProject.setOnToolSettingsTab(project, toolOptionValue[0], toolOptionValue[1], toolOptionValue[2]);
						}
					});
					if (toolOptionValue[1].isEmpty()) { // the tool only viewed: whether the .cproject is as before
						System.out.println("VIEWED " + toolOptionValue[2] + " " + Arrays.equals(saved, cproject(project))); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				System.out.println("REBUILT"); //$NON-NLS-1$
				build();
				Display.getDefault().syncExec(() -> System.out.println("WARN STACK USAGE " + fieldsOnToolSettingsTab(project, "Warn stack usage"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (Boolean.getBoolean("launch.reopen")) { //$NON-NLS-1$
				try {
					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
					project.close(null);
					project.open(null);
					System.out.println("REOPENED"); //$NON-NLS-1$
					build();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/**
		 * Opens the project's build settings page as Properties does, selects each tool (and the tool
		 * chain) on its Tool Settings tab and counts the fields named as the option; returns the counts
		 * of the tools that show it and cancels the page.
		 */
		static Map<String, Integer> fieldsOnToolSettingsTab(IProject project, String option) {
			String page = "org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings"; //$NON-NLS-1$
			org.eclipse.jface.preference.PreferenceDialog dialog = org.eclipse.ui.dialogs.PreferencesUtil.createPropertyDialogOn(null, project, page, new String[] { page }, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			org.eclipse.swt.widgets.List tools = TestToolchains.find(dialog.getShell(), org.eclipse.swt.widgets.List.class, null);
			Map<String, Integer> counts = new java.util.LinkedHashMap<>();
			for (String tool : tools.getItems()) {
				tools.select(tools.indexOf(tool));
				tools.notifyListeners(SWT.Selection, new Event());
				int count = (int) ManagedBuildProjectStartTest.MakeProject.fields(tools.getParent()).stream().filter(name -> name.replace(" (disabled)", "").equals(option)).count(); //$NON-NLS-1$ //$NON-NLS-2$
				if (count > 0) {
					counts.put(tool, Integer.valueOf(count));
				}
			}
			dialog.close();
			return counts;
		}

		/** Registers each toolchain folder of -Dlaunch.toolchain (separated by the path separator). */
		static void register() {
			for (String toolchain : System.getProperty("launch.toolchain").split(File.pathSeparator)) { //$NON-NLS-1$
				System.out.println("REGISTERED " + TestToolchains.register(toolchain)); //$NON-NLS-1$
			}
		}

		/**
		 * Goes through the wizard (given the project's name, or an import wizard the folder) to Finish;
		 * given -Dlaunch.choice, chooses the button of that text on the first page that shows it; given -Dlaunch.target, types
		 * it into the first page's device field.
		 */
		static void wizard(String id, String project) {
			Display.getDefault().syncExec(() -> {
				try {
					NewProjectWizard wizard = new NewProjectWizard(id, project);
					String choice = System.getProperty("launch.choice"); //$NON-NLS-1$
					Button button = choice == null ? null : wizard.next(Button.class, choice);
					if (button != null) {
						button.setSelection(true);
						button.notifyListeners(SWT.Selection, new Event());
					}
					if (System.getProperty("launch.target") != null) { //$NON-NLS-1$
						TestToolchains.find((Composite) wizard.page().getControl(), StyledText.class, null).setText(System.getProperty("launch.target")); //$NON-NLS-1$
					}
					System.out.println("FINISHED " + wizard.finish() + " " + wizard.pages + " " + wizard.dialogs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					wizard.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		}

		/** The bytes of the project's .cproject. */
		static byte[] cproject(IProject project) {
			try {
				return Files.readAllBytes(project.getFile(".cproject").getLocation().toFile().toPath()); //$NON-NLS-1$
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/** Builds the project "demo" and prints its makefiles and what make printed. */
		static void build() {
			try {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
				project.build(IncrementalProjectBuilder.FULL_BUILD, null);
				IFolder folder = project.getFolder(ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration().getName());
				for (String makefile : new String[] { "makefile", "subdir.mk" }) { //$NON-NLS-1$ //$NON-NLS-2$
					System.out.println("FILE " + makefile + "\n" //$NON-NLS-1$ //$NON-NLS-2$
							+ new String(folder.getFile(makefile).getContents().readAllBytes(), StandardCharsets.UTF_8));
				}
				System.out.println("CONSOLE\n" + CUIPlugin.getDefault().getConsoleManager().getConsole(project).getOutputStream()); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The test bundle's startup hook for a project converter: registers the toolchains, makes the
	 * project "demo" through the wizard, removes it from the workspace (its files stay), imports and
	 * converts its folder through the import wizard, prints the converted project's settings and
	 * builds it; each step but the build only when its toolchain, wizard or import wizard is given (so
	 * started again with none, it only builds the project).
	 */
	public static class ConvertProject implements IStartup {

		@Override
		public void earlyStartup() {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
			if (System.getProperty("launch.toolchain") != null) { //$NON-NLS-1$
				BuildProject.register();
			}
			if (System.getProperty("launch.wizard") != null) { //$NON-NLS-1$
				BuildProject.wizard(System.getProperty("launch.wizard"), project.getName()); //$NON-NLS-1$
			}
			if (System.getProperty("launch.importer") != null) { //$NON-NLS-1$
				convert(project);
			}
			BuildProject.build();
			if (System.getProperty("launch.target") != null) { //$NON-NLS-1$
				debug(project);
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/** Opens the import's debug configuration (once the conversion made it) in the Debug Configurations dialog and launches it. */
		private static void debug(IProject project) {
			try {
				ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
				ILaunchConfigurationType type = manager.getLaunchConfigurationType("com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"); //$NON-NLS-1$
				for (int i = 0; i < 240 && manager.getLaunchConfigurations(type).length == 0; i++) {
					Thread.sleep(250);
				}
				System.out.println("DEBUGGED " + ManagedBuildProjectStartTest.MakeProject.debug(project, "gdbremote")); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private static void convert(IProject project) {
			try {
				String folder = System.getProperty("launch.input"); //$NON-NLS-1$
				if (folder == null) {
					folder = project.getLocation().toOSString();
					if (Boolean.getBoolean("launch.inPlace")) { //$NON-NLS-1$
						// the project is converted where it is: selected in the Project Explorer, whose selection the wizard's page reads
						Display.getDefault().syncExec(() -> select(project));
						folder = null;
					} else {
						project.delete(false, true, null);
					}
				}
				BuildProject.wizard(System.getProperty("launch.importer"), folder); //$NON-NLS-1$
				// the conversion runs after the wizard closed; it writes the project's .info, which it deletes when done
				for (int i = 0; folder != null && i < 240 && !(project.getFile(".info").exists() && project.isOpen()); i++) { //$NON-NLS-1$
					Thread.sleep(250);
				}
				for (int i = 0; folder != null && i < 240 && project.getFile(".info").exists(); i++) { //$NON-NLS-1$
					Thread.sleep(250);
				}
				System.out.println("IMPORTED " + project.isOpen()); //$NON-NLS-1$
				System.out.println("CPROJECT " + new String(project.getFile(".cproject").getContents().readAllBytes(), StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private static void select(IProject project) {
			try {
				((ISetSelectionTarget) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.showView("org.eclipse.ui.navigator.ProjectExplorer")).selectReveal(new StructuredSelection(project)); //$NON-NLS-1$
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The test bundle's startup hook for File > Import > Dialog SDK Project: registers the
	 * toolchain, then twice types the SDK folder -Dlaunch.input on the first page, presses Select
	 * All and Next and goes to Finish, the first time without a target device (the wizard is
	 * cancelled then), the second time with R9A06G043 typed as the Target Device.
	 */
	public static class ImportSdk implements IStartup {

		@Override
		public void earlyStartup() {
			BuildProject.register();
			for (String device : new String[] { null, "R9A06G043" }) { //$NON-NLS-1$
				Display.getDefault().syncExec(() -> {
					try {
						NewProjectWizard wizard = new NewProjectWizard("com.velrator.cdt.dialogsdk.ui.wizard.DialogSDKImportWizard", null); //$NON-NLS-1$
						Combo folder = TestToolchains.find((Composite) wizard.page().getControl(), Combo.class, null);
						folder.setText(System.getProperty("launch.input")); //$NON-NLS-1$
						folder.notifyListeners(SWT.Selection, new Event());
						TestToolchains.press(TestToolchains.find((Composite) wizard.page().getControl(), Button.class, "Select All")); //$NON-NLS-1$
						wizard.press(IDialogConstants.NEXT_ID);
						if (device != null) {
							TestToolchains.find((Composite) wizard.page().getControl(), StyledText.class, null).setText(device);
						}
						System.out.println("FINISHED " + wizard.finish() + " " + wizard.pages + " " + wizard.dialogs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						wizard.close();
						for (String name : new String[] { "app1", "app2" }) { //$NON-NLS-1$ //$NON-NLS-2$
							System.out.println("DEVICE " + name + " " + com.velrator.common.utils.DeviceNameUtils.getProjectDevice(ResourcesPlugin.getWorkspace().getRoot().getProject(name))); //$NON-NLS-1$ //$NON-NLS-2$
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	/**
	 * The test bundle's startup hook after the SDK import: prints for each application its
	 * configurations, its device name (DeviceNameUtils), its tool chain's name, the resolved
	 * ${dialogsdk_toolchain_path:<application>} and the tabs of its Properties' C/C++ Build > Settings page.
	 */
	public static class SdkRestarted implements IStartup {

		@Override
		public void earlyStartup() {
			for (String name : new String[] { "app1", "app2" }) { //$NON-NLS-1$ //$NON-NLS-2$
				Display.getDefault().syncExec(() -> {
					try {
						IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
						org.eclipse.cdt.managedbuilder.core.IConfiguration cfg = ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
						String device = com.velrator.common.utils.DeviceNameUtils.getProjectDevice(project);
						String path = org.eclipse.core.variables.VariablesPlugin.getDefault().getStringVariableManager()
								.performStringSubstitution("${dialogsdk_toolchain_path:" + name + "}"); //$NON-NLS-1$ //$NON-NLS-2$
						org.eclipse.jface.preference.PreferenceDialog dialog = org.eclipse.ui.dialogs.PreferencesUtil.createPropertyDialogOn(null, project,
								"org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings", null, null); //$NON-NLS-1$
						dialog.setBlockOnOpen(false);
						dialog.open();
						org.eclipse.swt.widgets.TabFolder tabs = TestToolchains.find(dialog.getShell(), org.eclipse.swt.widgets.TabFolder.class, null);
						System.out.println("RESTARTED " + name + " " + Arrays.stream(ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations()) //$NON-NLS-1$ //$NON-NLS-2$
								.map(c -> c.getName()).toList() + " " + device + " " + cfg.getToolChain() //$NON-NLS-1$ //$NON-NLS-2$
										.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.toolchain.name").getStringValue() //$NON-NLS-1$
								+ " " + path + " " + (tabs == null ? "[]" : Arrays.stream(tabs.getItems()).map(item -> item.getText()).toList())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						dialog.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	/**
	 * The test bundle's startup hook for older projects: registers the toolchains, imports the
	 * projects of -Dlaunch.input (separated by the path separator) into the workspace and refreshes
	 * them, opens the conversion wizard from the popup that offers it, checks the projects there and
	 * finishes; prints the converted projects' settings and builds "demo".
	 */
	public static class ConvertLegacyProject implements IStartup {

		@Override
		public void earlyStartup() {
			BuildProject.register();
			Display display = Display.getDefault();
			try {
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				List<IProject> projects = new ArrayList<>();
				for (String folder : System.getProperty("launch.input").split(File.pathSeparator)) { //$NON-NLS-1$
					IProjectDescription description = workspace.loadProjectDescription(new org.eclipse.core.runtime.Path(folder).append(".project")); //$NON-NLS-1$
					IProject project = workspace.getRoot().getProject(description.getName());
					project.create(description, null);
					project.open(null);
					project.refreshLocal(IResource.DEPTH_INFINITE, null);
					projects.add(project);
				}
				Link offer = null;
				for (int i = 0; i < 240 && offer == null; i++) {
					Thread.sleep(250);
					offer = display.syncCall(() -> Arrays.stream(display.getShells()).filter(shell -> shell.getData() instanceof PopupDialog)
							.map(shell -> TestToolchains.find(shell, Link.class, null)).findFirst().orElse(null));
				}
				Link link = offer;
				display.asyncExec(() -> link.notifyListeners(SWT.Selection, new Event()));
				NewProjectWizard wizard = null;
				for (int i = 0; i < 240 && wizard == null; i++) {
					Thread.sleep(250);
					wizard = display.syncCall(() -> Arrays.stream(display.getShells()).anyMatch(shell -> shell.getData() instanceof WizardDialog && shell.isVisible())
							? NewProjectWizard.shown(null) : null);
				}
				NewProjectWizard shown = wizard;
				Table table = display.syncCall(() -> TestToolchains.find((Composite) shown.page().getControl(), Table.class, null));
				for (int i = 0; i < 240 && display.syncCall(table::getItemCount) < projects.size(); i++) {
					Thread.sleep(250);
				}
				System.out.println("CONVERTED " + display.syncCall(() -> { //$NON-NLS-1$
					for (TableItem item : table.getItems()) {
						Event check = new Event();
						check.item = item;
						check.detail = SWT.CHECK;
						item.setChecked(true);
						table.notifyListeners(SWT.Selection, check);
					}
					return shown.finish();
				}) + " " + shown.pages + " " + shown.dialogs); //$NON-NLS-1$ //$NON-NLS-2$
				for (IProject project : projects) {
					System.out.println("CPROJECT " + project.getName() + " " //$NON-NLS-1$ //$NON-NLS-2$
							+ new String(project.getFile(".cproject").getContents().readAllBytes(), StandardCharsets.UTF_8)); //$NON-NLS-1$
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			BuildProject.build();
			display.asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
