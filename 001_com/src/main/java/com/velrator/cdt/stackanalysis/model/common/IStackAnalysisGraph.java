package com.velrator.cdt.stackanalysis.model.common;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * This class is used to build a graph include all process functions from disassemble file
 *
 */
public interface IStackAnalysisGraph {

	/**
	 * This function is used to build a graph include all process functions from
	 * disassemble file
	 * 
	 * @param compilerPath Compiler tool path
	 * @param elfFilePath  Binary file path
	 */
	public abstract Map<String, List<String>> buildGraph(IPath compilerPath, String elfFilePath);

	/**
	 * This function is used to check if has functions pointer in file
	 * 
	 * @param none
	 * @retval true if function pointer found, false if not found
	 */
	public abstract boolean hasFunctionPointer();

}
