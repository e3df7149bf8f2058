package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.graph.Graph;
import org.eclipse.gef.mvc.fx.ui.parts.AbstractFXEditor;
import org.eclipse.lsp4e.LSPEclipseUtils;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefMemoryBlock;

import javafx.scene.control.TextField;

/**
 * Starts the workbench (under Xvfb) with a small bundle whose startup hook opens a linker script in
 * the workspace the way a double click does, and checks what the graphical linker script editor's
 * model holds, read by the script's language server; an edit of that model is saved in the script.
 */
class LinkerScriptEditorStartTest {

	private static final String EDITOR = "com.velrator.cdt.linkerscript.lsp.ui.gef5.editor.GefLinkerScriptEditor"; //$NON-NLS-1$
	private static final String REQUIRES = "org.eclipse.core.runtime,org.eclipse.core.resources,org.eclipse.jface.text," //$NON-NLS-1$
			+ "org.eclipse.ui,org.eclipse.ui.ide,org.eclipse.emf.ecore,stubs,com.velrator.cdt.linkerscript,com.velrator.cdt.linkerscript.lsp.ui"; //$NON-NLS-1$
	private static final String SCRIPT = "MEMORY\n{\n  FLASH (rx) : ORIGIN = 0x0, LENGTH = 256K\n  RAM (rwx) : ORIGIN = 0x20000000, LENGTH = 64K\n}\n" //$NON-NLS-1$
			+ "SECTIONS\n{\n  .text : { *(.text*) } > FLASH\n  .data : { *(.data*) } > RAM\n}\n"; //$NON-NLS-1$
	private static final String MODEL = " regions=[FLASH 0x0 256K, RAM 0x20000000 64K] sections=[.text>FLASH, .data>RAM]"; //$NON-NLS-1$

	@TempDir
	Path dir;

