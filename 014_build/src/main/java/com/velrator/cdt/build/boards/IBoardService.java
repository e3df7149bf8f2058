package com.velrator.cdt.build.boards;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Board lookup for a target; getBoard returns null when the name is unknown, while getBoards gives
 * the full list.
 */
@NonNullByDefault
public interface IBoardService {

	/**
	 * Retrieves an concrete board, or <code>null</code> if not found.
	 *
	 * @param remoteTarget The target where the board is located
	 * @param boardName A board name
	 * @param monitor A progress monitor
	 * @return The board object
	 */
	@Nullable
	IBoard getBoard(String remoteTarget, String boardName, IProgressMonitor monitor);

	/**
	 * Retrieves an concrete board, or <code>null</code> if not found.
	 *
	 * @param remoteTarget The target
	 * @param boardName A board name
	 * @param project A project context
	 * @param mon A progress monitor
	 * @return The board object
	 */
	default @Nullable IBoard getBoard(String remoteTarget, String boardName, IProject project, IProgressMonitor mon) {
		// The project is ignored by default and the monitor is passed on, so only services that
		// override this resolve boards per project.
		return this.getBoard(remoteTarget, boardName, mon);
	}

	/**
	 * Retrieves all boards
	 *
	 * @param remoteTarget A location
	 * @param monitor A progress monitor
	 * @return The list of boards
	 */
	List<IBoard> getBoards(String remoteTarget, IProgressMonitor monitor);
}
