package com.velrator.cdt.debug.trace.ui.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IMixedInstruction;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelection;

/**
 * @see ITraceNode This class contains the source trace node containing all the
 *      attributes. <br>
 *      Cache data to node for optimizing response.
 */
public class SourceTraceNode extends AbstractTraceNode implements ISelection {

	/**
	 * {@link String } name of the file.
	 */
	String fileName = "";

	/**
	 * {@link String } name of the file displayed in Trace view.
	 */
	private String displayFileName = "";

	/**
	 * {@link int } line number.
	 */
	int lineNumber;

	/**
	 * {@link String } current line.
	 */
	String now = "";

	/**
	 * {@link String } source.
	 */
	String source = "";

	/**
	 * {@link IFile} file handle.
	 */
	private IFile file;

	/**
	 * {@link List } list of disassembly trace node.
	 */
	List<ITraceNode> disassemblyTraceNodes;

	/**
	 * The mixed instruction of the source trace
	 */
	private IMixedInstruction mixedInstruction =  null;

	/**
	 * Get mixed instructions of source trace
	 * 
	 * @return mixed instructions
	 */
	public IMixedInstruction getMixedInstruction() {
		return mixedInstruction;
	}

	/**
	 * Set mixed instructions of source trace
	 * 
	 * @param mixedInstruction
	 */
	public void setMixedInstruction(IMixedInstruction mixedInstruction) {
		this.mixedInstruction = mixedInstruction;
	}

	/**
	 * Constructor without parent; the disassembly trace node list is not created.
	 */
	public SourceTraceNode() {

	}

	/**
	 * Constructor sets the parent Node and also creates a list for the children.
	 * 
	 * @param parentNode
	 */
	public SourceTraceNode(ITraceNode parentNode) {

		this.parentNode = parentNode;
		// Only this constructor creates the child list.
		this.disassemblyTraceNodes = new ArrayList<ITraceNode>();
	}

	/**
	 * Returns the name of the file.
	 * 
	 * @return {@link String }fileName.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 
	 * @param fileName
	 *            Name of the file
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 
	 * @return {@link String }displayFileName
	 */
	public String getDisplayFileName() {
		return displayFileName;
	}

	/**
	 * 
	 * @param displayFileName
	 *            name of the file displayed in Trace view.
	 */
	public void setDisplayFileName(String displayFileName) {
		this.displayFileName = displayFileName;
	}

	/**
	 * Returns the line number.
	 * 
	 * @return the line number.
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * 
	 * @param lineNumber
	 *            line number.
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * 
	 * @return current line .
	 */
	public String getNow() {
		return now;
	}

	/**
	 * 
	 * @param now
	 *            Set the current line.
	 */
	public void setNow(String now) {
		this.now = now;
	}

	/**
	 * Returns the source line.
	 * 
	 * @return the source line.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets the source line.
	 * 
	 * @param source
	 *            the source line.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Adds one trace node to the disassembly list
	 * 
	 * @param node
	 *            disassembly trace node.
	 */
	public void addDisassemblyTraceNode(DisassembleTraceNode node) {
		// Fails with NullPointerException if the node was built with the no-argument constructor.
		this.disassemblyTraceNodes.add(node);

	}

	/**
	 * Returns the complete list of disassembly trace node
	 * 
	 * @return list - disassembly trace nodes list.
	 */
	public List<ITraceNode> getDisassemblyTraceNodes() {
		// Returns the live list, or null for a node built without a parent.
		return disassemblyTraceNodes;
	}

	/**
	 * Part of ISelection: a source trace node always counts as a non-empty selection.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * 
	 * @param sourceTraceNodes
	 *            {@link List} sourceTraceNodes to be added
	 */
	public void addDisassemblyTraceNodes(List<ITraceNode> sourceTraceNodes) {
		// Appends every entry of the given list; a null list or a node without a child list throws
		// NullPointerException.
		this.disassemblyTraceNodes.addAll(sourceTraceNodes);
	}

	/**
	 * Keeps the given handle as is; it may be null.
	 */
	public void setFile(IFile handle) {
		this.file = handle;
	}

	public IFile getFile() {
		return file;
	}
}
