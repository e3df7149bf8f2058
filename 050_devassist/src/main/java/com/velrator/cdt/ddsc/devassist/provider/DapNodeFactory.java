/*
 * Builds the typed tree nodes a developer-assistance view shows for threads, modules, API
 * functions, code templates and template groups, all tied to one provider that every node returns
 * from getProvider. Each node kind gets a sort category from a fixed base plus its index. Node
 * equality and hashing combine the creating factory, the parent chain and a key value such as a
 * thread id, module id, function, template or group path. A node rebuilt from the same inputs by
 * the same factory therefore matches the earlier one.
 */
package com.velrator.cdt.ddsc.devassist.provider;

import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.apidescription.IFunction;
import com.velrator.cdt.ddsc.devassist.codetemplate.ICodeTemplate;
import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCApiFuncNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCChildNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCCodeTemplateNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCGroupNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCHalThreadNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCModuleNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCThreadNode;
import com.velrator.cdt.ddsc.devassist.parameters.DDSCContext;
import com.velrator.cdt.ddsc.devassist.parameters.DDSCTemplateAssociator;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.developerassistance.provider.AbstractDapNode;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;

/**
 * Factory to create the View nodes. Nodes are compared by their
 * {@link #hashCode()} and {@link #equals(Object)} implementations.
 *
 */
public class DapNodeFactory {
	/**
	 * Base values for sort categories: a node's category is its base plus the index given at
	 * creation. For example, a module at index 4 gets 30004, and a thread at index 2 gets 10003
	 * because thread bases start one above the HAL thread's 10000. Group nodes have base 0, the
	 * lowest one.
	 */
	private static final int CATEGORY_GROUP_NODE_BASE = 0000;
	private static final int CATEGORY_HAL_THREAD = 10000;
	private static final int CATEGORY_THREAD_BASE = CATEGORY_HAL_THREAD + 1;
	private static final int CATEGORY_API_NODE_BASE = 10000;
	private static final int CATEGORY_CODE_TEMPLATE_MODULE_ASSOC_BASE = 20000;
	private static final int CATEGORY_MODULE_BASE = 30000;
	private static final int HASH_PRIME = 31;
	private static final int CATEGORY_CODE_TEMPLATE_NO_MODULE_ASSOC_BASE = 40000;
	
	/**
	 * Provider shared by every node this factory creates.
	 */
	private final IDeveloperAssistanceProvider fProvider;

	/**
	 * Common root for all node kinds, giving each node the factory's provider.
	 */
	private abstract class AbstractNode extends AbstractDapNode implements IDapNode {

		@Override
		public IDeveloperAssistanceProvider getProvider() {
			return fProvider;
		}
	}

	/**
	 * Base of nodes that hang below a parent node. Its equality covers only the factory and the
	 * parent, so subclasses add their own key on top of super.equals and super.hashCode.
	 */
	private abstract class AbstractChildNode extends AbstractNode implements IDDSCChildNode {
		private IDapNode fParent;
		
		public AbstractChildNode(IDapNode parent) {
			fParent = parent;
		}

		@Override
		public IDapNode getParent() {
			return fParent;
		}
		
		@Override
		public int hashCode() {
			final int prime = HASH_PRIME;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			// A null parent adds 0, so such nodes hash from the factory alone.
			result = prime * result + ((fParent == null) ? 0 : fParent.hashCode());
			return result;
		}

		/**
		 * Check for at least object identity, then for equal fields.
		 *
		 * The only fields that exist are for the parent node. They are ignored if
		 * equals was not called on this class, otherwise the result is a logical and
		 * of the equals result of the parent nodes and this super class.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Exact class match, so node kinds with equal parents never compare equal, and
			// subclasses calling super.equals inherit this check.
			if (getClass() != obj.getClass()) {
				return false;
			}
			return fieldsEqual(obj);
		}

		private boolean fieldsEqual(Object obj) {
			AbstractChildNode other = (AbstractChildNode) obj;
			// DapNodeFactory keeps Object's identity equals, so nodes made by two different
			// factory instances are never equal, even with equal parents.
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (fParent == null) {
				if (other.fParent != null) {
					return false;
				}
			} else if (!fParent.equals(other.fParent)) {
				return false;
			}
			return true;
		}
		
		protected DapNodeFactory getOuterType() {
			return DapNodeFactory.this;
		}
	}


	/**
	 * Top-level node for a thread, with no parent. It is identified by the thread's id rather than
	 * the thread object, so a fresh SwpThread with the same id matches.
	 */
	protected class ThreadNode extends AbstractNode implements IDDSCThreadNode {

