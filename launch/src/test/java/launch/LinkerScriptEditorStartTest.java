package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.mvc.fx.ui.parts.AbstractFXEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the workbench (under Xvfb) with a small bundle whose startup hook opens a linker script in
 * the workspace the way a double click does, and checks that the graphical linker script editor
 * took it without an error.
 */
class LinkerScriptEditorStartTest {

	private static final String EDITOR = "com.velrator.cdt.linkerscript.lsp.ui.gef5.editor.GefLinkerScriptEditor"; //$NON-NLS-1$

	@TempDir
	Path dir;

	@Test
	void linkerScriptOpensInTheGraphicalEditor() throws Exception {
		String printed = startWithHook(dir, OpenLinkerScript.class, "org.eclipse.core.runtime,org.eclipse.core.resources,org.eclipse.ui,org.eclipse.ui.ide,stubs", //$NON-NLS-1$
				"javafx.collections"); //$NON-NLS-1$
		// the editor took the file, built its graph from the loaded model, and nothing reached the log meanwhile
		assertTrue(printed.contains("OPENED " + EDITOR + " " + EDITOR + " graphs=1 errors=[]"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Starts the workbench in a workspace under dir with a small bundle (requiring the bundles named, importing the
	 * packages named, if any) whose startup hook is the class given, and gives what the program printed once it ended.
	 */
	static String startWithHook(Path dir, Class<? extends IStartup> hook, String requireBundle, String importPackage) throws Exception {
		Path bundle = dir.resolve("launch.hooktest.jar"); //$NON-NLS-1$
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
		main.putValue("Bundle-ManifestVersion", "2"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Bundle-SymbolicName", "launch.hooktest;singleton:=true"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Bundle-Version", "1.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Require-Bundle", requireBundle); //$NON-NLS-1$
		if (importPackage != null) {
			main.putValue("Import-Package", importPackage); //$NON-NLS-1$
		}
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(bundle), manifest)) {
			add(jar, "plugin.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plugin><extension point=\"org.eclipse.ui.startup\">" //$NON-NLS-1$ //$NON-NLS-2$
					+ "<startup class=\"" + hook.getName() + "\"/></extension></plugin>\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
			for (Class<?> c : hook.getDeclaredClasses()) { // with its nested classes
				add(jar, c);
			}
			add(jar, hook);
		}
		Path out = dir.resolve("out.txt"); //$NON-NLS-1$
		Process ide = new ProcessBuilder("python3", "start.py", "--extra-bundle", bundle.toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-data", dir.resolve("ws").toString(), "-consoleLog") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.redirectErrorStream(true).redirectOutput(out.toFile()).start();
		try {
			ide.waitFor(240, TimeUnit.SECONDS);
			return Files.readString(out, StandardCharsets.UTF_8);
		} finally {
			ide.descendants().forEach(ProcessHandle::destroyForcibly);
			ide.destroyForcibly();
			ide.waitFor(30, TimeUnit.SECONDS);
		}
	}

	private static void add(JarOutputStream jar, Class<?> c) throws Exception {
		String path = c.getName().replace('.', '/') + ".class"; //$NON-NLS-1$
		add(jar, path, c.getClassLoader().getResourceAsStream(path).readAllBytes());
	}

	private static void add(JarOutputStream jar, String name, byte[] content) throws Exception {
		jar.putNextEntry(new JarEntry(name));
		jar.write(content);
		jar.closeEntry();
	}

	/**
	 * The test bundle's startup hook: creates a project holding a linker script, opens it with the
	 * editor the workbench picks for it, prints the editor's id and class and what reached the log,
	 * and closes the workbench.
	 */
	public static class OpenLinkerScript implements IStartup {

		@Override
		public void earlyStartup() {
			List<String> errors = Collections.synchronizedList(new ArrayList<>());
			// the platform's and the linker script parts' errors; the other parts log about their own data
			Platform.addLogListener((status, plugin) -> {
				String id = status.getPlugin() != null ? status.getPlugin() : plugin;
				boolean otherPart = id.startsWith("com.velrator.") && !id.startsWith("com.velrator.cdt.linkerscript"); //$NON-NLS-1$ //$NON-NLS-2$
				if (!otherPart && (status.getSeverity() == IStatus.ERROR || status.getException() != null)) {
					errors.add(status.getMessage() + " " + status.getException()); //$NON-NLS-1$
				}
			});
			String[] opened = { null };
			IEditorPart[] part = { null };
			try {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("board"); //$NON-NLS-1$
				project.create(null);
				project.open(null);
				IFile file = project.getFile("memory.ld"); //$NON-NLS-1$
				String script = "MEMORY\n{\n  FLASH (rx) : ORIGIN = 0x0, LENGTH = 256K\n  RAM (rwx) : ORIGIN = 0x20000000, LENGTH = 64K\n}\n" //$NON-NLS-1$
						+ "SECTIONS\n{\n  .text : { *(.text*) } > FLASH\n  .data : { *(.data*) } > RAM\n}\n"; //$NON-NLS-1$
				file.create(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), true, null);
				Display.getDefault().syncExec(() -> {
					try {
						IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage(), file);
						part[0] = editor;
						opened[0] = editor.getSite().getId() + " " + editor.getClass().getName(); //$NON-NLS-1$
					} catch (Throwable e) {
						errors.add(e.toString());
					}
				});
				Thread.sleep(5000); // the editor's model loads on another thread and rebuilds the editor on the UI thread
				Display.getDefault().syncExec(() -> {
					try {
						opened[0] += " graphs=" + ((AbstractFXEditor) part[0]).getContentViewer().getContents().size(); //$NON-NLS-1$
					} catch (Throwable e) {
						errors.add(e.toString());
					}
				});
			} catch (Exception e) {
				errors.add(e.toString());
			}
			System.out.println("OPENED " + opened[0] + " errors=" + errors); //$NON-NLS-1$ //$NON-NLS-2$
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
