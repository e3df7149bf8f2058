/*
 * Wraps one SwpThread and manages the stacks on it, which are module references added to and
 * removed from the thread. Stacks can be created from a module factory id or imported from an XML
 * configuration fragment; in both cases the root SwpConfiguration does the model work. Common
 * properties come from the thread factory's module config. The creatable module ids come from a
 * controller that is re-pointed at the current root on every call.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.controller.SwpConfigurationController;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DDSCThread extends AbstractDDSCModuleContainer
{

    private static final String CONFIG_ELEMENT_NAME = "raModuleConfiguration";

    private static final String CONTEXT_ELEMENT_NAME = "context";

    private static final String STACK_ELEMENT_NAME = "stack";

    private static final String MODULE_ATTRIBUTE_NAME = "module";

    private SwpThread fSwpThread;

    /**
     * One controller per wrapper; its configuration is set just before each use in
     * getCreatableModuleIds.
     */
    private SwpConfigurationController swpController;

    public DDSCThread(SwpThread swpThread) {
        super(swpThread);
        this.swpController = new SwpConfigurationController();
        this.fSwpThread = swpThread;
    }

    public boolean isHal() {
        // The HAL check is based only on the thread id prefix "_hal", and it decides which module
        // factories count as creatable.
        return fSwpThread.getId().startsWith("_hal");
    }

    public String getDisplay() {
        return fSwpThread.getDisplay();
    }

    public DDSCProperty getCommonProperty(String name) throws CoreException {
        return doGetCommonProperty(fSwpThread.getFactory().getModuleConfig(), name);
    }

    public DDSCProperty[] getCommonProperties() {
        return doGetCommonProperties(fSwpThread.getFactory().getModuleConfig());
    }

    public DDSCModule createStack(String moduleId) throws CoreException {

        SwpConfiguration configuration = (SwpConfiguration) fSwpThread.getRoot();
        // The id is checked against the configuration's factories before anything is created, so
        // an unknown id changes nothing and leads to the exception below.
        for (SwpModuleFactory factory : configuration.getModuleFactories()) {
            if (factory.getId().equals(moduleId)) {
                SwpModule module = configuration.createModule(moduleId, true);
                SwpModuleReference ref = new SwpModuleReference(module, null);
                // The new reference is added to the thread first, and then the thread's parent is
                // notified of it.
                fSwpThread.addModuleReference(ref);
                fSwpThread.getParent().notifyPropertyChange(ref);
                return new DDSCModule(module);
            }
        }
        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Stack not found: " + moduleId));
    }

    public String[] importStacks(String configurationFragmentFileLocation) throws CoreException {

        try {
            // The file is parsed, the stack module ids it names are collected, and the
            // configuration then imports those stacks into this thread. The returned file names
            // come from the configuration.
            Document document = DocumentUtilsCore.parseDocument(new File(configurationFragmentFileLocation));
            Set<String> stackIds = getStackIds(document);
            SwpConfiguration configuration = (SwpConfiguration) fSwpThread.getRoot();
            Collection<String> stackFileNames = configuration.importStacks(document, fSwpThread, stackIds, null, true);

            return stackFileNames.stream().toArray(String[]::new);
        }
        catch (SAXException e) {
            throw new CoreException(Status.error("Error importing stacks", e));
        }
    }

    /**
     * Looks only at the path root, then raModuleConfiguration, then context, then stack. Each
     * stack element with attributes contributes its module attribute. The LinkedHashSet keeps
     * document order and drops repeated ids.
     */
    private Set<String> getStackIds(Document document) {

        Set<String> stacks = new LinkedHashSet<>();

        Element documentElement = document.getDocumentElement();

        for (Node docChild : DocumentUtilsCore.iterableChildNodes(documentElement)) {
            if (docChild.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
                for (Node configChild : DocumentUtilsCore.iterableChildNodes(docChild)) {
                    if (configChild.getNodeName().equals(CONTEXT_ELEMENT_NAME)) {
                        for (Node threadChild : DocumentUtilsCore.iterableChildNodes(configChild)) {
                            if (threadChild.getNodeName().equals(STACK_ELEMENT_NAME) && threadChild.hasAttributes()) {
                                stacks.add(threadChild.getAttributes().getNamedItem(MODULE_ATTRIBUTE_NAME).getNodeValue());
                            }
                        }
                    }
                }
            }
        }

        return stacks;
    }

    public DDSCModule[] getStacks() throws CoreException {

        List<DDSCModule> modules = new ArrayList<>();
        // One wrapper per module reference, in the thread's reference order; empty when the thread
        // has none.
        for (SwpModuleReference ref : fSwpThread.getModuleReferences()) {
            modules.add(new DDSCModule(ref.getModule()));
        }

        return modules.toArray(new DDSCModule[modules.size()]);
    }

    public void deleteStack(DDSCModule module) throws CoreException {
        for (SwpModuleReference ref : fSwpThread.getModuleReferences()) {
            // Only the first reference whose wrapper equals the given module is removed, and the
            // method returns right after it. It throws when none matches.
            if (new DDSCModule(ref.getModule()).equals(module)) {
                SwpConfiguration configuration = (SwpConfiguration) fSwpThread.getRoot();
                configuration.removeModuleReference(fSwpThread, ref);
                return;
            }
        }
        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Stack not found: " + module));
    }

    public String[] getCreatableModuleIds() {
        // The configuration is set on each call, so the controller always queries the thread's
        // current root.
        swpController.setConfig((SwpConfiguration) fSwpThread.getRoot());
        return swpController.getCreatableModuleFactories(isHal()).stream().map(AbstractSwpContainer::getId).toArray(String[]::new);
    }
}
