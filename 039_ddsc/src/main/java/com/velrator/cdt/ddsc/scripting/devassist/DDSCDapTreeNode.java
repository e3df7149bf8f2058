package com.velrator.cdt.ddsc.scripting.devassist;

import com.velrator.cdt.ddsc.devassist.codetemplate.TemplateCodeHelper;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCApiFuncNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCChildNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCCodeTemplateNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCGroupNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCModuleNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCThreadNode;
import com.velrator.cdt.ddsc.devassist.provider.DDSCDapLabelProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDapNode;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * Tree node
 */
public class DDSCDapTreeNode {

	private IDapNode fDapNode;
	private DDSCDapTree fDapTree;

	enum NodeType {

		THREAD("thread", IDDSCThreadNode.class),
		MODULE("module", IDDSCModuleNode.class),
		GROUP("group", IDDSCGroupNode.class),
		FUNCTION("function", IDDSCApiFuncNode.class),
		TEMPLATE("template", IDDSCCodeTemplateNode.class);

		private final String label;
		private final Class<? extends IDapNode> nodeClass;

		private NodeType(String label, Class<? extends IDapNode> nodeClass) {
			this.label = label;
			this.nodeClass = nodeClass;
		}

		public static String[] labels() {
			NodeType[] values = NodeType.values();
			String[] labels = new String[values.length];
			for (int i=0; i<values.length; i++) {
				labels[i] = values[i].getLabel();
			}
			return labels;
		};

		public Class<? extends IDapNode> getNodeClass() {
			return nodeClass;
		}

		public String getLabel() {
			return label;
		}
	};


	protected DDSCDapTreeNode(DDSCDapTree ddscDapTree, IDapNode dapNode) {
		fDapTree = ddscDapTree;
		fDapNode = dapNode;
	}

	/**
	 * @return this node's children
	 */
	public DDSCDapTreeNode[] getChildren() {
		// Every call asks the tree again, so the array reflects the tree at call time rather than
		// a cached snapshot.
		return fDapTree.getChildren(fDapNode);
	}

	/**
	 * @param index index of the child to return
	 * @return the node's child at the specified index
	 * @throws IndexOutOfBoundsException
	 */
	public DDSCDapTreeNode getChild(int index) {
		// The children are fetched on each call, so walking many indexes fetches the array once
		// per index.
		DDSCDapTreeNode[] nodes = fDapTree.getChildren(fDapNode);
		if (index >= 0 && index < nodes.length) {
			return nodes[index];
		}
		else {
			throw new IndexOutOfBoundsException(index);
		}
	}

	/**
	 * @param coords list of coordinates to navigate from this node
	 * @return the node at the specified coordinates
	 */
	public DDSCDapTreeNode getChild(List<Integer> coords) {
		// An empty list returns this node itself; each coordinate is a zero-based child index, so
		// [1, 0] is the first child of the second child.
		DDSCDapTreeNode currentNode = this;
		for (int coord : coords) {
			// A coordinate out of range throws IndexOutOfBoundsException from the level where it
			// fails, with no partial result.
			currentNode  = currentNode.getChild(coord);
		}
		return currentNode;
	}

	/**
	 * @return node's id
	 */
	public String id() {
		return getNodeId(fDapNode);
	}

	/**
	 * @return node's label
	 */
	public String displayText() {
		return fDapNode.getProvider().getLabelProvider().getText(fDapNode);
	}

	/**
	 * @return node type as string
	 */
	public String type() {
		return getNodeType(fDapNode);
	}

	/**
	 * @return name of the node
	 *
	 * Threads, modules and functions have names, which is not to be mistaken with the id.
	 */
	public String name() {
		return getNodeName(fDapNode);
	}

	private String getNodeName(IDapNode node) {
		//STEP 1: get the underlying module or thread
		Object moduleOrThread = null;
		// Group, function and template nodes fall through to the parent branch only if they are
		// IDDSCChildNode; anything else ends at displayText().
		if (node instanceof IDDSCModuleNode) {
			moduleOrThread = ((IDDSCModuleNode)node).getModuleRef().getModule();
		}
		else if (node instanceof IDDSCThreadNode) {
			moduleOrThread = ((IDDSCThreadNode)node).getThread();
		}
		else if (node instanceof IDDSCChildNode) {
			// Recursing to the parent means a function node reports the name of the module or
			// thread it sits under.
			return getNodeName(((IDDSCChildNode)node).getParent());
		}
		if (moduleOrThread == null) {
			return displayText();
		}
		else {
			//STEP 2: walk the underlying properties and find the property for name
			for (String key : ((AbstractSwpContainer) moduleOrThread).getPropertyKeys()) {
				SwpProperty swpProperty = ((AbstractSwpContainer) moduleOrThread).getProperty(key);
				String display = swpProperty.getDisplay();
				// Both a plain "Name" display and the grouped "General|Name" form are accepted.
				if ("Name".equals(display) || "General|Name".equals(display)) {
					return swpProperty.getDisplayValue();
				}
				else if ("Module name.".equals(swpProperty.getDescription())) {
					return swpProperty.getDisplayValue();
				}
			}
		}
		// Reached when no property matches, so the label text stands in for a name.
		return displayText();
	}

