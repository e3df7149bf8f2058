package com.velrator.cdt.build.api.projectgen;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 * API to generate projects in headless mode.
 */
@NonNullByDefault
public interface IHeadlessProjectGenerator {

	/**
	 * This key in the project model attributes denotes the toolchain type.
	 */
	String ATTRIB_TOOLCHAIN_TYPE = "toolchainType"; //$NON-NLS-1$

	/**
	 * This key in the project model attributes denotes the toolchain version.
	 */
	String ATTRIB_TOOLCHAIN_VERSION = "toolchainVersion"; //$NON-NLS-1$

	/**
	 * This key in the project model attributes denotes the target MCU.
	 */
	String ATTRIB_DEVICE = "device"; //$NON-NLS-1$

	/**
	 * This key in the project model attributes denotes the name of the board.
	 */
	String ATTRIB_BOARD = "board"; //$NON-NLS-1$

	/**
	 * This key in the project model attributes denotes the name of the onboard debugger.
	 */
	String ATTRIB_DEBUGGER = "debugger"; //$NON-NLS-1$

	/**
	 * This key in the project model attributes denotes the name of the code assist tools.
	 */
	String ATTRIB_CODE_ASSIST_TOOLS = "codeAssistTools"; //$NON-NLS-1$

	/**
	 * This key in the project model attributes denotes the RTOS.
	 */
	String ATTRIB_RTOS_TYPE = "rtosType"; //$NON-NLS-1$

	/**
	 * This key in the project model attributes denotes the RTOS version.
	 */
	String ATTRIB_RTOS_VERSION = "rtosVersion"; //$NON-NLS-1$

	/**
	 * This key in the project model attributes denotes the code assist attributes.
	 */
	String ATTRIB_CODE_ASSIST_ATTRIBUTES = "codeAssistAttributes"; //$NON-NLS-1$

	/**
	 * A status to indicate that a model or some configuration is valid.
	 */
	IStatus STATUS_OK = new Status(IStatus.OK, "unknown", "ok");

	/**
	 * @return Gets the names of model attributes that are supported by the generator.
	 */
	Set<String> getSupportedModelAttributes();

	/**
	 * @return Gets possible values for a given model attribute (see {@link #getSupportedModelAttributes()}), or
	 *         <code>null</code> if there is no finite list of possible values (e.g. for source files, typing an
	 *         existing filename is acceptable).
	 */
	@Nullable
	Set<String> getPossibleModelAttributeValues(String attribute);

	/**
	 * Validates the model
	 *
	 * @param attributes The project attributes
	 * @return An status object. Single problems are reported as a child status, with no nesting allowed.
	 */
	IStatus validateModel(Map<String, String> attributes);

	/**
	 * Creates the project according to the specified model.
	 *
	 * @param attributes The project attributes
	 * @param monitor A progress monitor
	 * @return A non-ok status in case of an error
	 *
	 */
	IStatus createProject(Map<String, String> attributes, IProgressMonitor monitor);

}
