package com.velrator.cdt.build.boards;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides boards for targets.
 */
@NonNullByDefault
public interface IBoardProvider {

	/**
	 * Retrieves an concrete board, or <code>null</code> if not found.
	 *
	 * @param remoteTarget The target
	 * @param boardName A board name
	 * @return The board object
	 */
	@Nullable
	IBoard getBoard(String remoteTarget, String boardName);

	/**
	 * Retrieves all boards for the target
	 *
	 * @param remoteTarget A target
	 * @return The set of boards
	 */
	Set<IBoard> getAllBoards(String remoteTarget);

	/**
	 * Retrieves an concrete board, or <code>null</code> if not found.
	 *
	 * @param remoteTarget The target id
	 * @param boardName A board name
	 * @param project A project context
	 * @return The board object
	 */
	default @Nullable IBoard getBoard(String remoteTarget, String boardName, IProject project) {
		// The project context is dropped here, so providers that don't override this give the same
		// board for every project on the target.
		return getBoard(remoteTarget, boardName);
	}
}