	/**
	 * @return properties of the node in a tab/newline separated string
	 */
	public String properties() {
		if (fDapNode instanceof IDDSCModuleNode) {
			// Module nodes list the properties of the module reference, not of the module object
			// that getNodeName reads.
			return properties(((IDDSCModuleNode)fDapNode).getModuleRef());
		}
		if (fDapNode instanceof IDDSCThreadNode) {
			return properties(((IDDSCThreadNode)fDapNode).getThread());
		}
		IDapLabelProvider labelProvider = fDapNode.getProvider().getLabelProvider();
		if (labelProvider instanceof DDSCDapLabelProvider) {
			return ((DDSCDapLabelProvider)labelProvider).getBodyText(fDapNode);
		}
		// Null, not an empty string, when the node is neither module nor thread and its label
		// provider is not a DDSCDapLabelProvider.
		return null;
	}

	public boolean isModuleNode() {
		return fDapNode instanceof IDDSCModuleNode;
	}

	public boolean isTemplateNode() {
		return fDapNode instanceof IDDSCCodeTemplateNode;
	}

	public boolean isFunctionNode() {
		return fDapNode instanceof IDDSCApiFuncNode;
	}

	public boolean isGroupNode() {
		return fDapNode instanceof IDDSCGroupNode;
	}

	@Override
	public String toString() {
		return MessageFormat.format("{0} node[id: {1}]", type(), id());
	}

	public String detailText() {
		return MessageFormat.format("{0} node({1})[name: {2} id: {3}]", type(), displayText(), name(), id());
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the wrapped IDapNode with obj itself, not with obj's wrapped node, and hashCode
		// matches the wrapped node.
		return fDapNode.equals(obj);
	}

	@Override
	public int hashCode() {
		return fDapNode.hashCode();
	}

	//PRIVATE METHODS

	private String getNodeType(IDapNode node) {
		for (NodeType type : NodeType.values()) {
			if (type.getNodeClass().isInstance(node)) {
				return type.getLabel();
			}
		}
		// Also returned for null, since isInstance is false for null.
		return "unknown";
	}

	private String getNodeId(IDapNode node) {
		if (node instanceof IDDSCModuleNode) {
			String id = ((IDDSCModuleNode)node).getModuleRef().getId();
			//return the module reference id without its last segment
			return trimLastPart(id);
		}
		if (node instanceof IDDSCApiFuncNode) {
			String parentId = getNodeId(((IDDSCApiFuncNode)node).getParent());
			//append the function id to the parent id
			return parentId + "." + ((IDDSCApiFuncNode)node).getFunction().getId();
		}
		if (node instanceof IDDSCThreadNode) {
			String id = ((IDDSCThreadNode)node).getThread().getId();
			//drop the last segment of the thread id
			return trimLastPart(id);
		}

		if (node instanceof IDDSCCodeTemplateNode) {
			// A template node shares its parent's id, so ids are not unique across nodes.
			return getNodeId(((IDDSCCodeTemplateNode)node).getParent());
		}

		return "unknown";
	}

	private String trimLastPart(String id) {
		int lastDot = id.lastIndexOf('.');
		// A dot at index 0 or no dot leaves the id unchanged, so ".x" is returned whole.
		if (lastDot > 0) {
			return id.substring(0, id.lastIndexOf('.'));
		}
		else {
			return id;
		}
	}

	/**
	 * One line per property: display, display value and id separated by tabs, each line ending
	 * with a newline.
	 */
	private String properties(AbstractSwpContainer container) {
		StringBuilder sb = new StringBuilder();
		for (String key : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(key);
			sb.append(property.getDisplay());
			sb.append("\t");
			sb.append(property.getDisplayValue());
			sb.append("\t");
			sb.append(property.getId());
			sb.append("\n");
		}
		return sb.toString();
	}

	//TEMPLATE CODE

	/**
	 * @return returns the template code of this tree node
	 * @throws CoreException
	 */
	public String copyTemplateCode() throws CoreException {
		if (fDapNode instanceof IDDSCCodeTemplateNode) {
			return TemplateCodeHelper.generateTemplateCode((IDDSCCodeTemplateNode)fDapNode);
		}
		else {
			throw new IllegalArgumentException("Node is not a template node");
		}
	}

	/**
	 * @param resource resource to add the code of this tree node to
	 * @param lineNumber line to insert at (if line does not exist, code is added at the end of file)
	 * @return inserted template code
	 * @throws CoreException
	 */
	public String insertTemplateCode(String resource, int lineNumber) throws CoreException {
		// Throws IllegalArgumentException before touching the file when this is not a template
		// node.
		String template = copyTemplateCode();
		fDapTree.insertText(resource, template, lineNumber);
		return template;
	}
}
