/*
 * Builds the Synergy branch of a Developer Assistance tree from the project's SWP configuration
 * and the SynergyDevAssist registry. The root lists an optional HAL thread node followed by one
 * node per thread. A thread expands to its module references; a module expands to its API
 * functions, then its code templates, then its nested modules; an API function expands to its code
 * templates. Nodes are rebuilt on every getChildren call, so equality compares the owning
 * provider, the parent chain and identifying ids rather than object identity. The configuration
 * proxy is fetched lazily and shared by all queries, and the constructor registers this object as
 * a proxy listener that dispose removes again.
 */
package com.velrator.cdt.synergy.devassist.provider;

import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.devassist.apidescription.IFunction;
import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.codetemplate.ICodeTemplate;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;
import com.velrator.cdt.synergy.devassist.internal.ISynergyApiFuncNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyChildNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyCodeTemplateNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyHalThreadNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyModuleNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyThreadNode;
import com.velrator.cdt.synergy.devassist.parameters.SynergyContext;
import com.velrator.cdt.synergy.devassist.parameters.SynergyTemplateAssociator;
import com.velrator.cdt.synergy.devassist.registry.ApiDescriptionFilterModule;
import com.velrator.cdt.synergy.devassist.registry.CodeTemplateFilterApiFunc;
import com.velrator.cdt.synergy.devassist.registry.CodeTemplateFilterModule;
import com.velrator.developerassistance.provider.AbstractDapNode;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;

/**
 * Provides content for the Synergy threads and commonly used API functions
 * that is nested under the Synergy Configuration Project in the Developer
 * Assistance Provider.
 *
 * The content provided is defined in the SynergyDevAssist registry.
 */
