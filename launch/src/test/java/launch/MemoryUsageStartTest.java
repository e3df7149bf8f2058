package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.memoryusage.view.DetailTableViewRegion;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Memory Usage view on a GCC RX project made through its wizard (the registered compiler, the
 * device the test hands in). The test writes the linker script the project's linker settings name
 * (two memory regions; the project generator writes it from device data, which does not ship) and
 * the map file a build leaves in the configuration's folder (the wizard's HardwareDebug; three sections), opens the view,
 * reads what it shows, and exports its tables to an Excel file (the export action's native save
 * dialog is passed by: the hook calls the export with the file name).
 */
class MemoryUsageStartTest {

	/** A GNU linker's map file: .text and .rodata in ROM, .data in RAM, loaded from ROM. */
	private static final String MAP = """
			Memory Configuration

			Name             Origin             Length             Attributes
			ROM              0xfff00000         0x00100000         xr
			RAM              0x00000000         0x00010000         rw

			Linker script and memory map

			.text           0xfff00000      0x400
			 .text          0xfff00000      0x400 ./src/demo.o
			                0xfff00000                main
			.rodata         0xfff00400      0x100
			 .rodata        0xfff00400      0x100 ./src/demo.o
			.data           0x00000004       0x20 load address 0xfff00500
			 .data          0x00000004       0x20 ./src/demo.o
			OUTPUT(demo.elf elf32-rx-le)
			"""; //$NON-NLS-1$

	private static final String LINKER_SCRIPT = """
			MEMORY
			{
				ROM (rx) : ORIGIN = 0xFFF00000, LENGTH = 0x100000
				RAM (rw) : ORIGIN = 0x00000000, LENGTH = 0x10000
			}
			SECTIONS
			{
				.text : { *(.text) } > ROM
				.rodata : { *(.rodata) } > ROM
				.data : { *(.data) } > RAM AT > ROM
			}
			"""; //$NON-NLS-1$

	@TempDir
	static Path dir;

	private static String printed;

	@BeforeAll
	static void openView() throws Exception {
		TestBundle bundle = new TestBundle("launch.memoryusage").require("org.eclipse.core.resources", "com.velrator.cdt.core", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"com.velrator.cdt.build.memoryusage").startup(OpenView.class).classes(TestToolchains.class, NewProjectWizard.class); //$NON-NLS-1$
		TestDevices.addDeviceList(bundle, "rx", GccLlvmAsspProjectStartTest.RX_DEVICES); //$NON-NLS-1$
		printed = bundle.start(dir, "-Dlaunch.toolchain=" + TestToolchains.install(dir, "gccrx", "rx-elf-gcc", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"rx-elf-gcc (GCC_Build_20240304) 8.3.0.202311-GNURX 20230301") + " -Dlaunch.export=" + dir.resolve("demo.xlsx"), 300); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void viewShowsSectionsAndRegionUsage() {
		// the sections the map file's parser read, each in its group, with its addresses and size
		assertTrue(printed.contains("ROW | .text | Program | 0xFFF00000 | 0xFFF003FF | 1024 |"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("ROW | .rodata | Constant | 0xFFF00400 | 0xFFF004FF | 256 |"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("ROW | .data | Initialized Data | 0x00000004 | 0x00000023 | 32 |"), printed); //$NON-NLS-1$
		// the sizes of the groups
		assertTrue(printed.contains("LABEL Program\nLABEL 1024\nLABEL Bytes\n"), printed); //$NON-NLS-1$
		// the linker script's regions, their size and what the sections placed in them use
		assertTrue(printed.contains("LABEL ROM\nLABEL 1024KB\nLABEL 1KB used\n"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("LABEL RAM\nLABEL 64KB\nLABEL 32B used\n"), printed); //$NON-NLS-1$
		// no message in the view's place
		assertTrue(!printed.contains("TEXT "), printed); //$NON-NLS-1$
	}

	@Test
	void exportWritesTheTablesToExcel() throws Exception {
		assertTrue(printed.contains("EXPORTED true"), printed); //$NON-NLS-1$
		List<String> rows = new ArrayList<>();
		try (XSSFWorkbook workbook = new XSSFWorkbook(Files.newInputStream(dir.resolve("demo.xlsx")))) { //$NON-NLS-1$
			Sheet sections = workbook.getSheetAt(0);
			for (Row row : sections) {
				rows.add(row.getCell(0).getStringCellValue() + " " + row.getCell(4).getStringCellValue()); //$NON-NLS-1$
			}
		}
		assertEquals(List.of("Section Size", ".data 32", ".text 1024", ".rodata 256"), rows); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * The startup hook: registers the compiler, makes the project through the GCC RX wizard, writes
	 * its linker script and map file, opens the Memory Usage view, prints what it shows, exports its
	 * tables.
	 */
	public static class OpenView implements IStartup {

		private static final String VIEW = "com.velrator.cdt.debug.memoryusage"; //$NON-NLS-1$

		@Override
		public void earlyStartup() {
			TestToolchains.register(System.getProperty("launch.toolchain")); //$NON-NLS-1$
			Display display = Display.getDefault();
			display.syncExec(() -> {
				try {
					NewProjectWizard wizard = new NewProjectWizard("com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages.RXProjectWizard", "demo"); //$NON-NLS-1$ //$NON-NLS-2$
					System.out.println("FINISHED " + wizard.finish()); //$NON-NLS-1$
					wizard.close();
					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
					for (String folder : new String[] { "generate", "HardwareDebug" }) { //$NON-NLS-1$ //$NON-NLS-2$
						if (!project.getFolder(folder).exists()) {
							project.getFolder(folder).create(true, true, null);
						}
					}
					write(project, "generate/linker_script.ld", LINKER_SCRIPT); //$NON-NLS-1$
					write(project, "HardwareDebug/demo.map", MAP); //$NON-NLS-1$
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(VIEW);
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
					print((Composite) field(view, "compositeContainer")); //$NON-NLS-1$
					DetailTableViewRegion tables = (DetailTableViewRegion) field(view, "viewRegionTables"); //$NON-NLS-1$
					System.out.println("EXPORTED " + tables.exportTableViewerToExcelFile(System.getProperty("launch.export"))); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (Throwable e) {
					e.printStackTrace();
				}
			});
			display.asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		private static void write(IProject project, String path, String text) throws Exception {
			project.getFile(path).create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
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
