package com.velrator.cdt.ddsc.scripting.devassist;

import com.velrator.cdt.ddsc.devassist.provider.DapDescriptor;
import com.velrator.cdt.ddsc.scripting.DdscScriptUtils;
import com.velrator.developerassistance.provider.IDapAutoExpandConfig;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The developer assistance tree of one project, for scripts: threads, modules, API functions and
 * code templates, walked from the roots without the view.
 */
public class DDSCDapTree implements IDeveloperAssistanceProvider {

	private final IProject fProject;
	private final IDapContentProvider fContentProvider;
	private final IDapLabelProvider fLabelProvider;

	/**
	 * @param projectName name of a DDSC project in the workspace
	 * @throws CoreException if the project does not exist
	 */
	public DDSCDapTree(String projectName) throws CoreException {
		fProject = DdscScriptUtils.getProject(projectName);
		DapDescriptor descriptor = new DapDescriptor();
		fContentProvider = descriptor.createContentProvider(this);
		fLabelProvider = descriptor.createLabelProvider(this);
	}

	/**
	 * @return the top level nodes (the threads)
	 */
	public DDSCDapTreeNode[] getRoots() {
		return wrap(fContentProvider.getDapRootChildren());
	}

	/**
	 * @param coords list of coordinates: the index of a root, then child indexes below it
	 * @return the node at the specified coordinates
	 * @throws IndexOutOfBoundsException
	 */
	public DDSCDapTreeNode getNode(List<Integer> coords) {
		DDSCDapTreeNode[] roots = getRoots();
		int index = coords.get(0);
		if (index < 0 || index >= roots.length) {
			throw new IndexOutOfBoundsException(index);
		}
		return roots[index].getChild(coords.subList(1, coords.size()));
	}

	/**
	 * @param depthLimit number of levels to print; zero or less prints all
	 * @param showCoordinates true to print each node's coordinates (as taken by {@link #getNode(List)})
	 * @return the tree as text, one node a line
	 */
	public String printTree(int depthLimit, boolean showCoordinates) {
		TreePrinter printer = new TreePrinter();
		printer.setDepthLimit(depthLimit);
		printer.showCoordinates(showCoordinates);
		return printer.printTree(getRoots(), DDSCDapTreeNode::detailText);
	}

	/**
	 * Releases the listeners that the tree's content provider registered.
	 */
	public void dispose() {
		fContentProvider.dispose();
		fLabelProvider.dispose();
	}

	DDSCDapTreeNode[] getChildren(IDapNode node) {
		return wrap(fContentProvider.getChildren(node));
	}

	/**
	 * @param resource project relative path of the file
	 * @param text text to insert
	 * @param lineNumber line to insert at (if line does not exist, text is added at the end of file)
	 */
	void insertText(String resource, String text, int lineNumber) throws CoreException {
		IFile file = fProject.getFile(resource);
		if (!file.exists()) {
			DdscScriptUtils.throwCoreException("File not found: " + file.getFullPath()); //$NON-NLS-1$
		}
		FileUtils.insertTextToFile(file, text, lineNumber);
	}

	private DDSCDapTreeNode[] wrap(IDapNode[] nodes) {
		if (nodes == null) {
			return new DDSCDapTreeNode[0];
		}
		return Arrays.stream(nodes).map(node -> new DDSCDapTreeNode(this, node)).toArray(DDSCDapTreeNode[]::new);
	}

	// IDeveloperAssistanceProvider: the tree is read on demand, so there is no viewer to update

	@Override
	public IProject getProject() {
		return fProject;
	}

	@Override
	public IDapLabelProvider getLabelProvider() {
		return fLabelProvider;
	}

	@Override
	public void addAutoExpandConfig(IDapAutoExpandConfig config) {
		// Nothing is expanded: scripts walk the children themselves.
	}

	@Override
	public void removeAutoExpandConfig(IDapAutoExpandConfig config) {
		// Nothing was added.
	}

	@Override
	public void setIsUpdating(boolean isUpdating) {
		// No viewer shows the state.
	}

	@Override
	public void updateViewer(boolean full) {
		// Children are read again on each call, so there is nothing to refresh.
	}
}
