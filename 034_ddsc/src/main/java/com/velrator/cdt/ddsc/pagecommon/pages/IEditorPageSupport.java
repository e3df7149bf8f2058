package com.velrator.cdt.ddsc.pagecommon.pages;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.Collections;
import java.util.List;

/**
 * Services the hosting editor gives to its pages.
 */
public interface IEditorPageSupport {

	/**
	 * Pages call this when their isDirty result changes, so the editor can refresh its dirty
	 * state.
	 */
	void notifyDirtyChanged(IConfigurationPageSession changedPage);

	IDDSCProject getDDSCProject();

	/**
	 * Lets the pages request a save and reopen of the editor, typically after an edit that
	 * replaces the model.
	 */
	void saveAndReopen();

	/**
	 * Reopens the editor with the given version forced.
	 */
	void reopen(String forceNewFspVersion);

	/**
	 * @return true while the editor was reopened with a new version forced.
	 */
	boolean isNewFspVersion();

	/**
	 * Called by pages when their summary status/ description may have changed.
	 */
	void notifySummaryRefreshRequired();

	void updatePageImages();

	/**
	 * The projects of the solution an editor shows; an editor of a single project has none.
	 */
	default List<IDDSCProject> getChildDdscProjectsInSolution() {
		return Collections.emptyList();
	}

}
