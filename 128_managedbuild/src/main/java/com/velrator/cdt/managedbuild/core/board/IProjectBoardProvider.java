package com.velrator.cdt.managedbuild.core.board;

import com.velrator.cdt.build.boards.IBoard;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Both methods default, so an implementation may override either one; the two-argument form falls
 * back to the project-only lookup.
 */
public interface IProjectBoardProvider {

	/**
	 * Get the selected board.
	 * 
	 * @param pro
	 *            The project
	 * @return The board
	 */
	@Nullable
	default IBoard getProjectBoard(IProject pro) {
		return null;
	}

	/**
	 * Get the selected board.
	 * 
	 * @param pro
	 *            The project
	 * @param cfg
	 *            The configuration
	 * @return The board
	 */
	@Nullable
	default IBoard getProjectBoard(IProject pro, IConfiguration cfg) {
		// Ignores the configuration unless overridden, so every configuration of a project reports
		// the same board.
		return getProjectBoard(pro);
	}

}
