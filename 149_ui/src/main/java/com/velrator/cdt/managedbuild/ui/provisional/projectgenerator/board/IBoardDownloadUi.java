package com.velrator.cdt.managedbuild.ui.provisional.projectgenerator.board;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.swt.widgets.Shell;

/**
 * Entry point for a UI that downloads the support package for one board; callers pass a parent
 * shell and a board id.
 */
public interface IBoardDownloadUi
{
    /**
     * Opens the UI to download the Board Support Package
     * @param dialogShell Parent shell
     * @param boardId the board identifier of the board to download
     * @return Returns true if downloaded had been successful, false otherwise
     */
    public boolean open(@NonNull Shell dialogShell, @NonNull String boardId);
}
