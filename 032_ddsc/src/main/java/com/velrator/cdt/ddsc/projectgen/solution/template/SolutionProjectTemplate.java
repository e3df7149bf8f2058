/*
 * Pairs a project template entry with the path of its template file. It forwards the entry's
 * values and resolves each configuration fragment name to a path beside that file.
 */
package com.velrator.cdt.ddsc.projectgen.solution.template;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class SolutionProjectTemplate {

	private IPath fTemplateFilePath;
	private SolutionProjectTemplateEntry fEntry;

	public SolutionProjectTemplate(IPath templateFilePath, SolutionProjectTemplateEntry entry) {
		fTemplateFilePath = templateFilePath;
		fEntry = entry;
	}

	public String getRtos() {
		return fEntry.getRtos();
	}

	public String getProjectType() {
		return fEntry.getProjectType();
	}

	public boolean isCpp() {
		return fEntry.isCpp();
	}

	/**
	 * Builds a new list on each call and skips blank names. With template "/t/x.json", the name
	 * "a.cfg" becomes "/t/x/a.cfg" and "sub/a.cfg" becomes "/t/sub/a.cfg".
	 */
	public List<IPath> getConfigurationFragments() {
		List<IPath> configFragments = new ArrayList<>();
		for (String configFragment : fEntry.getConfigurationFragments()) {
			if (!configFragment.isBlank()) {
				IPath configFragmentPath = new Path(configFragment);
				if (configFragmentPath.segmentCount() == 1) {
					configFragments.add(fTemplateFilePath.removeFileExtension().append(configFragmentPath));
				} else {
					configFragments.add(fTemplateFilePath.removeLastSegments(1).append(configFragmentPath));
				}
			}
		}
		return configFragments;
	}

}
