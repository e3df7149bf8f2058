package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.ILegacyProjectConverterRunner;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Interface providing additional methods specific for LLVM project conversion.
 * 
 *
 */
public interface ILlvmProjectConverterRunner extends ILegacyProjectConverterRunner {

    /**
     * Attempts to run the conversion on specified project. This method may fail if the project is not convertible, or if the project
     * could not be converted for any other reason (or the specific project converter fails for some reason during conversion).
     * 
     * @param project   The project to convert
     * @param mon       The progress monitor to use for progress updates
     * @param log       The logging converter to use for logging, or null if no headless logging is needed/wanted.
     * @return          A status indicating the conversion's result; either OK or CANCEL if successful, ERROR if conversion failed, or
     *                  either cancel or another status if user input was needed and could not be obtained for the conversion.
     * @throws CoreException on failure to convert project
     * @deprecated Use the variant which accepts conversion data instead
     */
    @Deprecated
    public IStatus runConversion(@NonNull IProject project,
                                 @NonNull IProgressMonitor mon,
                                 ILoggingConverter log) throws CoreException;

    /**
     * Attempts to run the conversion on specified project. This method may fail if the project is not convertible, or if the project
     * could not be converted for any other reason (or the specific project converter fails for some reason during conversion).
     * 
     * @param project   The project to convert
     * @param mon       The progress monitor to use for progress updates
     * @param log       The logging converter to use for logging, or null if no headless logging is needed/wanted.
     * @param conversionData the model containing information needed for conversion
     * @return          A status indicating the conversion's result; either OK or CANCEL if successful, ERROR if conversion failed, or
     *                  either cancel or another status if user input was needed and could not be obtained for the conversion.
     * @throws CoreException on failure to convert project
     */
    public IStatus runConversion(@NonNull IProject project,
                                 @NonNull IProgressMonitor mon,
                                 ILoggingConverter log,
                                 ILlvmConversionDataModel conversionData) throws CoreException;

}
