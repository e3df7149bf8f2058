package com.velrator.cdt.managedbuild.llvm.core.file.generation;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;

/**
 * A file generator builds a refactoring Change from user attributes instead of writing files
 * itself.
 */
public interface IDeviceFileGeneration {

   /**
    * The "device" key must map to an IPGDevice, or createChange fails.
    */
   public static final String ATTRIB_DEVICE_OBJ                 = "device";             //$NON-NLS-1$
   public static final String ATTRIB_DEVICE_NAME_FULL           = "device.name.full";        //$NON-NLS-1$
   public static final String ATTRIB_DEVICE_NAME_COMMAND        = "device.name.command"; //$NON-NLS-1$

   /**
    * Method to generate the file for the change instead of applying the change
    * directly to the workspace
    * @param attributes IDs to the different information that's been changed by users
    * @param pm monitor to signify status of the user
    * @return compiled list of changes that need to be done to the user's
    *         project
    * @throws CoreException Something went wrong, prevent continuing evaluation
    * @throws OperationCanceledException User canceled conversion
    */

   public Change createChange( Map<String, Object> attributes, IProgressMonitor pm ) throws CoreException, OperationCanceledException;
}
