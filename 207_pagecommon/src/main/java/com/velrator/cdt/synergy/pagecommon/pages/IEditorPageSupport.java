package com.velrator.cdt.synergy.pagecommon.pages;

import com.velrator.cdt.synergy.project.ISynergyProject;

/**
 * Services the hosting editor gives to its pages.
 */
public interface IEditorPageSupport {

	/**
	 * Pages call this when their isDirty result changes, so the editor can refresh its dirty
	 * state.
	 */
	void notifyDirtyChanged(IConfigurationPageSession changedPage);

	ISynergyProject getSynergyProject();

	String getProjectName();

	/**
	 * public call so that the pages can request a save and reopen of the editor -typically caused by some editing which replaces the model.
	 */
	void saveAndReopen();

	/**
	 * Safe called by pages when their summary status/ description may have changed.
	 */
	void notifySummaryRefreshRequired();

	void updatePageImages();

}
