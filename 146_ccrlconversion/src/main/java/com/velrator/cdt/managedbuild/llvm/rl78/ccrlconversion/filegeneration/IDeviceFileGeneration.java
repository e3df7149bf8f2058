package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Interface representing class for generating new files.
 */
public interface IDeviceFileGeneration {

	/**
	 * Device object
	 */
	static String ATTRIB_DEVICE_OBJ = "device"; //$NON-NLS-1$
	/**
	 * Full device name
	 */
	static String ATTRIB_DEVICE_NAME_FULL = "device.name.full"; //$NON-NLS-1$
	/**
	 * Device name for debugger/OCD
	 */
	static String ATTRIB_DEVICE_NAME_COMMAND = "device.name.command"; //$NON-NLS-1$
	/**
	 * ATTRIB_OPTION_BYTES_VALUES - user-inserted value
	 */
	static String ATTRIB_OPTION_BYTES_VALUES = "option.bytes.values"; //$NON-NLS-1$
	/**
	 * ATTRIB_SECURITY_ID_VALUES - user-inserted value
	 */
	static String ATTRIB_SECURITY_ID_VALUES = "security.id.values"; //$NON-NLS-1$
	/**
	 * Name of the board's specific directory
	 */
	static String ATTRIB_BOARD = "board"; //$NON-NLS-1$

	/**
	 * @param attributes - Attributes to be populated
	 * @param pm - Progress monitor to be used
	 * @return Change for creating additional files/folders
	 * @throws CoreException - exception
	 * @throws OperationCanceledException - exception
	 */
	Change createChange(Map<String, Object> attributes, IProgressMonitor pm)
			throws CoreException, OperationCanceledException;

	/**
	 * Test if conditions for doing the change are valid. Call this method after
	 * {@link #createChange(Map, IProgressMonitor)}
	 *
	 * @param pm the progress monitor to use
	 * @return a status describing the outcome of the check
	 * @exception CoreException if checking failed.
	 * @exception OperationCanceledException if this method is canceled.
	 */
	RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException;

	/**
	 * Check the final conditions. This can be used to check the save validity
	 * of the change immediately before the actual perform. This can include
	 * condition checking where it is too expensive to do this check during
	 * {@link #checkInitialConditions(IProgressMonitor) initial condition
	 * checking}
	 *
	 * @param attributes a map of attributes that has to be collected
	 * @param pm the progress monitor to use
	 * @return a status describing the outcome of the check.
	 * @exception CoreException if checking failed.
	 * @exception OperationCanceledException if this method is canceled.
	 */
	RefactoringStatus checkFinalConditions(Map<String, Object> attributes, IProgressMonitor pm)
			throws CoreException, OperationCanceledException;

	/**
	 * @param attributes attributes that were involved in creating the change
	 * @return true if an undo can be done
	 */
	default boolean doesProvideUndo(Map<String, Object> attributes) {
		// By default no undo is offered, so callers must not rely on reverting the generated
		// files.
		return false;
	}
}
