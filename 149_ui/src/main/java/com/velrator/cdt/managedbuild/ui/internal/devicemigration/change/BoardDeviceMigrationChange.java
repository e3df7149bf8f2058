/*
 * Stores a newly chosen board on a managed-build configuration as a refactoring change. The
 * constructor captures the configuration and the target board. perform asks isBoardValueDifferent
 * whether the board held by BoardInfoStore differs from the target, and writes the target only
 * when it does, so running the change when nothing differs leaves the store untouched. Validation
 * always returns an empty status, and no undo change is produced.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.change;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.managedbuild.core.internal.board.BoardInfoStore;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;

import java.text.MessageFormat;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Change for changing the board in a {@link IConfiguration}.
 */
@SuppressWarnings("restriction")
public class BoardDeviceMigrationChange extends Change {

    private final @NonNull IConfiguration fConfig;
    private final IBoard                  fBoard;

    /**
     * @param config
     *            - configuration object.
     * @param newBoard
     *            - Target board.
     */
    public BoardDeviceMigrationChange(@NonNull IConfiguration config, IBoard newBoard) {
        fConfig = config;
        fBoard  = newBoard;
    }

    @Override
    public Object getModifiedElement() {
        return null;
    }

    @Override
    public String getName() {
        return "Board"; //$NON-NLS-1$
    }

    @Override
    public void initializeValidationData(IProgressMonitor pm) {
        // nothing to do
    }

    @Override
    public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        return new RefactoringStatus();
    }

    @Override
    public Change perform(IProgressMonitor pm) throws CoreException {

        pm.beginTask(MessageFormat.format(DeviceMigrationMessages.BuildOptionDeviceMigrationChange_Job_SettingOption,
                "Board"), 1); //$NON-NLS-1$
        if (isBoardValueDifferent()) {
            BoardInfoStore.setBoard(fConfig, fBoard);
        }
        pm.worked(1);

        pm.done();

        // Returning null means no undo change is offered for this step.
        return null;
    }

    protected boolean isBoardValueDifferent() {
        IBoard currentBoard = BoardInfoStore.getBoard(fConfig);
        // Identical references, including both null, return false at once. Otherwise ids are
        // compared, with null mapped to an empty string. For example, two distinct board objects
        // that both have id "A" yield false, while a stored null and a new board "A" yield true.
        if (currentBoard != fBoard) {
            String currentId = (currentBoard != null) ? currentBoard.getId() : ""; //$NON-NLS-1$
            String newBoardId = (fBoard != null) ? fBoard.getId() : ""; //$NON-NLS-1$
            return !currentId.equals(newBoardId);
        }
        return false;
    }

}
