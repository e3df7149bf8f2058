package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.memoryusage.view.DetailTableViewRegion;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Memory Usage view on projects made through their wizards (the registered compilers, the
 * devices the test hands in) and built: a GCC RX, an LLVM RISC-V and a CC-RX project, and a CC-RX
 * library project. Each build's linker (the test's stand-in) writes the map file its command line
 * names, and the test writes the library's list; the view, opened on each project in turn, shows
 * the sections of that file, or the library's modules. The test writes the linker script the
 * GCC RX project's linker settings name (two memory regions, and a stack section of a type,
 * NOLOAD; the project generator writes it from device data, which does not ship), sets the same
 * file as the LLVM RISC-V project's on its Tool Settings tab, and hands in the CC-RX device's
 * memory map. The GCC RX project's tables are exported to an Excel file (the export action's
 * native save dialog is passed by: the hook calls the export with the file name).
 */
class MemoryUsageStartTest {

	private static final String LINKER_SCRIPT = """
			MEMORY
			{
				ROM (rx) : ORIGIN = 0xFFF00000, LENGTH = 0x100000
				RAM (rw) : ORIGIN = 0x00000000, LENGTH = 0x10000
			}
			SECTIONS
			{
				.text : { *(.text) } > ROM
				.data : { *(.data) } > RAM AT > ROM
				.ustack (NOLOAD) : { . += 0x400; } > RAM
			}
			"""; //$NON-NLS-1$

	private static final String LIBRARY_LIST = """
			*** Library List ***

			MODULE                  LAST UPDATE
			  SECTION
			    SYMBOL

			lib
			                        16-Dec-2026 10:00:00
			  P
			    _add
			*** Library Information ***

			LIBRARY NAME=lib.lib
			CPU=RXv3
			ENDIAN=Little
			ATTRIBUTE=SYSTEM
			NUMBER OF MODULE=1
			"""; //$NON-NLS-1$

	@TempDir
	static Path dir;

	private static String printed;

