package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import launch.DdscCliStartTest.Result;

import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;
import com.velrator.cdt.ddsc.projectgen.helper.ISolutionGeneration;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the standalone configurator's command line through the README's start command, as the
 * standalone product (which names the standalone application). The workspace's support area holds
 * the small RA packs of {@link TestPacks}. The option errors are reported before the device family
 * check; without an FSP pack a workflow stops at that check.
 */
class StandaloneStartTest {

	/** The standalone product: PlatformUtils.isStandalone() holds under it. */
	private static final String PRODUCT = "com.velrator.cdt.ddsc.standalone.rcp.product"; //$NON-NLS-1$
	/** The application's exit code when it fails. */
	private static final int FAILED = 1;
	private static final String NO_FAMILY = "No device family with installed packs was found."; //$NON-NLS-1$

	/** The folder of the workspace with the packs and of the inputs; shared by the starts. */
	@TempDir
	static Path dir;

	@BeforeAll
	static void installPacks() throws IOException {
		TestPacks.install(dir.resolve("ws")); //$NON-NLS-1$
	}

	/** Starts the standalone product on the workspace with the arguments; its exit code and what it printed. */
	private static Result runIn(String workspace, String... args) throws Exception {
		List<String> product = new ArrayList<>(List.of("-product", PRODUCT)); //$NON-NLS-1$
		product.addAll(List.of(args));
		return DdscCliStartTest.start(dir, workspace, null, null, product.toArray(String[]::new));
	}

	private static Result run(String... args) throws Exception {
		return runIn("ws", args); //$NON-NLS-1$
	}

	private static void failsWith(String expected, Result r) {
		assertEquals(FAILED, r.exit(), r.printed());
		assertTrue(r.printed().contains(expected), r.printed());
	}

