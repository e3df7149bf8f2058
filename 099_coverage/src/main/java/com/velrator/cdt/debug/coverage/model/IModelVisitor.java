package com.velrator.cdt.debug.coverage.model;

/**
 * Visitor interface.
 * 
 */
public interface IModelVisitor {

	/**
	 * The coverage model
	 * @param coverageModel
	 * @param data
	 */
	void visitCoverageModel(CoverageModel coverageModel, Object data);
	
	/**
	 * The coverage address ranges
	 * @param coverageAddressRange
	 * @param data
	 */
	void visitAddressRanges(CoverageAddressRange coverageAddressRange, Object data);
	
	/**
	 * The binary
	 * @param coverageBinary
	 * @param data
	 */
	void visitBinaries(CoverageBinary coverageBinary, Object data);
	
	/**
	 * The coverage data variable
	 * @param coverageDataVariable
	 * @param data
	 */
	void visitDataVariables(CoverageDataVariable coverageDataVariable, Object data);
}