	@BeforeAll
	static void buildAndOpenView() throws Exception {
		TestBundle bundle = new TestBundle("launch.memoryusage").require("org.eclipse.core.resources", "com.velrator.cdt.core", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"com.velrator.cdt.build.memoryusage").startup(OpenView.class) //$NON-NLS-1$
				.classes(TestToolchains.class, NewProjectWizard.class, GccLlvmAsspProjectStartTest.BuildProject.class, ManagedBuildProjectStartTest.MakeProject.class, SentCommands.class)
				// the CC-RX device's memory map (ROM and RAM), as the device families' data would provide it
				.extension("<extension point=\"com.velrator.cdt.memorymap.provider\"><xmlFileMapProvider id=\"launch\" deviceNameLength=\"8\" mapDirectoryPath=\"/maps/\"/></extension>") //$NON-NLS-1$
				.file("maps/R5F565NE.xml", ("<memoryMaps><memoryMap device=\"R5F565NE\">" //$NON-NLS-1$ //$NON-NLS-2$
						+ "<memoryArea type=\"InternalRom\" startAddress=\"0xFFF00000\" endAddress=\"0xFFFFFFFF\"/>" //$NON-NLS-1$
						+ "<memoryArea type=\"InternalRam\" startAddress=\"0x0\" endAddress=\"0xFFFF\"/></memoryMap></memoryMaps>").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		TestDevices.addDeviceList(bundle, "rx", GccLlvmAsspProjectStartTest.RX_DEVICES); //$NON-NLS-1$
		TestDevices.addTargetXmi(bundle, "LLVM_RISCV_ASSP", TestDevices.xmi("LLVM_RISCV_ASSP", "RISC-V", "cpu", "rv32", "64 pins", "R9A02G021", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		String toolchains = TestToolchains.install(dir, "gccrx", "rx-elf-gcc", "rx-elf-gcc (GCC_Build_20240304) 8.3.0.202311-GNURX 20230301") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ File.pathSeparator + TestToolchains.install(dir, "llvmriscv", "clang", "LLVM for RISC-V 17.0.1.202312") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ File.pathSeparator + TestToolchains.installCcrx(dir, "3.05.00"); //$NON-NLS-1$
		printed = bundle.start(dir, "-Dlaunch.toolchain=" + toolchains + " -Dlaunch.export=" + dir.resolve("rx.xlsx"), 400); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** What the view showed for the project. */
	private static String view(String project) {
		String view = printed.substring(printed.indexOf("VIEW " + project + "\n")); //$NON-NLS-1$ //$NON-NLS-2$
		return view.substring(0, view.indexOf("END VIEW")); //$NON-NLS-1$
	}

	@Test
	void viewShowsTheSectionsOfTheMapFileTheGccRxBuildWrote() {
		String view = view("rx"); //$NON-NLS-1$
		// the sections the map file's parser read, each in its group, with its addresses and size
		assertTrue(view.contains("ROW | .text | Program | 0xFFF00000 | 0xFFF003FF | 1024 |"), printed); //$NON-NLS-1$
		assertTrue(view.contains("ROW | .data | Initialized Data | 0x00000004 | 0x00000023 | 32 |"), printed); //$NON-NLS-1$
		// the sizes of the groups
		assertTrue(view.contains("LABEL Program\nLABEL 1024\nLABEL Bytes\n"), view); //$NON-NLS-1$
		// the linker script's regions, their size and what the sections placed in them use
		assertTrue(view.contains("LABEL ROM\nLABEL 1024KB\nLABEL 1KB used\n"), view); //$NON-NLS-1$
		// RAM: .data and the (NOLOAD) stack the linker placed after it, 32 + 1024 bytes
		assertTrue(view.contains("ROW | .ustack | ") && view.contains(" | 0x00000024 | 0x00000423 | 1024 |"), view); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(view.contains("LABEL RAM\nLABEL 64KB\nLABEL 1KB used\n"), view); //$NON-NLS-1$
		// no message in the view's place
		assertTrue(!view.contains("TEXT "), view); //$NON-NLS-1$
		// the wizard named the configuration HardwareDebug: its description has that name, and its build folder is the one
		// the build wrote into
		assertTrue(printed.contains("ACTIVE HardwareDebug ${workspace_loc:/rx/HardwareDebug} built true"), printed); //$NON-NLS-1$
	}

	@Test
	void viewShowsTheSectionsOfTheMapFilesTheLlvmAndCcrxBuildsWrote() throws Exception {
		// lld's map file
		String llvm = view("rv"); //$NON-NLS-1$
		assertTrue(llvm.contains("ROW | .text | Program | 0xFFF00000 | ") && llvm.contains("ROW | .data | Initialized Data | 0x00000004 | ") //$NON-NLS-1$ //$NON-NLS-2$
				&& !llvm.contains("TEXT "), printed); //$NON-NLS-1$
		// the linker script set on Tool Settings: on the link line (the stand-in linker wrote it into the executable), and
		// its regions used by the sections of that map
		assertTrue(Files.readString(dir.resolve("ws/rv/HardwareDebug/rv.elf")).contains(" -T " + dir.resolve("ws/rv/generate/linker_script.ld") + " ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& llvm.contains("LABEL ROM\nLABEL 1024KB\nLABEL 1KB used\n") && llvm.contains("LABEL RAM\nLABEL 64KB\nLABEL 32B used\n"), llvm); //$NON-NLS-1$ //$NON-NLS-2$
		// rlink's list, and the use of the device's RAM and ROM
		String ccrx = view("cc"); //$NON-NLS-1$
		assertTrue(ccrx.contains("ROW | P | Program | 0xFFF00000 | 0xFFF003FF | 1024 |") && ccrx.contains("ROW | D | Initialized Data | 0x00000004 | 0x00000023 | 32 |") //$NON-NLS-1$ //$NON-NLS-2$
				&& ccrx.contains("LABEL 64KB\nLABEL 1024KB\nLABEL 32B used\nLABEL 1KB used\n") && !ccrx.contains("TEXT "), printed); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void viewShowsTheModulesOfTheLibraryListOfACcrxLibraryProject() {
		// the module block ends at the next heading, with no blank line between them
		String lib = view("lib"); //$NON-NLS-1$
		assertTrue(lib.contains("ROW | lib | P | _add") && !lib.contains("TEXT "), printed); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void exportWritesTheTablesToExcel() throws Exception {
		assertTrue(printed.contains("EXPORTED true"), printed); //$NON-NLS-1$
		List<String> rows = new ArrayList<>();
		try (XSSFWorkbook workbook = new XSSFWorkbook(Files.newInputStream(dir.resolve("rx.xlsx")))) { //$NON-NLS-1$
			Sheet sections = workbook.getSheetAt(0);
			for (Row row : sections) {
				rows.add(row.getCell(0).getStringCellValue() + " " + row.getCell(4).getStringCellValue()); //$NON-NLS-1$
			}
		}
		assertEquals(List.of("Section Size", ".data 32", ".ustack 1024", ".text 1024"), rows); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * The startup hook: registers the compilers, makes each project through its wizard and builds
	 * it (the GCC RX and LLVM RISC-V ones cleaned and built again with their linker script), selects it
	 * in the Project Explorer, shows the Memory Usage view and prints what it shows; exports the GCC RX
	 * project's tables. The library project's list is written after its build.
	 */
	public static class OpenView implements IStartup {

		private static final String VIEW = "com.velrator.cdt.debug.memoryusage"; //$NON-NLS-1$

		@Override
		public void earlyStartup() {
			GccLlvmAsspProjectStartTest.BuildProject.register();
			String[][] projects = { { "rx", "gcc.rx.ui.wizardpages.RXProjectWizard" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "rv", "llvm.riscvmcu.ui.wizardpages.RiscVLlvmProjectWizard" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "cc", "velrator.ccrx.ui.wizardpage.VelratorCCRXProjectWizard" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "lib", "velrator.ccrx.ui.wizardpage.VelratorCCRXLibraryProjectWizard" } }; //$NON-NLS-1$ //$NON-NLS-2$
			Display display = Display.getDefault();
			for (String[] nameWizard : projects) {
				GccLlvmAsspProjectStartTest.BuildProject.wizard("com.velrator.cdt.managedbuild." + nameWizard[1], nameWizard[0]); //$NON-NLS-1$
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(nameWizard[0]);
				try {
					if (!"cc".equals(nameWizard[0]) && !"lib".equals(nameWizard[0])) { //$NON-NLS-1$ //$NON-NLS-2$
						project.getFolder("generate").create(true, true, null); //$NON-NLS-1$
						project.getFile("generate/linker_script.ld").create(new ByteArrayInputStream(LINKER_SCRIPT.getBytes(StandardCharsets.UTF_8)), true, null); //$NON-NLS-1$
						// cleaned (where built when made), its next build links with the script
						project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
					}
					if ("rv".equals(nameWizard[0])) { //$NON-NLS-1$
						display.syncExec(() -> ManagedBuildProjectStartTest.MakeProject.setOnToolSettingsTab(project, "Linker", "Linker script", "${ProjDirPath}/generate/linker_script.ld")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					project.build(IncrementalProjectBuilder.FULL_BUILD, null);
					ICConfigurationDescription active = CCorePlugin.getDefault().getProjectDescription(project).getActiveConfiguration();
					if ("lib".equals(nameWizard[0])) { //$NON-NLS-1$
						// the library's list, as the library generator writes it: the module list, then the library's details
						Files.writeString(project.getFolder(active.getName()).getFile("lib.lbp").getLocation().toFile().toPath(), LIBRARY_LIST); //$NON-NLS-1$
						project.refreshLocal(IResource.DEPTH_INFINITE, null);
					}
					System.out.println("ACTIVE " + active.getName() + " " + active.getBuildSetting().getBuilderCWD() + " built " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ project.getFolder(active.getName()).getFile("src/" + project.getName() + ".o").exists()); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (Exception e) {
					e.printStackTrace();
				}
				display.syncExec(() -> {
					try {
						IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						((ISetSelectionTarget) page.showView("org.eclipse.ui.navigator.ProjectExplorer")).selectReveal(new StructuredSelection(project)); //$NON-NLS-1$
						page.showView(VIEW);
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				try {
					// the view reads the map file on the UI thread after it opened
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				display.syncExec(() -> {
					try {
						IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(VIEW);
						System.out.println("VIEW " + project.getName()); //$NON-NLS-1$
						print((Composite) field(view, "compositeContainer")); //$NON-NLS-1$
						System.out.println("END VIEW"); //$NON-NLS-1$
						if ("rx".equals(project.getName())) { //$NON-NLS-1$
							DetailTableViewRegion tables = (DetailTableViewRegion) field(view, "viewRegionTables"); //$NON-NLS-1$
							System.out.println("EXPORTED " + tables.exportTableViewerToExcelFile(System.getProperty("launch.export"))); //$NON-NLS-1$ //$NON-NLS-2$
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				});
			}
			display.asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		private static Object field(Object view, String name) throws Exception {
			Field field = view.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(view);
		}

		/** Prints the shown controls' texts: labels, a message (TEXT), table rows (ROW). */
		private static void print(Composite parent) {
			for (Control c : parent.getChildren()) {
				if (!c.isVisible()) {
					continue;
				}
				if (c instanceof Label l) {
					System.out.println("LABEL " + l.getText()); //$NON-NLS-1$
				} else if (c instanceof StyledText t) {
					System.out.println("TEXT " + t.getText()); //$NON-NLS-1$
				} else if (c instanceof Table t) {
					for (TableItem item : t.getItems()) {
						StringBuilder row = new StringBuilder("ROW"); //$NON-NLS-1$
						for (int i = 0; i < t.getColumnCount(); i++) {
							row.append(" | ").append(item.getText(i)); //$NON-NLS-1$
						}
						System.out.println(row);
					}
				}
				if (c instanceof Composite composite) {
					print(composite);
				}
			}
		}
	}
}