		private final SwpThread fThread;
		private final int fSortCategory;

		public ThreadNode(SwpThread thread, int index) {
			this.fThread = thread;
			// For example, index 0 gives 10001, one above the HAL thread node's fixed 10000.
			this.fSortCategory = CATEGORY_THREAD_BASE + index;
		}


		@Override
		public SwpThread getThread() {
			return fThread;
		}

		@Override
		public int hashCode() {
			final int prime = HASH_PRIME;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((fThread == null) ? 0 : fThread.getId().hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// This also keeps a HalThreadNode and a ThreadNode for the same thread apart, since
			// their classes differ.
			if (getClass() != obj.getClass()) {
				return false;
			}
			ThreadNode other = (ThreadNode) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			return threadsAreEqual(fThread, other.fThread);
		}

		@Override
		public int getSortCategory() {
			return fSortCategory;
		}

		private DapNodeFactory getOuterType() {
			return DapNodeFactory.this;
		}

		/**
		 * Null-tolerant id comparison: two null threads are equal, while a null and a non-null
		 * thread are not.
		 */
		private boolean threadsAreEqual(SwpThread t1, SwpThread t2) {
			if (t1 == null) {
				if (t2 != null) {
					return false;
				}
			} else {
				if (t2 == null) {
					return false;
				}
				if (!t1.getId().equals(t2.getId())) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Thread node with a fixed sort category; the index passed to super has no effect because
	 * getSortCategory is overridden.
	 */
	protected class HalThreadNode extends ThreadNode implements IDDSCHalThreadNode {

		public HalThreadNode(SwpThread thread) {
			super(thread, 0);
		}

		@Override
		public int getSortCategory() {
			return CATEGORY_HAL_THREAD;
		}
	}

	/**
	 * Child node for a module reference, identified by parent plus module id. The API description
	 * it carries takes no part in equality or hashing.
	 */
	protected class ModuleNode extends AbstractChildNode implements IDDSCModuleNode {
		private final SwpModuleReference fModuleRef;
		private final IDDSCApiDescription fApi;
		private final int fSortCategory;
		
		public ModuleNode(IDapNode parent, IDDSCApiDescription api, SwpModuleReference module, int index) {
			super(parent);
			this.fModuleRef = module;
			this.fApi = api;
			this.fSortCategory = CATEGORY_MODULE_BASE + index;
		}
		

		@Override
		public SwpModuleReference getModuleRef() {
			return fModuleRef;
		}
		
		@Override
		public int hashCode() {
			final int prime = HASH_PRIME;
			// Starts from the parent-based hash of AbstractChildNode, then adds the factory and
			// the module id.
			int result = super.hashCode();
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((fModuleRef == null) ? 0 : fModuleRef.getId().hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			// super.equals already checks null, exact class and parent, so the cast below only
			// runs on a ModuleNode.
			if (!super.equals(obj)) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			ModuleNode other = (ModuleNode) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			return moduleRefsAreEqual(fModuleRef, other.fModuleRef);
		}
		
		@Override
		public int getSortCategory() {
			return fSortCategory;
		}


		@Override
		public IDDSCApiDescription getApiDescription() {
			return fApi;
		}

		private boolean moduleRefsAreEqual(SwpModuleReference ref1, SwpModuleReference ref2) {
			if (ref1 == null) {
				if (ref2 != null) {
					return false;
				}
			} else {
				if (ref2 == null) {
					return false;
				}
				if (!ref1.getId().equals(ref2.getId())) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Child node for one API function, keyed by parent and the function's own equals.
	 */
	protected class ApiFuncNode extends AbstractChildNode implements IDDSCApiFuncNode {
		private final IFunction fFunction;
		private final int fSortCategory;
		
		public ApiFuncNode(IDapNode parent, IFunction function, int index) {
			super(parent);
			fFunction = function;
			fSortCategory = CATEGORY_API_NODE_BASE + index;
		}

		@Override
		public IFunction getFunction() {
			return fFunction;
		}
		
		@Override
		public int getSortCategory() {
			return fSortCategory;
		}
		
		@Override
		public int hashCode() {
			final int prime = HASH_PRIME;
			int result = super.hashCode();
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((fFunction == null) ? 0 : fFunction.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!super.equals(obj)) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			ApiFuncNode other = (ApiFuncNode) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (fFunction == null) {
				if (other.fFunction != null) {
					return false;
				}
			} else if (!fFunction.equals(other.fFunction)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Child node for a code template, keyed by parent and template. Its sort category depends on
	 * the kind of parent.
	 */
	protected class CodeTemplateNode extends AbstractChildNode implements IDDSCCodeTemplateNode {
		private final IDDSCCodeTemplate fTemplate;
		private final int fIndex;
		
		public CodeTemplateNode(IDapNode parent, IDDSCCodeTemplate template, int index) {
			super(parent);
			this.fTemplate = template;
			this.fIndex = index;
		}
		
		@Override
		public ICodeTemplate getTemplate() {
			return fTemplate;
		}
		
		@Override
		public int getSortCategory() {
			// Templates under a module or API function node sort in the 20000 range and all others
			// in the 40000 range. For example, index 3 under a module gives 20003, and under a
			// group node gives 40003.
			if (super.getParent() instanceof IDDSCModuleNode || super.getParent() instanceof IDDSCApiFuncNode) {
				return CATEGORY_CODE_TEMPLATE_MODULE_ASSOC_BASE + fIndex;
			}
			return CATEGORY_CODE_TEMPLATE_NO_MODULE_ASSOC_BASE + fIndex;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public <T> T getAdapter(Class<T> adapter) {
			// Matches a request for TemplatePersistenceData or any supertype of it. When there is
			// no template, or it does not adapt to Template, it returns null instead of deferring
			// to super.
			if (adapter.isAssignableFrom(TemplatePersistenceData.class)) {
				if (fTemplate != null) {
					Template template = fTemplate.getAdapter(Template.class);
					if (template != null) {
						// The context pairs the provider's project with the module reference of
						// the nearest module ancestor, or null if there is none.
						DDSCContext ddscContext = new DDSCContext(getProvider().getProject(), getAssociatedModuleRef());
						DDSCTemplateAssociator associator = new DDSCTemplateAssociator(ddscContext);
						template = associator.associate(template);
						return (T) new TemplatePersistenceData(template, true);
					}
				}
				return null;
			}
			return super.getAdapter(adapter);
		}
		
		@Override
		public int hashCode() {
			final int prime = HASH_PRIME;
			int result = super.hashCode();
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((fTemplate == null) ? 0 : fTemplate.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!super.equals(obj)) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			CodeTemplateNode other = (CodeTemplateNode) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (fTemplate == null) {
				if (other.fTemplate != null) {
					return false;
				}
			} else if (!fTemplate.equals(other.fTemplate)) {
				return false;
			}
			return true;
		}

		/**
		 * Walks from this node up through its parents and returns the first module node's
		 * reference. The walk ends with null at a null parent or at a node that is not a child
		 * node, such as a thread node.
		 */
		private SwpModuleReference getAssociatedModuleRef() {
			IDapNode node = this;
			while (node != null) {
				if (node instanceof IDDSCModuleNode) {
					return ((IDDSCModuleNode) node).getModuleRef();
				}
				node = (node instanceof IDDSCChildNode ? ((IDDSCChildNode) node).getParent() : null);
			}
			return null;
		}

	}
	
	/**
	 * Child node for a group path whose segments are separated by '|'. It shows only the last
	 * segment but is keyed by the full path.
	 */
	protected class GroupNode extends AbstractChildNode implements IDDSCGroupNode {
		
		private final String fGroupPath;
		private final int fSortCategory;
		
		public GroupNode(IDapNode parent, String groupPath, int index) {
			super(parent);
			// Negative indexes are clamped, so the category never drops below the group base of 0.
			if (index < 0) {
				index = 0;
			}
			this.fGroupPath = groupPath;
			this.fSortCategory = CATEGORY_GROUP_NODE_BASE + index;
		}

		@Override
		public int getSortCategory() {
			return fSortCategory;
		}

		@Override
		public String getText() {
			// For example, "a|b|c" shows as "c", and a path without a separator shows whole.
			return GroupPath.lastSegmentOf(fGroupPath);
		}

		@Override
		public String getFullPath() {
			return fGroupPath;
		}
		
		@Override
		public int hashCode() {
			// Combines the parent-based hash, the factory and the path through hashCodeOf, which
			// maps nulls to 0.
			return hashCodeOf(
					super.hashCode(),
					getOuterType(),
					fGroupPath
					);
		}

		@Override
		public boolean equals(Object obj) {
			// objectEquals runs the lambda only after the identity, null and class checks, so the
			// cast to GroupNode inside it cannot fail.
			return objectEquals(this, obj, () -> (
					super.equals(obj)
					&& Objects.equals(fGroupPath, ((GroupNode)obj).fGroupPath)
					));
		}
	}

	
	public DapNodeFactory(IDeveloperAssistanceProvider provider) {
		this.fProvider = provider;
	}
	
	/**
	 * Each create method returns a new node; equal inputs on the same factory give equal nodes
	 * with equal hashes.
	 */
	public IDDSCHalThreadNode createHalThreadNode(SwpThread hal) {
		return new HalThreadNode(hal);
	}
	
	public IDDSCThreadNode createThreadNode(SwpThread thread, int index) {
		return new ThreadNode(thread, index);
	}
	
	public IDDSCModuleNode createModuleNode(IDapNode parent, IDDSCApiDescription api, SwpModuleReference module, int index) {
		return new ModuleNode(parent, api, module, index);
	}
	
	public IDDSCApiFuncNode createApiFuncNode(IDapNode parent, IFunction function, int index) {
		return new ApiFuncNode(parent, function, index);
	}
	
	public IDDSCCodeTemplateNode createCodeTemplateNode(IDapNode parent, IDDSCCodeTemplate template, int index) {
		return new CodeTemplateNode(parent, template, index);
	}

	public IDDSCGroupNode createGroupNode(IDapNode parent, String groupPath, int index) {
		return new GroupNode(parent, groupPath, index);
	}

	/**
	 * Shared equals skeleton: identity first, then null, then exact class, and only then the
	 * supplied field test.
	 */
	private static boolean objectEquals(Object obj1, Object obj2, BooleanSupplier equalsTester) {
		if (obj1 == obj2) {
			return true;
		}
		if (obj1 == null || obj2 == null) {
			return false;
		}
		if (obj1.getClass() != obj2.getClass()) {
			return false;
		}
		return equalsTester.getAsBoolean();
	}

	/**
	 * Folds hashes left to right like the hand-written hashCode methods: for fields h0, h1, h2 the
	 * result is (h0*31 + h1)*31 + h2, and no fields gives 0.
	 */
	private static int hashCodeOf(Object... fields) {
		if (fields.length == 0) {
			return 0;
		}
		// With a single Object argument, overload resolution picks the one-argument hashCodeOf
		// below, not this varargs method.
		int result = hashCodeOf(fields[0]);
		for (int i = 1; i < fields.length; i++) {
			result = HASH_PRIME * result + hashCodeOf(fields[i]);
		}
		return result;
	}

	private static int hashCodeOf(Object object) {
		if (object == null) {
			return 0;
		}
		return object.hashCode();
	}
}
