/* Stand-in for the maker's smart demo component (com.velrator.e2studio.common.ui.smartdemo): it drives
 * the workbench through guided demos. That UI automation engine is not part of this repository;
 * here a step only records the action it stands for and the steps that follow it. */
package com.velrator.e2studio.common.ui.smartdemo;

public interface IDemoStep {
	/** Appends a step that runs after this one; returns this step so that calls can be chained. */
	IDemoStep add(IDemoStep step);
}
