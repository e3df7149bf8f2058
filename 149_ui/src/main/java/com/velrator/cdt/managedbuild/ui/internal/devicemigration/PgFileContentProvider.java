package com.velrator.cdt.managedbuild.ui.internal.devicemigration;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider that creates a tree from a collection of IPGFiles, arranged by their destination paths
 * 
 * @deprecated Part of the wizard-based device migration
 */
@Deprecated
public class PgFileContentProvider implements ITreeContentProvider {
	/**
	 * Interface needed for the file nodes used by the file selection tree
	 */
	public interface IPgFileNode {
		
		/**
		 * Get the name of the node
		 * 
		 * @return The name of the text on the node
		 */
		public String getName();
		
		/**
		 * Get the child nodes, or empty array if leaf node
		 * 
		 * @return Child nodes
		 */
		public IPgFileNode[] getChildren();
		
		/**
		 * Whether the node has children or not
		 * 
		 * @return If the node has children
		 */
		public boolean hasChildren();
		
		/**
		 * Get if a node is selected if it is a leaf, true if a directory and one of its children is selected
		 * 
		 * @return If the node or one of its leaves are selected or not
		 */
		public boolean isSelected();
		
		/**
		 * Whether all of the node's children are selected or not
		 * 
		 * @return Whether all of the node's children are selected
		 */
		public boolean isAllChildrenSelected();
		
		/**
		 * Set the node as selected
		 * 
		 * @param selected True if it should be selected, false for not selected
		 */
		public void setSelected(boolean selected);
	}
	
	/**
	 * The last input is kept so that getElements can assert that it is asked about the same
	 * collection.
	 */
	private Object fInput;
	private IPgFileNode @Nullable [] fProcessedInput;
	private IPgFileNode fRootNode;
	
	/**
	 * This class represents leaf nodes, where there is a one to one relationship with PGFiles
	 */
	public static class PgFileLeafNode implements IPgFileNode {
		private @NonNull IPGFile fPgFile;
		private boolean fSelected;
		private boolean fUseDisplayName;
		
		/**
		 * Constructor for a leaf node
		 * 
		 * @param file The PGFile to point to
		 */
		protected PgFileLeafNode(@NonNull IPGFile file) {
			fPgFile = file;
			fSelected = false;
		}
		
		/**
		 * Constructor for a leaf node
		 * 
		 * @param file The IPGFile to point to
		 * @param useDisplayName Whether to use the display name instead of a relative path name (if a display name is possible)
		 */
		protected PgFileLeafNode(@NonNull IPGFile file, boolean useDisplayName) {
			fPgFile = file;
			fSelected = false;
			fUseDisplayName = useDisplayName;
		}
		
		@Override
		public String getName() {
			if(fUseDisplayName && fPgFile instanceof XmiPGFile) {
				return ((XmiPGFile)fPgFile).getDescription();
			}
			// Without a display name, the leaf is labelled with the last segment of its
			// destination path.
			return fPgFile.getDestPath().lastSegment();
		}

		@Override
		public IPgFileNode[] getChildren() {
			return new IPgFileNode[0];
		}

		@Override
		public boolean hasChildren() {
			return false;
		}

		@Override
		public boolean isSelected() {
			return fSelected;
		}

		@Override
		public boolean isAllChildrenSelected() {
			return true;
		}

		@Override
		public void setSelected(boolean selected) {
			fSelected = selected;
		}
		
		/**
		 * Get the PGFile associated with the node
		 * 
		 * @return The PGFile 
		 */
		public @NonNull IPGFile getFile() {
			return fPgFile;
		}
	}
	
	/**
	 * Node that represents a directory files are selected from. There are no PGFiles associated with this node
	 */
	public static class PgFileNode implements IPgFileNode {
		
		private String fName;
		private List<IPgFileNode> fChildNodes;
		private IPath fPath;
		
		/**
		 * Constructor for the PgFileNode. Nodes are directories, root node will have the root path
		 * 
		 * @param path Path to the directory
		 */
		protected PgFileNode(IPath path) {
			fPath = path;
			fName = path.lastSegment();
			fChildNodes = new ArrayList<IPgFileNode>();
		}
		
