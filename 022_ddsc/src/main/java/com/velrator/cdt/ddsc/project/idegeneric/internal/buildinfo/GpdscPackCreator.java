package com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo;

import com.arm.cmsis.pack.data.CpComponent;
import com.arm.cmsis.pack.data.CpFile;
import com.arm.cmsis.pack.data.ICpItem;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Creates a generator pack description (.gpdsc): the project files and the components, each with
 * the files found under its folders (less the excluded ones) and its include folders. File names
 * are relative to the root folder, with "/" separators.
 */
public class GpdscPackCreator extends AbstractPackCreator {

	private static final String CCLASS = "Project"; //$NON-NLS-1$

	private final Set<Path> fExcludedFilePaths;

	public GpdscPackCreator(File root, Set<String> excludedFilePaths, String name, String description) {
		super(root, name, description);
		fExcludedFilePaths = excludedFilePaths.stream().map(Paths::get).collect(Collectors.toSet());
	}

	/**
	 * Adds the files under the source folder, and the include folders, as project files of the
	 * generator.
	 */
	public void addProjectFiles(String sourcePath, List<String> includePaths) {
		ICpItem generator = getOrAddChild(getOrAddChild(fPack, "generators"), "generator"); //$NON-NLS-1$ //$NON-NLS-2$
		ICpItem projectFiles = getOrAddChild(generator, "project_files"); //$NON-NLS-1$
		addSourceFiles(projectFiles, sourcePath);
		addIncludes(projectFiles, includePaths);
	}

	/**
	 * Adds a component holding the files under the source folders and the include folders.
	 */
	public void addComponent(List<String> sourcePaths, List<String> includePaths, String cGroup, String cSub) {
		ICpItem files = createComponentFiles(cGroup, cSub);
		for (String sourcePath : sourcePaths) {
			addSourceFiles(files, sourcePath);
		}
		addIncludes(files, includePaths);
	}

	/**
	 * Adds a component holding the given files.
	 */
	public void addComponent(List<String> filePaths, String cGroup, String cSub) {
		ICpItem files = createComponentFiles(cGroup, cSub);
		for (String filePath : filePaths) {
			addFile(files, filePath.replace('\\', '/'), getCategory(filePath));
		}
	}

	private ICpItem createComponentFiles(String cGroup, String cSub) {
		ICpItem components = getOrAddChild(fPack, "components"); //$NON-NLS-1$
		CpComponent component = new CpComponent(components, "component"); //$NON-NLS-1$
		components.addChild(component);
		component.attributes().setAttribute("Cclass", CCLASS); //$NON-NLS-1$
		component.attributes().setAttribute("Cgroup", cGroup); //$NON-NLS-1$
		if (cSub != null) {
			component.attributes().setAttribute("Csub", cSub); //$NON-NLS-1$
		}
		return addChild(component, "files"); //$NON-NLS-1$
	}

	private void addSourceFiles(ICpItem files, String sourcePath) {
		Path root = fRoot.toPath();
		Path dir = root.resolve(sourcePath);
		if (!Files.isDirectory(dir)) {
			return;
		}
		try (Stream<Path> stream = Files.walk(dir)) {
			stream.filter(Files::isRegularFile).map(root::relativize).filter(p -> !fExcludedFilePaths.contains(p))
					.sorted().forEach(p -> {
						String name = p.toString().replace('\\', '/');
						addFile(files, name, getCategory(name));
					});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void addIncludes(ICpItem files, List<String> includePaths) {
		for (String includePath : includePaths) {
			addFile(files, includePath.replace('\\', '/'), "include"); //$NON-NLS-1$
		}
	}

	private static void addFile(ICpItem files, String name, String category) {
		CpFile file = new CpFile(files, "file"); //$NON-NLS-1$
		files.addChild(file);
		file.attributes().setAttribute("category", category); //$NON-NLS-1$
		file.attributes().setAttribute("name", name); //$NON-NLS-1$
	}

	/**
	 * The pack file category that the file's extension stands for.
	 */
	static String getCategory(String fileName) {
		int dot = fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT); //$NON-NLS-1$
		switch (ext) {
		case "c": //$NON-NLS-1$
			return "sourceC"; //$NON-NLS-1$
		case "cpp": //$NON-NLS-1$
		case "cc": //$NON-NLS-1$
			return "sourceCpp"; //$NON-NLS-1$
		case "s": //$NON-NLS-1$
		case "asm": //$NON-NLS-1$
			return "sourceAsm"; //$NON-NLS-1$
		case "h": //$NON-NLS-1$
		case "hpp": //$NON-NLS-1$
			return "header"; //$NON-NLS-1$
		case "ld": //$NON-NLS-1$
		case "icf": //$NON-NLS-1$
		case "lnk": //$NON-NLS-1$
			return "linkerScript"; //$NON-NLS-1$
		case "a": //$NON-NLS-1$
		case "lib": //$NON-NLS-1$
			return "library"; //$NON-NLS-1$
		case "o": //$NON-NLS-1$
		case "obj": //$NON-NLS-1$
			return "object"; //$NON-NLS-1$
		default:
			return "other"; //$NON-NLS-1$
		}
	}
}