public abstract class AbstractSynergyDapContentProvider
        implements SwpConfigurationProxyManager.ISwpConfigurationProxyListener, IDapContentProvider {

    /**
     * Base for every node. The provider it hands back is the enclosing object's fProvider, which
     * stays null when the content provider was built from a project alone.
     */
    private abstract class AbstractNode extends AbstractDapNode implements IDapNode {

        @Override
        public IDeveloperAssistanceProvider getProvider() {
            return fProvider;
        }

    }

    /**
     * Base for nodes below a thread. It keeps the parent link that getParent and
     * CodeTemplateNode.getAssociatedModuleRef walk upward.
     */
    private abstract class AbstractChildNode extends AbstractNode implements ISynergyChildNode {

        private IDapNode fParent;

        public AbstractChildNode(IDapNode parent) {
            super();
            fParent = parent;
        }
        
        @Override
        public IDapNode getParent() {
            return fParent;
        }

        /**
         * Combines the enclosing provider and the parent, so children from the same provider and
         * parent start from the same hash; subclasses mix their own key into this value.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((fParent == null) ? 0 : fParent.hashCode());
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
            // The exact class match keeps, for example, a ModuleNode and an ApiFuncNode under the
            // same parent from being equal, since this base check only looks at the parent.
            if (getClass() != obj.getClass()) {
                return false;
            }
            
            return isEqualChild(obj);
        }
        
        /**
         * Relies on equals having checked the class already, so the cast cannot fail. Two children
         * match here when they belong to the same provider instance and have equal parents, or
         * both have null parents.
         */
        private boolean isEqualChild(Object obj) {
            AbstractChildNode other = (AbstractChildNode) obj;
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

        protected AbstractSynergyDapContentProvider getOuterType() {
            return AbstractSynergyDapContentProvider.this;
        }

    }

    /** Node for a Synergy thread */
    protected class ThreadNode extends AbstractNode implements ISynergyThreadNode {

        private final SwpThread fThread;
        /**
         * Thread position plus CATEGORY_THREAD_BASE; e.g. the third thread (index 2) gets 3, which
         * leaves 0 free for the HAL node.
         */
        private final int fSortCategory;

        /**
         * @param thread the thread represented by the node
         */
        public ThreadNode(SwpThread thread, int index) {
            super();
            fThread = thread;
            fSortCategory = CATEGORY_THREAD_BASE + index;
        }
        
        @Override
        public SwpThread getThread() {
            return fThread;
        }
        
        /**
         * Keyed on the thread id rather than on the SwpThread object, so a node rebuilt for the
         * same thread matches one created earlier. A null thread contributes 0.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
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
            // A HalThreadNode never equals a plain ThreadNode, even for the same thread id,
            // because their classes differ.
            if (getClass() != obj.getClass()) {
                return false;
            }
            
            ThreadNode other = (ThreadNode) obj;
            if(!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            
            return threadsAreEqual(fThread, other.fThread);
        }
        
        /** Note that categories can overlap */
        public int getSortCategory() {
            return fSortCategory;
        }

        private AbstractSynergyDapContentProvider getOuterType() {
            return AbstractSynergyDapContentProvider.this;
        }

        /**
         * Null-tolerant id comparison: two null threads are equal, a null and a non-null thread
         * are not, and otherwise the ids decide.
         */
        private boolean threadsAreEqual(SwpThread t1, SwpThread t2) {
            if (t1 == null) {
                if (t2 != null) {
                    return false;
                }
            } else if (t2 == null) {
                return false;
            } else if (!t1.getId().equals(t2.getId())) {
                return false;
            }
            
            return true;
        }

    };

    /** Node for a Synergy HAL "thread" */
    protected class HalThreadNode extends ThreadNode implements ISynergyHalThreadNode {

        /**
         * @param thread the thread represented by the node
         */
        public HalThreadNode(SwpThread thread) {
            // The value passed here only sets the inherited field, to 1 + 0 = 1. The override
            // below ignores that field and returns 0.
            super(thread, CATEGORY_HAL_THREAD);
        }

        /**
         * The HAL "thread" is treated as a special case.
         */
        @Override
        public int getSortCategory() {
            return CATEGORY_HAL_THREAD;
        }

    }

    /** Node for a Synergy module shown under a given thread */
    protected class ModuleNode extends AbstractChildNode implements ISynergyModuleNode {

        private final SwpModuleReference fModuleRef;
        private final ISynergyApiDescription fApi;
        private final int fSortCategory;

        /**
         * @param parent the node for the containing parent
         * @param swpConfig the relevant SWP configuration
         * @param module the module represented by this node
         */
        public ModuleNode(IDapNode parent, ISwpConfiguration swpConfig, SwpModuleReference module, int index) {
            super(parent);
            fModuleRef = module;
            // Looked up once, at construction: the first registry API description matching this
            // configuration and module. When nothing matches the field is null, and the module
            // then gets no API function children.
            fApi = SynergyDevAssistPlugin.getRegistryManager().getRegistry().
                    getApiDescriptions(new ApiDescriptionFilterModule(swpConfig, module.getModule())).stream()
                    .findFirst().orElse(null);
            // Modules take 20000 + index; e.g. the second module reference (index 1) gets 20001,
            // which places it after API functions and module-associated templates.
            fSortCategory = CATEGORY_MODULE_BASE + index;
        }
        
        @Override
        public SwpModuleReference getModuleRef() {
            return fModuleRef;
        }

        /**
         * Starts from the parent-based hash of AbstractChildNode, then adds the provider and the
         * module reference id, so the same reference under a different parent gives a different
         * node.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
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
            // The base equals rejects null, other classes and different parents before the module
            // reference ids are compared below.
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

        /** Note that categories can overlap */
        public int getSortCategory() {
            return fSortCategory;
        }

        /** Returns the API description, or null if none */
        @Override
        public ISynergyApiDescription getApiDescription() {
            return fApi;
        }

        /**
         * Same null-tolerant rule as threadsAreEqual, applied to module reference ids.
         */
        private boolean moduleRefsAreEqual(SwpModuleReference ref1, SwpModuleReference ref2) {
            if (ref1 == null) {
                if (ref2 != null) {
                    return false;
                }
            } else if (ref2 == null) {
                return false;
            } else if (!ref1.getId().equals(ref2.getId())) {
                return false;
            }
            
            return true;
        }
        
    };

    /** Node for a Synergy API function nested under a given module */
    protected class ApiFuncNode extends AbstractChildNode implements ISynergyApiFuncNode {

        private final IFunction fFunction;
        private final int fSortCategory;

        /**
         * @param parent the node for the containing parent
         * @param function the model object for the API function represented by the node
         */
        public ApiFuncNode(IDapNode parent, IFunction function, int index) {
            super(parent);
            fFunction = function;
            // API functions take 0 + index, so under one module they come before templates (10000
            // and up) and nested modules (20000 and up).
            fSortCategory = CATEGORY_API_NODE_BASE + index;
        }
        
        @Override
        public IFunction getFunction() {
            return fFunction;
        }

        /** Note that categories can overlap */
        public int getSortCategory() {
            return fSortCategory;
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + getOuterType().hashCode();
            // Uses IFunction's own hashCode and equals, whereas threads and modules are keyed by
            // their ids.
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

    /** Node for a code template nested under a given Synergy module */
    protected class CodeTemplateNode extends AbstractChildNode implements ISynergyCodeTemplateNode {

        private final ISynergyCodeTemplate fTemplate;
        /**
         * Position in the template list this node was built from; getSortCategory adds a base to
         * it.
         */
        private final int fIndex;

        /**
         * @param parent the node for the containing parent
         * @param template the model object for the code template represented by the node
         */
        public CodeTemplateNode(IDapNode parent, ISynergyCodeTemplate template, int index) {
            super(parent);
            fTemplate = template;
            fIndex = index;
        }

        @Override
        public ICodeTemplate getTemplate() {
            return fTemplate;
        }

        /** Note that categories can overlap */
        public int getSortCategory() {
            // In getChildren every template node has a module or API function parent, which gives
            // 10000 + index; e.g. the first template (index 0) under a module gets 10000. Any
            // other parent gives 30000 + index, which sorts after modules.
            if (this.getParent() instanceof ISynergyModuleNode ||
                this.getParent() instanceof ISynergyApiFuncNode) {
                return CATEGORY_CODE_TEMPLATE_MODULE_ASSOC_BASE + fIndex;
            } else {
                return CATEGORY_CODE_TEMPLATE_NO_MODULE_ASSOC_BASE + fIndex;
            }
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public <T> T getAdapter(Class<T> adapter) {
            // Answers requests for TemplatePersistenceData or any of its supertypes. Other adapter
            // types, and a node whose template is null, fall through to the inherited adapter
            // lookup.
            if (adapter.isAssignableFrom(TemplatePersistenceData.class) && fTemplate != null) {
                Template template = fTemplate.getAdapter(Template.class);
                if (template != null ){
                    // The project is taken from this content provider, so it is set for both constructors.
                    // The module ref is null when no module node is among the ancestors.
                    SynergyContext synergyContext = new SynergyContext(fProject, getAssociatedModuleRef());
                    // The registry's template is replaced by the one the associator returns for
                    // this project and module context, and that result is wrapped as enabled
                    // persistence data.
                    template = new SynergyTemplateAssociator(synergyContext).associate(template);
                    return (T) new TemplatePersistenceData(template, /*enabled*/true);
                } else {
                    // When the template cannot be adapted to a JFace Template, callers get null
                    // rather than the inherited adapter.
                    return null;
                }
            } else {
                return super.getAdapter(adapter);
            }
        }

       @Override
        public int hashCode() {
            final int prime = 31;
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
         * Walks the parent links upward and returns the reference of the nearest module ancestor.
         * For a template under an API function, this is that function's module. The walk ends with
         * null at a node that is not a child node, such as a thread.
         */
        private SwpModuleReference getAssociatedModuleRef() {
            IDapNode node = this;
            while (node != null) {
                if (node instanceof ISynergyModuleNode) {
                    return ((ISynergyModuleNode)node).getModuleRef();
                }
                node = node instanceof ISynergyChildNode ? ((ISynergyChildNode) node).getParent() : null;
            }
            return null;
        }

    }

    /**
     * Sort bases: each kind of node adds its list index to its base. Thread categories and API
     * function categories share the low range because getChildren never makes them siblings.
     */
    private static final int CATEGORY_HAL_THREAD    = 0;
    private static final int CATEGORY_THREAD_BASE   = 1;   // After HAL thread
    private static final int CATEGORY_API_NODE_BASE = 0;
    private static final int CATEGORY_CODE_TEMPLATE_MODULE_ASSOC_BASE = 10000;
    private static final int CATEGORY_MODULE_BASE = 20000;
    private static final int CATEGORY_CODE_TEMPLATE_NO_MODULE_ASSOC_BASE = 30000;

    /**
     * Fixed at construction. It is used to fetch the configuration proxy and to build the
     * SynergyContext for templates.
     */
    private final IProject fProject;

    /**
     * Volatile and written only under this object's lock. It stays null until the first
     * getSwpConfig call.
     */
    private volatile ISwpConfiguration fSwpConfig;
    /**
     * Set only by the constructor that takes a provider, after the chained constructor has already
     * registered the listener.
     */
    private IDeveloperAssistanceProvider fProvider;

    /**
     * Construct the content provider
     * 
     * @param provider the developer assistance provider
     */
    public AbstractSynergyDapContentProvider(IDeveloperAssistanceProvider provider) {
        this(provider.getProject());
        this.fProvider = provider;
    }

    /**
     * Registers this object with the proxy manager straight away, so every instance needs dispose
     * to be unregistered.
     */
    public AbstractSynergyDapContentProvider(IProject project) {
        fProject = project;
        SwpConfigurationProxyManager.getInstance().addListener(this);
    }

    @Override
    public boolean isEnabled() {
        // The whole feature is off while the registry holds no entries. Every query below checks
        // this first and returns an empty or false answer.
        return !SynergyDevAssistPlugin.getRegistryManager().getRegistry().isEmpty();
    }

    /** Gets the root children of the Synergy Dev Assist folder (threads) */
    @Override
    public IDapNode[] getDapRootChildren() {
        if (!isEnabled()) {
            return new IDapNode[0];     // The Synergy Dev Assist feature is disabled
        }
        ISwpConfiguration swpConfig = getSwpConfig();
        if (!swpConfig.isValid() || !swpConfig.isInitialised()) {
            return new IDapNode[0];     // No Synergy threads (yet)
        }
        SwpThread hal = swpConfig.getHal();
        List<SwpThread> threads = swpConfig.getThreads();
        // The HAL node, when present, comes first, followed by the threads with indexes 0 to n-1;
        // e.g. a HAL plus two threads gives categories 0, 1 and 2.
        return Stream.concat(hal == null ? Stream.empty() : Stream.of(new HalThreadNode(hal)),
                IntStream.range(0, threads.size()).mapToObj(i -> new ThreadNode(threads.get(i), i)))
                .toArray(ISynergyThreadNode[]::new);
    }

    /** Gets the immediate children of a Synergy thread, module, or API function */
    @Override
    public IDapNode[] getChildren(IDapNode parent) {
        if (!isEnabled()) {
            return new IDapNode[0];     // The Synergy Dev Assist feature is disabled
        }
        // All children share the configuration fetched once here. The branch is chosen by the node
        // interface the parent implements.
        ISwpConfiguration swpConfig = getSwpConfig();
        if (parent instanceof ISynergyThreadNode) {
            SwpThread thread = ((ISynergyThreadNode) parent).getThread();
            List<SwpModuleReference> modRefs = thread.getModuleReferences();
            // Each module reference becomes a node whose category follows its position in the
            // thread's list.
            return IntStream.range(0, modRefs.size())
                    .mapToObj(i -> new ModuleNode(parent, swpConfig, modRefs.get(i), i))
                    .toArray(ISynergyModuleNode[]::new);
        } else if (parent instanceof ISynergyModuleNode) {
            ISynergyModuleNode node = (ISynergyModuleNode) parent;
            SwpModule module = node.getModuleRef().getModule();
                
            // Get applicable API functions
            List<IFunction> apiFunctions = getApiFunctions(node.getApiDescription());
            // Collected into a list rather than kept as a stream because its emptiness is passed
            // to the template filter below.
            List<ISynergyApiFuncNode> apiElemNodes = IntStream.range(0, apiFunctions.size())
                    .mapToObj(i -> new ApiFuncNode(parent, apiFunctions.get(i), i))
                    .collect(Collectors.toCollection(ArrayList::new));

            // Get applicable code templates
            List<ISynergyCodeTemplate> templates = SynergyDevAssistPlugin.getRegistryManager().getRegistry()
                        .getCodeTemplates(new CodeTemplateFilterModule(swpConfig, module, apiElemNodes.isEmpty()));
            // The module filter receives whether this module produced any API function nodes,
            // whereas hasChildren always passes true.
            Stream<ISynergyCodeTemplateNode> codeTemplateNodes = IntStream.range(0, templates.size())
                    .mapToObj(i -> new CodeTemplateNode(parent, templates.get(i), i));
            
            // Get the nested modules
            List<SwpModuleReference> modRefs = module.getModuleReferences();
            // Nested modules become children of this module node, so templates under them resolve
            // their module context to the nested module, not to this one.
            Stream<ISynergyModuleNode> moduleNodes = IntStream.range(0, modRefs.size())
                    .mapToObj(i -> new ModuleNode(parent, swpConfig, modRefs.get(i), i));

            // The result lists API functions, then code templates, then nested modules, and each
            // group numbers its indexes from 0.
            return Stream.concat(Stream.concat(apiElemNodes.stream(), codeTemplateNodes), moduleNodes)
                                .toArray(IDapNode[]::new);
        } else if (parent instanceof ISynergyApiFuncNode) {
            ISynergyApiFuncNode node = (ISynergyApiFuncNode) parent;
            // The filter receives the module of the function's parent node, or null when that
            // parent is not a module node.
            SwpModule module = getParentModule(node);
            List<ISynergyCodeTemplate> templates = SynergyDevAssistPlugin.getRegistryManager().getRegistry()
                    .getCodeTemplates(new CodeTemplateFilterApiFunc(swpConfig, module, node.getFunction()));
            return IntStream.range(0, templates.size())
                    .mapToObj(i -> new CodeTemplateNode(parent, templates.get(i), i))
                    .toArray(ISynergyCodeTemplateNode[]::new);
        }
        return new IDapNode[0];       // Unknown node type
    }

    /** Gets the parent of the element (or null if unknown) */
    @Override
    public IDapNode getParent(IDapNode element) {
        // Thread nodes are not child nodes, so they, and any node from another provider type,
        // report no parent.
        if (element instanceof ISynergyChildNode) {
            return ((ISynergyChildNode) element).getParent();
        } else {
            return null;
        }
    }
    
    @Override
    public boolean hasDapRootChildren() {
        if (!isEnabled()) {
            return false;
        }
        ISwpConfiguration swpConfig = getSwpConfig();
        if (!swpConfig.isValid() || !swpConfig.isInitialised()) {
            return false;     
        }
        // Mirrors getDapRootChildren: true exactly when that method would return a HAL node or at
        // least one thread.
        return swpConfig.getHal() != null || !swpConfig.getThreads().isEmpty();
    }

    @Override
    public boolean hasChildren(IDapNode parent) {
        if (!isEnabled()) {
            return false;
        }
        ISwpConfiguration swpConfig = getSwpConfig();
        if (parent instanceof ISynergyThreadNode) {
            SwpThread thread = ((ISynergyThreadNode) parent).getThread();
            return !thread.getModuleReferences().isEmpty();
        } else if (parent instanceof ISynergyModuleNode) {
            ISynergyModuleNode node = (ISynergyModuleNode) parent;
            SwpModule module = node.getModuleRef().getModule();
            // The template check always passes true to the module filter, whatever API functions
            // the module has.
            boolean haveCodeTemplates = !SynergyDevAssistPlugin.getRegistryManager().getRegistry()
                    .getCodeTemplates(new CodeTemplateFilterModule(swpConfig, module, true)).isEmpty();
            // A module has children when any of the three groups that getChildren builds is
            // non-empty.
            return !getApiFunctions(node.getApiDescription()).isEmpty() || haveCodeTemplates
                || !module.getModuleReferences().isEmpty();
        } else if (parent instanceof ISynergyApiFuncNode) {
            ISynergyApiFuncNode node = (ISynergyApiFuncNode) parent;
            SwpModule module = getParentModule(node);
            return !SynergyDevAssistPlugin.getRegistryManager().getRegistry()
                    .getCodeTemplates(new CodeTemplateFilterApiFunc(swpConfig, module, node.getFunction())).isEmpty();
        } else {
            return false;       // Unknown node type
        }
    }

    @Override
    public void dispose() {
        // Undoes the listener registration made in the constructor.
        SwpConfigurationProxyManager.getInstance().removeListener(this);
    }

    /**
     * Asks the proxy manager for this project's configuration on first use and reuses it
     * afterwards. It is synchronized with setSwpConfig so the null check and the assignment cannot
     * interleave.
     */
    private synchronized ISwpConfiguration getSwpConfig() {
        if (fSwpConfig == null) {
            fSwpConfig = SwpConfigurationProxyManager.getInstance().getProxy(fProject);
        }
        return fSwpConfig;
    }

    /** Sets the new SWP Configuration in-use provided that the previous one is not null */
    protected synchronized void setSwpConfig(ISwpConfiguration swpConfig) {
        // Before the first getSwpConfig call the new value is dropped, and the next read fetches
        // the proxy from the manager instead. After that call the new value replaces the cached
        // one.
        if (fSwpConfig != null) {
            fSwpConfig = swpConfig;
        }
    }

    /** Gets the project that this provider is configured for */
    protected IProject getProject() {
        return fProject;
    }

    /** Gets the list of API functions for the description, or an empty list if none */
    private static List<IFunction> getApiFunctions(ISynergyApiDescription api) {
        // A module without an API description gets an empty list, which callers only read.
        if (api == null) {
            return Collections.emptyList();
        } else {
            return api.getFunctions();
        }
    }

    /** Returns the parent module or null if none */
    private static SwpModule getParentModule(ISynergyApiFuncNode node) {
        IDapNode parent = node.getParent();
        if (parent != null && parent instanceof ISynergyModuleNode) {
            return ((ISynergyModuleNode) parent).getModuleRef().getModule();
        } else {
            return null;
        }
    }

}
