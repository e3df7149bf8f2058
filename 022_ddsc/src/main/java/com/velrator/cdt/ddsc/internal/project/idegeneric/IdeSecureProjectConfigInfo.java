package com.velrator.cdt.ddsc.internal.project.idegeneric;

import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.runtime.IPath;

/**
 * {@link IIdeProjectConfigInfo} implementation for secure bundles.
 *
 */
public class IdeSecureProjectConfigInfo implements IIdeProjectConfigInfo {

	private final IPath fProjectLoc;
	private final String fProjectName;
	private final IPath fExeLoc;

	private static final int MAX_DEPTH = 5;

	public IdeSecureProjectConfigInfo(String projectFileExtension, String exeFileExtension,
			IPath secureBundlePath) {
		super();

		// step1 : set EXE location
		IPath secureExe = secureBundlePath.removeFileExtension().addFileExtension(exeFileExtension);
		// The executable is expected beside the bundle with the same base name, e.g. "app.elf"
		// becomes "app.exe" when the extension is "exe"; it stays null when no such regular file
		// exists.
		fExeLoc = secureExe.toFile().isFile() ? secureExe : null;

		// step2 : set project loc and name
		IPath projectFile = getProjectFile(projectFileExtension, secureBundlePath);
		// Location and name are both null or both set, so callers can test either one.
		if (projectFile != null) {
			fProjectLoc = projectFile.removeLastSegments(1);
			String projectFilename = projectFile.lastSegment();
			// The name drops only the last extension, e.g. "foo.bar.proj" gives "foo.bar".
			fProjectName = projectFilename.substring(0, projectFilename.lastIndexOf('.'));
		} else {
			fProjectLoc = null;
			fProjectName = null;
		}
	}

	/**
	 * This method will look by climbing up the parent paths, at most {@link #MAX_DEPTH} levels.
	 * As soon as some file with the project file extension is found, it will be returned.
	 *
	 * In order to favor building a project entry having the same name as the file,
	 * the search inside the parent folder of the inspected location is using
	 * file/project filename as pattern.
	 */
	private static IPath getProjectFile(String projectFileExtension, IPath secureBundlePath) {
		// For "/a/b/app.elf" the preferred name is "app", so "app.<ext>" wins over other project
		// files in the same folder.
		String preferredName = secureBundlePath.removeFileExtension().lastSegment();
		int count = MAX_DEPTH;
		// The search starts in the bundle's own folder, not at the bundle file.
		IPath projLoc = secureBundlePath.removeLastSegments(1);
		// At most MAX_DEPTH folders are inspected; an empty path ends the search earlier, once the
		// segments run out.
		while (!projLoc.isEmpty() && count > 0) {
			IPath projectFile = getProjectFileInDir(preferredName, projectFileExtension, projLoc);
			if (projectFile != null) {
				return projectFile;
			}
			projLoc = projLoc.removeLastSegments(1);
			count--;
		}

		return null;
	}

	private static IPath getProjectFileInDir(String preferredName, String projectFileExtension, IPath path) {
		IPath bestMatch = null;
		// The dot is added so that, for example, "xproj" does not match a file ending in "myproj".
		String ext = '.' + projectFileExtension;
		// Depth 1 limits the search to the folder itself and its direct entries; subfolders are
		// never searched.
		try (Stream<Path> files = Files.find(toNioPath(path), 1,
				(p, a) -> p.toFile().getName().endsWith(ext))) {
			for (Path file : files.collect(Collectors.toList())) {
				// The first match is kept unless a file named after the preferred name turns up,
				// which replaces it. Since the listing order is not defined, which of several
				// non-preferred files wins is not fixed.
				if (file.endsWith(preferredName + ext) || bestMatch == null)
					bestMatch = fromNioPath(file);
			}
		} catch (IOException e) {
			// An unreadable folder is logged and treated as holding no project file, so the caller
			// moves on to the parent folder.
			BundleUtils.log(e);
		}
		return bestMatch;
	}

	/**
	 * @see URIUtil#toPath(URI)
	 */
	private static Path toNioPath(IPath path) {
		URI uri = URIUtil.toURI(path);
		// Goes through a URI so the Eclipse path is converted using the platform's file-system
		// rules.
		return URIUtil.toPath(uri).toPath();
	}

	private static IPath fromNioPath(Path path) {
		return new org.eclipse.core.runtime.Path(path.toString());
	}

	@Override
	public IPath getProjectLocation() {
		return fProjectLoc;
	}

	@Override
	public String getProjectName() {
		return fProjectName;
	}

	@Override
	public String getConfig() {
		return null;
	}

	@Override
	public IPath getExeLocation() {
		return fExeLoc;
	}
}