	@Test
	void helpPrintsTheUsage() throws Exception {
		// help wins over the other options given with it, which would otherwise be an error
		Result r = run("--help", "--generate", "--edit"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertEquals(0, r.exit(), r.printed());
		assertTrue(r.printed().contains("Usage: rasc [--edit] [OPTIONS] CONFIGURATIONXML"), r.printed()); //$NON-NLS-1$
		assertFalse(r.printed().contains("Only one workflow option may be given."), r.printed()); //$NON-NLS-1$
		// it ran as the product: it keeps the version of the product's bundle in the workspace
		assertTrue(Files.readString(dir.resolve("ws/.metadata/.plugins/org.eclipse.core.runtime/.settings/com.velrator.cdt.ddsc.standalone.prefs")) //$NON-NLS-1$
				.contains("rasc.product.bundle.version=1.0.0")); //$NON-NLS-1$
	}

	@Test
	void fspVersionsListsOnlyThePacksOfTheFamilysSoftwarePlatform() throws Exception {
		Result r = run("--fspversions"); //$NON-NLS-1$

		assertEquals(0, r.exit(), r.printed());
		assertTrue(r.printed().contains("\n5.0.0\n"), r.printed()); //$NON-NLS-1$
		assertFalse(r.printed().contains("6.0.0"), r.printed()); //$NON-NLS-1$
	}

	@Test
	void validateReportsARequiredInterfaceThatNothingProvides() throws Exception {
		Path mdf = Files.writeString(dir.resolve("module.xml"), //$NON-NLS-1$
				"<raModuleDescription><module id=\"m\"><requires interface=\"if.none\"/><provides interface=\"if.m\"/></module>" //$NON-NLS-1$
						+ "<module id=\"n\"><requires interface=\"if.m\"/></module></raModuleDescription>"); //$NON-NLS-1$

		Result r = run("--validate", "5.0.0", mdf.toString(), "ra"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertEquals(0, r.exit(), r.printed());
		assertTrue(r.printed().contains("Module description file: "), r.printed()); //$NON-NLS-1$
		// the interface that module m provides satisfies module n
		assertTrue(r.printed().contains("ERROR Invalid reference if.none at line"), r.printed()); //$NON-NLS-1$
		assertFalse(r.printed().contains("Invalid reference if.m"), r.printed()); //$NON-NLS-1$
	}

	@Test
	void generateWritesTheProjectsContentFromThePacks() throws Exception {
		Path configuration = TestPacks.writeConfiguration(dir.resolve("blinky")); //$NON-NLS-1$

		Result r = run("--generate", configuration.toString()); //$NON-NLS-1$

		assertEquals(0, r.exit(), r.printed());
		// the board's device selects the pack's HAL context, whose data is generated
		assertTrue(Files.readString(dir.resolve("blinky/ra_gen/hal_data.c")).contains("void g_hal_init(void)")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void generateSdmWritesTheProjectsSystemDesignModel() throws Exception {
		Path configuration = TestPacks.writeConfiguration(dir.resolve("sdm")); //$NON-NLS-1$
		Path components = Files.writeString(dir.resolve("components.json"), "[]"); //$NON-NLS-1$ //$NON-NLS-2$
		// the peripheral mapping is given, so none is downloaded
		Path mapping = Files.writeString(dir.resolve("peripherals.json"), //$NON-NLS-1$
				"{\"peripherals\":[{\"genericPeripheral\":\"UART\",\"devicePeripherals\":[{\"name\":\"SCI0\"}]}]}"); //$NON-NLS-1$
		Path sdm = dir.resolve("sdm.json"); //$NON-NLS-1$

		Result r = run("--generatesdm", "--sdmfile", sdm.toString(), "--softwarecomponentsfile", components.toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"--peripheralmappingfile", mapping.toString(), configuration.toString()); //$NON-NLS-1$

		assertEquals(0, r.exit(), r.printed());
		// the configuration's module instance, named by the pack, and its device
		String model = Files.readString(sdm);
		assertTrue(model.contains("\"id\": \"" + TestPacks.MODULE + "\",\n      \"name\": \"I/O Port\""), model); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(model.contains("\"mpn\": \"" + TestPacks.DEVICE + "\""), model); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void editOpensTheSettingsEditorOnTheProjectWithItsDevicePage() throws Exception {
		Path configuration = TestPacks.writeConfiguration(dir.resolve("edited")); //$NON-NLS-1$
		Path hook = new TestBundle("launch.edittest").require("org.eclipse.ui.forms").startup(EditorOpened.class).write(dir); //$NON-NLS-1$ //$NON-NLS-2$

		Result r = run("--extra-bundle", hook.toString(), "-consoleLog", "--edit", configuration.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertEquals(0, r.exit(), r.printed());
		// the device page gives the clock page its BSP configuration; the unchanged project is not dirty
		assertTrue(r.printed().contains("EDITOR com.velrator.cdt.ddsc.settingseditor.editors.DDSCSettingsEditor BSP dirty=false"), r.printed()); //$NON-NLS-1$
		// nothing logged a warning or an error meanwhile
		assertFalse(Pattern.compile("!ENTRY \\S+ [24] ").matcher(r.printed()).find(), r.printed()); //$NON-NLS-1$
	}

	/** The test bundle's startup hook: waits for the editor that --edit opens, prints it with its device page's title, and closes the workbench. */
	public static class EditorOpened implements IStartup {

		@Override
		public void earlyStartup() {
			String[] opened = { null };
			for (int i = 0; i < 200 && opened[0] == null; i++) {
				Display.getDefault().syncExec(() -> {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					IEditorPart editor = window != null ? window.getActivePage().getActiveEditor() : null;
					IFormPage page = editor instanceof FormEditor form ? form.findPage("DeviceAndToolSelection") : null; //$NON-NLS-1$
					if (page != null && page.getPartControl() != null) {
						opened[0] = editor.getSite().getId() + " " + page.getTitle() + " dirty=" + editor.isDirty(); //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
			}
			System.out.println("EDITOR " + opened[0]); //$NON-NLS-1$
			Display.getDefault().asyncExec(() -> {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
				PlatformUI.getWorkbench().close();
			});
		}
	}

	@Test
	void aModuleSelectedOnTheStacksPageShowsItsPropertiesWhoseChangeIsSavedToTheConfiguration() throws Exception {
		Path configuration = TestPacks.writeConfiguration(dir.resolve("properties")); //$NON-NLS-1$
		Path hook = new TestBundle("launch.propertiestest").require("org.eclipse.ui.forms", "org.eclipse.ui.views", "org.eclipse.ui.views.properties.tabbed") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.startup(ModuleProperties.class).classes(TestToolchains.class).write(dir);

		Result r = run("--extra-bundle", hook.toString(), "-consoleLog", "--edit", configuration.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// the settings editor's tab with the properties table; the module's property edited in it makes the editor dirty, and Save writes it
		assertTrue(r.printed().contains("PROPERTIES tabs [Settings] sections [TabTablePropertySection] dirty=true"), r.printed()); //$NON-NLS-1$
		assertTrue(Files.readString(configuration).contains("<property id=\"module.driver.ioport.channel\" value=\"7\"/>"), Files.readString(configuration)); //$NON-NLS-1$
	}

	/**
	 * The test bundle's startup hook: opens the Properties view, clicks the module on the settings editor's
	 * Stacks page, prints the tabs and sections that the view shows for it, types a new value into the
	 * module's Channel row (its cell editor, then Enter), prints whether the editor is dirty, and saves.
	 */
	public static class ModuleProperties implements IStartup {

		@Override
		public void earlyStartup() {
			IEditorPart[] editor = { null };
			for (int i = 0; i < 200 && editor[0] == null; i++) {
				ui(() -> {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					IEditorPart e = window != null ? window.getActivePage().getActiveEditor() : null;
					editor[0] = e instanceof FormEditor form && form.findPage("SWPConfigurator") != null ? e : null; //$NON-NLS-1$
				});
			}
			IWorkbenchPage page = editor[0].getSite().getPage();
			PropertySheet[] view = { null };
			ui(() -> {
				try {
					view[0] = (PropertySheet) page.showView(IPageLayout.ID_PROP_SHEET);
				} catch (PartInitException e) {
					e.printStackTrace(System.out);
				}
				page.activate(editor[0]);
				((FormEditor) editor[0]).setActivePage("SWPConfigurator"); //$NON-NLS-1$
			});
			ui(() -> {
				Label module = TestToolchains.all((Composite) ((FormEditor) editor[0]).getActivePageInstance().getPartControl(), Label.class).stream()
						.filter(l -> l.getText().contains("I/O Port")).findFirst().get(); //$NON-NLS-1$
				module.notifyListeners(SWT.MouseDown, new Event());
			});
			ui(() -> {
				TabbedPropertySheetPage properties = (TabbedPropertySheetPage) view[0].getCurrentPage();
				System.out.print("PROPERTIES tabs " + Arrays.stream(properties.getActiveTabs()).map(ITabDescriptor::getLabel).toList() + " sections " //$NON-NLS-1$ //$NON-NLS-2$
						+ Arrays.stream(properties.getCurrentTab().getSections()).map(s -> s.getClass().getSimpleName()).toList());
				Tree tree = TestToolchains.find((Composite) properties.getControl(), Tree.class, null);
				TreeItem channel = row(tree.getItems(), "Channel"); //$NON-NLS-1$
				Rectangle cell = channel.getBounds(1);
				Event click = new Event();
				click.x = cell.x + 1;
				click.y = cell.y + 1;
				click.button = 1;
				tree.notifyListeners(SWT.MouseDown, click);
				Text value = TestToolchains.find(tree, Text.class, null);
				value.setText("7"); //$NON-NLS-1$
				value.notifyListeners(SWT.DefaultSelection, new Event());
				System.out.println(" dirty=" + editor[0].isDirty()); //$NON-NLS-1$
				page.saveEditor(editor[0], false);
			});
			Display.getDefault().asyncExec(() -> {
				page.closeAllEditors(false);
				PlatformUI.getWorkbench().close();
			});
		}

		/** The row of the name among the items and theirs, each expanded. */
		private static TreeItem row(TreeItem[] items, String name) {
			for (TreeItem item : items) {
				if (item.getText().equals(name)) {
					return item;
				}
				item.setExpanded(true);
				TreeItem found = row(item.getItems(), name);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** Runs the step on the UI thread, then lets the workbench do what it posted. */
		private static void ui(Runnable step) {
			Display.getDefault().syncExec(step);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Test
	void theScriptModuleGeneratesRaProjectsForCMakeWithGccAndForIarEwForArm() throws Exception {
		Path hook = new TestBundle("launch.scripttest").require("com.velrator.cdt.ddsc.projectgen").startup(Script.class).write(dir); //$NON-NLS-1$ //$NON-NLS-2$
		Result r = DdscCliStartTest.start(dir, "ws", "-Dlaunch.out=" + dir.resolve("script"), null, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-product", PRODUCT, "--extra-bundle", hook.toString(), "-consoleLog"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertTrue(r.printed().contains("SCRIPT cmake validate=OK generate=[OK]"), r.printed()); //$NON-NLS-1$
		Path cmake = dir.resolve("script/cmake"); //$NON-NLS-1$
		for (String file : List.of("configuration.xml", "ra_gen/hal_data.c", "CMakeLists.txt", "CMakePresets.json")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertTrue(Files.isRegularFile(cmake.resolve(file)), file);
		}
		assertTrue(Files.readString(cmake.resolve("ra_gen/hal_data.c")).contains("void g_hal_init(void)")); //$NON-NLS-1$ //$NON-NLS-2$
		try (var files = Files.list(cmake.resolve("cmake"))) { //$NON-NLS-1$
			assertTrue(files.anyMatch(f -> f.toString().endsWith(".cmake"))); //$NON-NLS-1$
		}
		assertTrue(Files.readString(cmake.resolve(".vscode/launch.json")).contains("\"deviceFamily\": \"RA\""), Files.readString(cmake.resolve(".vscode/launch.json"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(r.printed().contains("SCRIPT ewarm validate=OK generate=[OK]"), r.printed()); //$NON-NLS-1$
		Path ewarm = dir.resolve("script/ewarm"); //$NON-NLS-1$
		for (String file : List.of("ewarm.eww", "ewarm.ewp", "ewarm.ewd", "configuration.xml", "ra_gen/hal_data.c")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			assertTrue(Files.isRegularFile(ewarm.resolve(file)), file);
		}
		assertTrue(Pattern.compile("SCRIPT solution CMake \\[.*GCC Toolchain for ARM.*\\]").matcher(r.printed()).find(), r.printed()); //$NON-NLS-1$
		assertTrue(r.printed().contains("SCRIPT solution IAR Embedded Workbench for Arm [IAR Toolchain for ARM]"), r.printed()); //$NON-NLS-1$
		// the RX IDE's project type is no RA one: its tool chain is refused
		assertTrue(r.printed().contains("SCRIPT ewrx validate=[Unknown toolchain: \"iar.rx.toolchain\", available toolchains: \"\"]"), r.printed()); //$NON-NLS-1$
		assertFalse(Files.exists(dir.resolve("script/ewrx"))); //$NON-NLS-1$
	}

	/**
	 * The test bundle's startup hook in the part of the scripting engine: makes the script module
	 * declared under its extension point, runs a script's calls on it (each project on the pack's
	 * first board and template, into the folder named after it), prints what they gave, and closes
	 * the workbench.
	 */
	public static class Script implements IStartup {

		@Override
		public void earlyStartup() {
			try {
				IConfigurationElement declared = Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ease.modules")) //$NON-NLS-1$
						.filter(e -> "com.velrator.cdt.ddsc.scripting.standalone.standaloneDdscProjectGen".equals(e.getAttribute("id"))).findFirst().get(); //$NON-NLS-1$ //$NON-NLS-2$
				Object module = declared.createExecutableExtension("class"); //$NON-NLS-1$
				project(module, "cmake", "CMake", "GCC Toolchain for ARM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				project(module, "ewarm", "com.velrator.cdt.ddsc.project.idegeneric.iarewarm.projecttype", "iar.arm.toolchain"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				project(module, "ewrx", "IAR Embedded Workbench for RX", "iar.rx.toolchain"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ISolutionGeneration solution = (ISolutionGeneration) call(module, "solutionGenerationFor"); //$NON-NLS-1$
				solution.board(solution.getAvailableBoardIds().get(0));
				for (String ide : solution.getAvailableIdeProjectTypeNames()) {
					solution.ideProjectTypeName(ide);
					System.out.println("SCRIPT solution " + ide + " " + solution.getAvailableToolchainNames()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/** Calls the module's method as a script does: by its name, with the family and FSP version. */
		private static Object call(Object module, String method) throws Exception {
			return module.getClass().getMethod(method, String.class, String.class).invoke(module, "ra", TestPacks.FSP_VERSION); //$NON-NLS-1$
		}

		private static void project(Object module, String name, String ide, String toolchain) throws Exception {
			IProjectGeneration project = (IProjectGeneration) call(module, "projectGenerationFor"); //$NON-NLS-1$
			project.projectName(name).projectLocation(System.getProperty("launch.out") + "/" + name).ide(ide) //$NON-NLS-1$ //$NON-NLS-2$
					.toolchain(toolchain, null).board(project.getAvailableBoards().get(0));
			project.template(project.getAvailableTemplateNames().get(0));
			IStatus valid = project.validate();
			System.out.println("SCRIPT " + name + " validate=" + text(valid) //$NON-NLS-1$ //$NON-NLS-2$
					+ (valid.isOK() ? " generate=" + text(project.generate(new NullProgressMonitor())) : "")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/** The status's message, or its children's where it has them. */
		private static String text(IStatus status) {
			return status.isMultiStatus() ? Arrays.toString(Arrays.stream(status.getChildren()).map(IStatus::getMessage).toArray()) : status.getMessage();
		}
	}

	@Test
	void withoutAnFspPackAWorkflowStopsAtTheDeviceFamilyCheck() throws Exception {
		failsWith(NO_FAMILY, runIn("empty", "--help")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void wrongOptionsAreReportedBeforeAnythingRuns() throws Exception {
		Result r = runIn("empty", "--generate", "--bogus", "configuration.xml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		failsWith("Unrecognized option: --bogus", r); //$NON-NLS-1$
		assertFalse(r.printed().contains(NO_FAMILY), r.printed());
	}

	@Test
	void theDaemonAnswersItsRpcClientUntilTheClientShutsItDown() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Path out = dir.resolve("daemon.txt"); //$NON-NLS-1$
		Process daemon = new ProcessBuilder("python3", "start.py", "-data", dir.resolve("ws").toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"-product", PRODUCT, "--daemon", "--port", String.valueOf(port)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.redirectErrorStream(true).redirectOutput(out.toFile()).start();
		try {
			// the daemon prints the client's command line with the port it listens on
			String started = "--port " + port + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < 240 && daemon.isAlive() && !Files.readString(out).contains(started); i++) {
				Thread.sleep(500);
			}
			Matcher printed = Pattern.compile("'([^']+)' -jar '([^']+)' " + started).matcher(Files.readString(out)); //$NON-NLS-1$
			assertTrue(printed.find(), Files.readString(out));
			List<String> client = List.of(printed.group(1), "-jar", printed.group(2)); //$NON-NLS-1$
			// a client that leaves before it sends its command does not end the daemon
			new Socket(InetAddress.getLoopbackAddress(), port).close();

			Result ping = client(client, "--port", String.valueOf(port), "--ping"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(0, ping.exit(), ping.printed());
			assertTrue(ping.printed().contains("The daemon responded to ping."), ping.printed()); //$NON-NLS-1$
			failsWith("Error: no valid port number was given.", client(client, "--ping", "--port")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			Result shutdown = client(client, "--port", String.valueOf(port), "--shutdown"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(0, shutdown.exit(), shutdown.printed());
			assertTrue(daemon.waitFor(60, TimeUnit.SECONDS), "the daemon ended"); //$NON-NLS-1$
			assertEquals(0, daemon.exitValue(), Files.readString(out));
			assertTrue(Files.readString(out).contains("The daemon has exited."), Files.readString(out)); //$NON-NLS-1$
		} finally {
			daemon.descendants().forEach(ProcessHandle::destroyForcibly);
			daemon.destroyForcibly();
		}
	}

	/** Runs the RPC client by the command the daemon printed, with these arguments. */
	private static Result client(List<String> command, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(command);
		cmd.addAll(List.of(args));
		Path out = dir.resolve("client.txt"); //$NON-NLS-1$
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the client ended"); //$NON-NLS-1$
		return new Result(p.exitValue(), Files.readString(out, StandardCharsets.UTF_8));
	}
}