		/**
		 * Insert a file into the directory tree
		 * 
		 * @param toAdd The IPGFile to add
		 */
		public void addFileToTree(@NonNull IPGFile toAdd) {
			final IPath filePath = toAdd.getDestPath();
			
			// Path of the file matches this node's path
			if(fPath.matchingFirstSegments(filePath) == filePath.segmentCount()) {
				fChildNodes.add(new PgFileLeafNode(toAdd, true));
				return;
			}
			// File without any path segments
			if(filePath.segmentCount() == 0) {
				fChildNodes.add(new PgFileLeafNode(toAdd, true));
				return;
			}
			
			// Try and find node containing it
			PgFileNode foundNode = null;
			for(IPgFileNode node : fChildNodes) {
				// Only the first child directory whose path is a prefix is used, so each directory
				// path should appear once per level.
				if(node instanceof PgFileNode && ((PgFileNode)node).fPath.isPrefixOf(filePath)) {
					foundNode = (PgFileNode)node;
					break;
				}
			}
			
			// If node containing doesn't exist, create it
			if(foundNode == null) {
				// File is directly under this directory, add it as a leaf
				if(fPath.matchingFirstSegments(filePath) == filePath.segmentCount() -1) {
					fChildNodes.add(new PgFileLeafNode(toAdd));
					return;
				}
				
				// Can't create child with the full path as it may have more than one segment that is new.
				// Child nodes will be created following this
				final int newNodeSegmentCount = fPath.segmentCount() + 1;
				final int extraSegments = filePath.segmentCount() - newNodeSegmentCount; 
				assert (extraSegments > 0) : "Logic error. extraSegments Should never be < 1";
				final IPath newNodePath = filePath.removeLastSegments(extraSegments);
				foundNode = new PgFileNode(newNodePath);
				fChildNodes.add(foundNode);
			}
			
			foundNode.addFileToTree(toAdd);
		}
		
		@Override
		public String getName() {
			return fName;
		}

		@Override
		public IPgFileNode[] getChildren() {
			return fChildNodes.toArray(new IPgFileNode[fChildNodes.size()]);
		}

		@Override
		public boolean hasChildren() {
			return !fChildNodes.isEmpty();
		}

		@Override
		public boolean isSelected() {
			for(IPgFileNode node : fChildNodes) {
				if(node.isSelected()) {
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean isAllChildrenSelected() {
			boolean anyNotSelected = false;
			// Check each child and, through it, all of its descendants
			for(IPgFileNode node : fChildNodes) {
				// The whole loop runs even after one miss; a child counts as unselected if it or
				// any of its descendants is unselected.
				anyNotSelected |= !node.isSelected() || !node.isAllChildrenSelected();
			}
			return !anyNotSelected;
		}

		@Override
		public void setSelected(boolean selected) {
			for(IPgFileNode node : fChildNodes) {
				node.setSelected(selected);
			}
		}
		
	}
	
	@Override
	public Object[] getElements(Object inputElement) {
		// Only a Collection input gives elements, namely the top-level children of the built tree;
		// any other input returns null.
		if(inputElement instanceof Collection<?>) {
			assert (inputElement == fInput) : "Input mismatch";
			return fProcessedInput;
		}
		return null;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if(parentElement instanceof IPgFileNode) {
			return ((IPgFileNode) parentElement).getChildren();
		}
		return null;
	}

	@Override
	public Object getParent(Object element) {
		// Nodes keep no parent link, so this always returns null.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if(element instanceof IPgFileNode) {
			return ((IPgFileNode)element).hasChildren();
		} else if(element instanceof Collection<?>) {
			return true;
		}
		return false;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		fInput = newInput;
		if(newInput instanceof Collection<?>) {
			// The tree is rebuilt from scratch on every new Collection input. For any other input,
			// the previous root node is left in place.
			fRootNode = processPgFilesInput((Collection<?>)newInput);
			fProcessedInput = fRootNode.getChildren();
		} else {
			fProcessedInput = null;
		}
	}
	
	private IPgFileNode processPgFilesInput(Collection<?> files) {
		// Elements that are not IPGFile are skipped, so an empty or foreign collection gives a
		// root with no children.
		PgFileNode rootNode = new PgFileNode(Path.ROOT);
		for(Object file : files) {
			if(file instanceof IPGFile) {
				rootNode.addFileToTree((IPGFile) file);
			}
		}
		return rootNode;
	}

	public IPgFileNode getRootNode() {
		return fRootNode;
	}
}
