/*
 * Presents one solution template read from a file. It forwards the entry's metadata, parses
 * version strings into ranges, takes a short name from the display text, and resolves fragment
 * names into paths beside the template file. Values are read from the entry on each call, except
 * the name, which is fixed at construction.
 */
package com.velrator.cdt.ddsc.projectgen.solution.template;

import com.velrator.cdt.ddsc.coreutils.version.SemVersionRange;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.MemoryDistribution;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class SolutionTemplate {

	private IPath fTemplateFilePath;
	private SolutionTemplateEntry fEntry;
	private String fName;

	public SolutionTemplate(IPath templateFilePath, SolutionTemplateEntry entry) {
		fTemplateFilePath = templateFilePath;
		fEntry = entry;
		// The display text must be non-null. It splits on '|' and keeps the last part, so
		// "Group|Sub|Blinky" names the template "Blinky", and text without a bar is kept whole.
		String[] displayParts = fEntry.getDisplay().split("\\|"); //$NON-NLS-1$
		fName = displayParts[displayParts.length - 1];
	}

	public String getTemplateFileName() {
		return fTemplateFilePath.lastSegment();
	}

	public String getId() {
		return fEntry.getId();
	}

	public String getVersion() {
		return fEntry.getVersion();
	}

	public String getName() {
		return fName;
	}

	public String getDisplay() {
		return fEntry.getDisplay();
	}

	public String getDescription() {
		return fEntry.getDescription();
	}

	public List<SemVersionRange> getFspVersions() {
		// Each stored string is parsed into a new SemVersionRange on every call.
		return fEntry.getFspVersions().stream().map(SemVersionRange::new).toList();
	}

	public List<String> getBoards() {
		return fEntry.getBoards();
	}

	public List<String> getDevices() {
		return fEntry.getDevices();
	}

	public List<String> getRequiredCapabilities() {
		return fEntry.getRequiredCapabilities();
	}

	public List<String> getProvidedCapabilities() {
		return fEntry.getProvidedCapabilities();
	}

	public List<SolutionProjectInfo> getProjects() {
		return fEntry.getProjects();
	}

	public IPath getSolutionFragment() {
		return getSolutionFilesPath(fEntry.getSolutionFragment());
	}

	/**
	 * Uses the same rule as the solution fragment, applied to the project's own fragment name.
	 */
	public IPath getProjectConfigurationFragment(SolutionProjectInfo project) {
		return getSolutionFilesPath(project.getConfigurationFragment());
	}

	/**
	 * Null or blank gives null. For template "/t/x.json", "f.cfg" becomes "/t/x/f.cfg" and
	 * "dir/f.cfg" becomes "/t/dir/f.cfg".
	 */
	private IPath getSolutionFilesPath(String nameOrRelativePathString) {
		if (nameOrRelativePathString == null || nameOrRelativePathString.isBlank()) return null;
		
		IPath nameOrRelativePath = new Path(nameOrRelativePathString);
		if (nameOrRelativePath.segmentCount() == 1) {
			return fTemplateFilePath.removeFileExtension().append(nameOrRelativePath);
		} else {
			return fTemplateFilePath.removeLastSegments(1).append(nameOrRelativePath);
		}
	}

	public MemoryDistribution getMemoryDistribution() {
		return fEntry.getMemoryDistribution();
	}

}
