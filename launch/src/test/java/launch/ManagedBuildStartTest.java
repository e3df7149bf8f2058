package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.core.ManagedCProjectNature;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.about.InstallationPage;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velrator.cdt.managedbuild.core.internal.utils.MBSHelper;

/**
 * Starts the workbench with a startup hook that makes a CC-RX executable project from the project
 * type its build definitions declare, sets one option and builds it; a second start finds the
 * project's build settings again.
 */
class ManagedBuildStartTest {

	@TempDir
	Path dir;

	@Test
	void ccrxProjectIsMadeFromItsBuildDefinitionsBuiltAndKeptAcrossStarts() throws Exception {
		String requires = "org.eclipse.core.runtime,org.eclipse.core.resources,org.eclipse.ui,stubs,com.velrator.cdt.managedbuild.core"; //$NON-NLS-1$
		String first = LinkerScriptEditorStartTest.startWithHook(dir, BuildCcrxProject.class, requires, null);
		assertTrue(first.contains("MADE HardwareDebug from com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.toolChain"), first); //$NON-NLS-1$
		// each C source is compiled by the compiler's command with the flag the set option's command
		// generator made from the file's output folder (in the compiler's subcommand file), into the
		// object file that make's rule names
		assertTrue(first.contains("FILE subdir.mk\n") && first.contains("\tccrx -subcommand=\"cSubCommand.tmp\" -output=obj=\"$(@:%.d=%.obj)\"  \"$<\""), first); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(first.contains("FILE cSubCommand.tmp\n-asm_path=\".\""), first); //$NON-NLS-1$
		assertTrue(first.contains("\tccrx -subcommand=\"src/cSubCommand.tmp\" -output=obj=\"$(@:%.d=%.obj)\"  \"$<\""), first); //$NON-NLS-1$
		assertTrue(first.contains("FILE src/cSubCommand.tmp\n-asm_path=\"src\""), first); //$NON-NLS-1$
		// the objects are linked into the artifact the linker's output names, with the flags its generators made
		assertTrue(first.contains("rxapp.abs: $(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS) $(OBJS) $(ALL_ASMS)"), first); //$NON-NLS-1$
		assertTrue(first.contains("\trlink -subcommand=\"Linkerrxapp.tmp\""), first); //$NON-NLS-1$
		assertTrue(first.contains("-output=\"rxapp.abs\""), first); //$NON-NLS-1$
		// make ran them, the standard library's generator first; the compiler is not installed here, which the build
		// console shows as make reports it
		assertTrue(first.contains("lbgrx: not found") && first.contains("Error 127"), first); //$NON-NLS-1$ //$NON-NLS-2$

		String second = LinkerScriptEditorStartTest.startWithHook(dir, BuildCcrxProject.class, requires, null);
		assertTrue(second.contains("FOUND HardwareDebug asm_path=true"), second); //$NON-NLS-1$
		// its build settings page shows the CC-RX tool chain's tabs (the other tool chains' hide themselves)
		assertTrue(second.contains("TABS [Device][Toolchain][Tool Settings]\n"), second); //$NON-NLS-1$

		// the projects' command line reads the FSP project's build settings from disk: it is a managed
		// build project, so the toolchain its configuration names is looked for among the installed ones
		DdscCliStartTest.Result cli = DdscCliStartTest.start(dir, "ws", null, "com.velrator.cdt.ddsc.cli", //$NON-NLS-1$ //$NON-NLS-2$
				"--changeToolchainVersion", "--projectName", "raapp"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(cli.printed().contains("raapp: No version of the toolchain clang_arm is installed."), cli.printed()); //$NON-NLS-1$
	}

	@Test
	void deviceSupportPageListsTheDevicesOfTheToolChains() throws Exception {
		TestBundle bundle = new TestBundle("launch.devicesupport").startup(ShowDeviceSupport.class); //$NON-NLS-1$
		TestDevices.addTargetXmi(bundle, "ARM_RZ", TestDevices.xmi("ARM_RZ", "RZ/T1", "cpu", "cortex-r4f", "64 pins", "R9A06G043", "", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		TestDevices.addTargetXmi(bundle, "Velrator_RXC", TestDevices.xmi("Velrator_RXC", "RX65N", "cpu", "RX600", "100 pins", "R5F565NE", "", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		TestDevices.addTargetXmi(bundle, "GNU_RX", TestDevices.xmi("GNU_RX", "RX65N", "cpu", "rx600", "100 pins", "R5F565NE", "", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		TestDevices.addTargetXmi(bundle, "Velrator_CCRL", TestDevices.xmi("Velrator_CCRL", "RL78/G14", "cpu", "S3", "64 pins", "R5F104LE", "", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		String printed = bundle.start(dir, null, 240);
		// Help > About > Installation Details > Device Support: each device of the device trees is supported
		// for project generation by the tool chain of its tree (a row under the device)
		assertTrue(printed.contains("/R9A06G043 | Yes |") && printed.contains("/R9A06G043/ARM RZ - R9A06G043 |"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("/R5F565NE | Yes |") && printed.contains("/R5F565NE/Velrator RXC - R5F565NE |")
				&& printed.contains("/R5F565NE/GNU RX - R5F565NE |"), printed); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("/R5F104LE | Yes |"), printed); //$NON-NLS-1$
		// and debugged by the hardware that debugs it: the Arm probe an Arm device, the simulator only an RX or RL78 one
		assertTrue(printed.contains("/R9A06G043/J-Link ARM - R9A06G043 |") && !printed.contains("Simulator - R9A06G043") //$NON-NLS-1$ //$NON-NLS-2$
				&& printed.contains("/R5F565NE/Simulator - R5F565NE |") && !printed.contains("J-Link ARM - R5F565NE"), printed); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Startup hook: shows the Device Support installation page in a shell and prints its rows (path | columns) once loaded. */
	public static class ShowDeviceSupport implements IStartup {
		@Override
		public void earlyStartup() {
			Display.getDefault().syncExec(() -> {
				StringBuilder printed = new StringBuilder();
				try {
					for (IConfigurationElement page : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.installationPages")) { //$NON-NLS-1$
						if ("Device Support".equals(page.getAttribute("name"))) { //$NON-NLS-1$ //$NON-NLS-2$
							Shell shell = new Shell();
							((InstallationPage) page.createExecutableExtension("class")).createControl(shell); //$NON-NLS-1$
							Tree tree = (Tree) ((Composite) shell.getChildren()[0]).getChildren()[0];
							for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end
									&& (tree.getItemCount() == 0 || tree.getItem(0).getText().startsWith("Loading"));) { //$NON-NLS-1$
								if (!Display.getDefault().readAndDispatch()) {
									Thread.sleep(50);
								}
							}
							addRows(tree, tree.getItems(), "", printed); //$NON-NLS-1$
							shell.dispose();
						}
					}
				} catch (Throwable e) {
					StringWriter trace = new StringWriter();
					e.printStackTrace(new PrintWriter(trace));
					printed.append(trace);
				}
				System.out.println(printed);
			});
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/** Expands each row as a click would and prints it with its columns. */
		private static void addRows(Tree tree, TreeItem[] items, String parent, StringBuilder printed) {
			for (TreeItem item : items) {
				Event expand = new Event();
				expand.item = item;
				tree.notifyListeners(SWT.Expand, expand);
				printed.append("ROW ").append(parent).append(item.getText(0)); //$NON-NLS-1$
				for (int i = 1; i < tree.getColumnCount(); i++) {
					printed.append(" | ").append(item.getText(i)); //$NON-NLS-1$
				}
				printed.append('\n');
				addRows(tree, item.getItems(), parent + item.getText(0) + '/', printed);
			}
		}
	}

	/**
	 * The test bundle's startup hook. Without the project: makes it (two C sources, the CC-RX project
	 * type's configurations), sets the compiler's assembly output path option, builds it and prints
	 * the build folder's files and the build console, and makes an FSP project with managed build
	 * settings; with it (a second start): prints its default configuration, the option's value and
	 * the tabs of its build settings page. Then closes the workbench.
	 */
	public static class BuildCcrxProject implements IStartup {
		private static final String CCRX = "com.velrator.cdt.managedbuild.velrator.ccrx."; //$NON-NLS-1$
		private static final String PAGE = "org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings"; //$NON-NLS-1$

		@Override
		public void earlyStartup() {
			StringBuilder printed = new StringBuilder();
			try {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("rxapp"); //$NON-NLS-1$
				if (!project.exists()) {
					IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("rxapp"); //$NON-NLS-1$
					description.setNatureIds(new String[] { CProjectNature.C_NATURE_ID });
					project.create(description, null);
					project.open(null);
					project.getFile("main.c").create(new ByteArrayInputStream("int main(void) { return 0; }\n".getBytes()), true, null); //$NON-NLS-1$ //$NON-NLS-2$
					project.getFolder("src").create(true, true, null); //$NON-NLS-1$
					project.getFile("src/util.c").create(new ByteArrayInputStream("int util(void) { return 1; }\n".getBytes()), true, null); //$NON-NLS-1$ //$NON-NLS-2$
					MBSHelper.setupMbs(project, ManagedBuildManager.getProjectType(CCRX + "projectType"), null, null, false, null); //$NON-NLS-1$
					ManagedCProjectNature.addManagedBuilder(project, null);
					IConfiguration cfg = ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
					printed.append("MADE ").append(cfg.getName()).append(" from ").append(cfg.getToolChain().getBaseId()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
					ITool compiler = cfg.getToolsBySuperClassId(CCRX + "base.compiler")[0]; //$NON-NLS-1$
					ManagedBuildManager.setOption(cfg, compiler, compiler.getOptionBySuperClassId(CCRX + "compiler.option.asmPath"), true); //$NON-NLS-1$
					ManagedBuildManager.saveBuildInfo(project, true);
					project.build(IncrementalProjectBuilder.FULL_BUILD, null);
					makeFspProject();
					IConsole console = CUIPlugin.getDefault().getConsoleManager().getConsole(project);
					printed.append("CONSOLE\n").append(console.getOutputStream()).append(console.getErrorStream()).append('\n'); //$NON-NLS-1$
					Path folder = project.getFolder(cfg.getName()).getLocation().toFile().toPath();
					try (Stream<Path> files = Files.walk(folder)) {
						for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
							printed.append("FILE ").append(folder.relativize(file)).append('\n') //$NON-NLS-1$
									.append(Files.readString(file, StandardCharsets.UTF_8)).append('\n');
						}
					}
				} else {
					IConfiguration cfg = ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
					ITool compiler = cfg.getToolsBySuperClassId(CCRX + "base.compiler")[0]; //$NON-NLS-1$
					printed.append("FOUND ").append(cfg.getName()).append(" asm_path=") //$NON-NLS-1$ //$NON-NLS-2$
							.append(compiler.getOptionBySuperClassId(CCRX + "compiler.option.asmPath").getValue()).append('\n'); //$NON-NLS-1$
					Display.getDefault().syncExec(() -> printed.append("TABS ").append(buildSettingsTabs(project)).append('\n')); //$NON-NLS-1$
				}
			} catch (Throwable e) {
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				printed.append(trace);
			}
			System.out.println(printed);
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/** The tabs the project's build settings page shows (opened as Properties opens it, then closed). */
		private static String buildSettingsTabs(IProject project) {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, project, PAGE, new String[] { PAGE }, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			StringBuilder tabs = new StringBuilder();
			addTabs(dialog.getShell(), tabs);
			dialog.close();
			return tabs.toString();
		}

		private static void addTabs(Composite parent, StringBuilder tabs) {
			for (Control control : parent.getChildren()) {
				if (control instanceof TabFolder folder) {
					for (TabItem item : folder.getItems()) {
						tabs.append('[').append(item.getText()).append(']');
					}
				} else if (control instanceof Composite composite) {
					addTabs(composite, tabs);
				}
			}
		}

		/**
		 * An RA FSP project (its nature, and a configuration whose selected toolchain is LLVM for Arm)
		 * with managed build settings (those of the CC-RX project type, the one a part defines).
		 */
		private static void makeFspProject() throws Exception {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("raapp"); //$NON-NLS-1$
			IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("raapp"); //$NON-NLS-1$
			description.setNatureIds(new String[] { CProjectNature.C_NATURE_ID, "com.velrator.cdt.ra.contentgen.raNature" }); //$NON-NLS-1$
			project.create(description, null);
			project.open(null);
			project.getFile("configuration.xml").create(new ByteArrayInputStream(("<raConfiguration version=\"5\"><generalSettings>" //$NON-NLS-1$ //$NON-NLS-2$
					+ "<option key=\"#SELECTED_TOOLCHAIN#\" value=\"clang_arm\"/></generalSettings></raConfiguration>").getBytes()), true, null); //$NON-NLS-1$
			MBSHelper.setupMbs(project, ManagedBuildManager.getProjectType(CCRX + "projectType"), null, null, false, null); //$NON-NLS-1$
		}
	}
}
