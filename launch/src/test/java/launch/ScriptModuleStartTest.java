package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The build console script module (DDSCBuildConsole) used as a script uses it, the scripting
 * engine's part played by a startup bundle: the module made from its org.eclipse.ease.modules
 * extension builds a managed build RA project that the configurator's wizard made on the packs of
 * TestPacks with a registered GNU Arm compiler (a script that writes its command line as its output).
 */
class ScriptModuleStartTest {

	@TempDir
	Path dir;

	@Test
	void buildProjectAnswersTheBuildOutputAndAppendsItToTheFile() throws Exception {
		TestPacks.install(dir.resolve("ws")); //$NON-NLS-1$
		for (String tool : new String[] { "objcopy", "size" }) { // the commands make runs after the link //$NON-NLS-1$ //$NON-NLS-2$
			TestToolchains.install(dir, "gccarm", "arm-none-eabi-" + tool, tool.toUpperCase() + " RUN"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// the compiler prints its version and writes its command line as its output; linking, the smallest ELF file with a symbol (the bundle builder reads the executable's symbols)
		ByteBuffer elf = ByteBuffer.allocate(232).order(ByteOrder.LITTLE_ENDIAN).put(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 });
		elf.position(16);
		elf.putShort((short) 2).putShort((short) 40).putInt(1).putInt(0).putInt(0).putInt(112).putInt(0x05000000).putShort((short) 52)
				.putShort((short) 32).putShort((short) 0).putShort((short) 40).putShort((short) 3).putShort((short) 2)
				.put("\0__Vectors\0.symtab\0.strtab\0".getBytes()) //$NON-NLS-1$
				.position(96).putInt(1).putInt(0).putInt(0).putInt(0x11) // its one symbol
				.position(152).putInt(11).putInt(2).putInt(0).putInt(0).putInt(80).putInt(32).putInt(2).putInt(1).putInt(4).putInt(16) // .symtab
				.putInt(19).putInt(3).putInt(0).putInt(0).putInt(52).putInt(27); // .strtab
		Path executable = Files.write(dir.resolve("a.elf"), elf.array()); //$NON-NLS-1$
		Path gcc = Files.createDirectories(dir.resolve("gccarm/bin")).resolve("arm-none-eabi-gcc"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(gcc, "#!/bin/sh\necho 'arm-none-eabi-gcc (GNU Arm Embedded Toolchain 10.3-2021.10) 10.3.1 20210824 (release)'\n" //$NON-NLS-1$
				+ "for a; do [ \"$o\" = -o ] && case $a in *.elf) cp '" + executable + "' \"$a\";; *) echo \"$0 $*\" > \"$a\";; esac; o=$a; done\n"); //$NON-NLS-1$ //$NON-NLS-2$
		gcc.toFile().setExecutable(true);
		Path toolchain = gcc.getParent().getParent();
		Path file = dir.resolve("build.txt"); //$NON-NLS-1$
		String printed = new TestBundle("launch.scriptmodule").require("org.eclipse.core.resources", "com.velrator.cdt.core", "org.eclipse.debug.core", "org.eclipse.debug.ui") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				.startup(BuildScript.class).classes(TestToolchains.class, NewProjectWizard.class)
				.start(dir, "-Dlaunch.toolchain=" + toolchain + " -Dlaunch.file=" + file, 400); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println(printed);
		assertTrue(printed.contains("REGISTERED Found toolchain GNU ARM Embedded"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("ANSWER\n"), printed); //$NON-NLS-1$
		String answer = printed.substring(printed.indexOf("ANSWER\n") + 7, printed.indexOf("\nEND ANSWER")); //$NON-NLS-1$ //$NON-NLS-2$
		// the compiler's calls that make printed: a compile of the generated project's source and the link
		assertTrue(answer.contains("arm-none-eabi-gcc -mcpu=cortex-m33 ") && answer.contains(" -c -o src/hal_entry.o ") //$NON-NLS-1$ //$NON-NLS-2$
				&& answer.contains(" -o ease_ra.elf "), answer); //$NON-NLS-1$
		assertEquals(answer, Files.readString(file));
	}

	/**
	 * The test bundle's startup hook: registers the compiler, makes the managed build RA project
	 * ease_ra through the RA wizard, then, as a script does, has the module build it (a full build)
	 * into the file and prints its answer; closes the workbench.
	 */
	public static class BuildScript implements IStartup {

		@Override
		public void earlyStartup() {
			System.out.println("REGISTERED " + TestToolchains.register(System.getProperty("launch.toolchain"))); //$NON-NLS-1$ //$NON-NLS-2$
			try { // Project > Build Automatically off: the script builds the project
				IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
				description.setAutoBuilding(false);
				ResourcesPlugin.getWorkspace().setDescription(description);
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			}
			NewProjectWizard wizard = ui(() -> {
				try {
					return new NewProjectWizard("com.velrator.cdt.ra.projectwizardra.wizard.UnifiedProjectWizardRA", "ease_ra"); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			next(wizard);
			step(() -> {
				Combo combo = TestToolchains.all((Composite) wizard.page().getControl(), Combo.class).stream()
						.filter(c -> c.indexOf("Managed Build") >= 0).findFirst().get(); //$NON-NLS-1$
				combo.select(combo.indexOf("Managed Build")); //$NON-NLS-1$
				combo.notifyListeners(SWT.Selection, new Event());
			});
			while (next(wizard)) {
				// to the templates
			}
			step(() -> {
				Label template = TestToolchains.find((Composite) wizard.page().getControl(), Label.class, TestPacks.TEMPLATE);
				template.notifyListeners(SWT.MouseDown, new Event());
				template.notifyListeners(SWT.MouseUp, new Event());
			});
			step(() -> wizard.press(IDialogConstants.FINISH_ID));
			System.out.println("FINISHED " + wizard.pages + " " + wizard.dialogs); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				IConfigurationElement module = List.of(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ease.modules")).stream() //$NON-NLS-1$
						.filter(e -> "DDSCBuildConsole".equals(e.getAttribute("name"))).findFirst().get(); //$NON-NLS-1$ //$NON-NLS-2$
				Object instance = module.createExecutableExtension("class"); //$NON-NLS-1$
				Object answer = instance.getClass().getMethod("buildProject", String.class, int.class, String.class) //$NON-NLS-1$
						.invoke(instance, "ease_ra", Integer.valueOf(6), System.getProperty("launch.file")); //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println("ANSWER\n" + answer + "\nEND ANSWER"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace(System.out);
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/** Presses Next once the page is complete; then lets the next page fill in. */
		private static boolean next(NewProjectWizard wizard) {
			for (int i = 0; i < 60 && ui(() -> wizard.page().getNextPage() != null && !(wizard.page().isPageComplete() && wizard.page().getErrorMessage() == null)); i++) {
				step(() -> { });
			}
			boolean pressed = ui(() -> wizard.press(IDialogConstants.NEXT_ID));
			step(() -> { });
			return pressed;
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
	}
}