	@Test
	void linkerScriptOpensInTheGraphicalEditorWhoseEditsReachTheFile() throws Exception {
		Files.writeString(dir.resolve("memory.ld"), SCRIPT); //$NON-NLS-1$
		Files.writeString(dir.resolve("length.txt"), "128K"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(dir.resolve("typed.txt"), ",.rodata"); //$NON-NLS-1$ //$NON-NLS-2$
		String printed = startWithHook(dir, OpenLinkerScript.class, REQUIRES, "javafx.collections,javafx.scene,javafx.scene.control"); //$NON-NLS-1$
		assertTrue(printed.contains("OPENED " + EDITOR + " " + EDITOR + MODEL + " problems=[]\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the region's new length set in the model is saved in the script, the rest of it as it was
		assertTrue(printed.contains("SAVED " + SCRIPT.replace("LENGTH = 256K", "LENGTH = 128K") + "END"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the section names field, typed into one character at a time, gives the flags its text names
		assertTrue(printed.contains("\nTYPED [.text*, .rodata] errors=[]"), printed); //$NON-NLS-1$
	}

	@Test
	void aSyntaxMistakeIsReportedAndTheRestOfTheScriptOpens() throws Exception {
		Files.writeString(dir.resolve("memory.ld"), "_stack_size = 0x400\n" + SCRIPT); //$NON-NLS-1$ //$NON-NLS-2$
		String printed = startWithHook(dir, OpenLinkerScript.class, REQUIRES, "javafx.collections"); //$NON-NLS-1$
		assertTrue(printed.contains(MODEL + " problems=[2: ';' expected] errors=[]"), printed); //$NON-NLS-1$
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
	 * The test bundle's startup hook: creates a project holding the linker script the test put
	 * beside the workspace, opens it with the editor the workbench picks for it, prints the editor's
	 * id and class, what its model holds once loaded, the file's problems and what reached the log.
	 * Where the test put a length beside the workspace, sets it as the first region's in the model
	 * and prints the script on disk once it changed. Where it put text to type, types it one
	 * character at a time after the names in the sections field of the .text* input section and
	 * prints that statement's flags. Then closes the workbench.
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
			StringBuilder printed = new StringBuilder("OPENED"); //$NON-NLS-1$
			try {
				Path beside = Path.of(Platform.getInstanceLocation().getURL().getPath()).getParent();
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("board"); //$NON-NLS-1$
				project.create(null);
				project.open(null);
				IFile file = project.getFile("memory.ld"); //$NON-NLS-1$
				file.create(Files.newInputStream(beside.resolve("memory.ld")), true, null); //$NON-NLS-1$
				IEditorPart[] part = { null };
				Display.getDefault().syncExec(() -> {
					try {
						part[0] = IDE.openEditor(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage(), file);
						printed.append(' ').append(part[0].getSite().getId()).append(' ').append(part[0].getClass().getName());
					} catch (Throwable e) {
						errors.add(e.toString());
					}
				});
				LinkerScript model = null;
				// the editor's model loads on another thread and rebuilds the editor's graph on the UI thread
				for (int i = 0; i < 60 && (model == null || model.getSections().isEmpty()); i++) {
					Thread.sleep(500);
					LinkerScript[] found = { null };
					Display.getDefault().syncExec(() -> ((AbstractFXEditor) part[0]).getContentViewer().getContents().stream()
							.flatMap(g -> ((Graph) g).getNodes().stream())
							.map(n -> ((GefMemoryBlock) n).getMemory().eContainer()).filter(LinkerScript.class::isInstance)
							.forEach(r -> found[0] = (LinkerScript) r));
					model = found[0];
				}
				printed.append(" regions=").append(model.getMemories().stream().map(m -> m.getName() + " " + m.getOrigin() + " " + m.getLength()).toList()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				printed.append(" sections=").append(model.getSections().stream().map(s -> ((OutputSection) s).getName() + ">" + ((OutputSection) s).getMemoryRegion()).toList()); //$NON-NLS-1$ //$NON-NLS-2$
				printed.append(" problems=").append(Arrays.stream(file.findMarkers(IMarker.PROBLEM, true, 0)) //$NON-NLS-1$
						.map(m -> m.getAttribute(IMarker.LINE_NUMBER, 0) + ": " + m.getAttribute(IMarker.MESSAGE, "")).toList()); //$NON-NLS-1$ //$NON-NLS-2$
				Path length = beside.resolve("length.txt"); //$NON-NLS-1$
				if (Files.exists(length)) {
					String before = LSPEclipseUtils.getDocument(file).get();
					model.getMemories().get(0).setLength(Files.readString(length));
					Path disk = file.getLocation().toFile().toPath();
					for (int i = 0; i < 60 && Files.readString(disk).equals(before); i++) {
						Thread.sleep(500);
					}
					printed.append("\nSAVED ").append(Files.readString(disk)).append("END"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				Path typed = beside.resolve("typed.txt"); //$NON-NLS-1$
				if (Files.exists(typed)) {
					String text = Files.readString(typed);
					// on the UI thread, which is the JavaFX one; the graph's part shows the blocks' visuals
					Display.getDefault().syncExec(() -> {
						TextField sections = (TextField) ((AbstractFXEditor) part[0]).getContentViewer().getRootPart().getChildrenUnmodifiable().get(0)
								.getVisual().lookupAll(".text-field").stream() //$NON-NLS-1$
								.filter(f -> ".text*".equals(((TextField) f).getText())).findFirst().get(); //$NON-NLS-1$
						for (char c : text.toCharArray()) {
							sections.appendText(String.valueOf(c));
						}
					});
					printed.append("\nTYPED ").append(((StatementInputSection) ((OutputSection) model.getSections().get(0)).getStatements().get(0)).getSpec().getFlags()); //$NON-NLS-1$
				}
			} catch (Exception e) {
				errors.add(e.toString());
			}
			System.out.println(printed + " errors=" + errors); //$NON-NLS-1$
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
