package com.velrator.cdt.ddsc.internal.configurator.model.partition;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes the adjustments of a solution configuration: the properties of the solution's
 * projects that the user still has to set, each named by the project's 1-based ordinal in the
 * bundle chain and by configuration, module and property id. They are kept under the document
 * element as &lt;raAdjustments&gt;&lt;adjustment project="1" config=".." module=".." property=".."/&gt;.
 */
public class DdscAdjustmentProcessor {

    private static final String ADJUSTMENTS_ELEMENT_NAME = "raAdjustments"; //$NON-NLS-1$
    private static final String ADJUSTMENT_ELEMENT_NAME = "adjustment"; //$NON-NLS-1$
    private static final String PROJECT_ATTRIBUTE_NAME = "project"; //$NON-NLS-1$
    private static final String CONFIG_ATTRIBUTE_NAME = "config"; //$NON-NLS-1$
    private static final String MODULE_ATTRIBUTE_NAME = "module"; //$NON-NLS-1$
    private static final String PROPERTY_ATTRIBUTE_NAME = "property"; //$NON-NLS-1$
    private static final String MODULE_CONFIGURATION_ELEMENT_NAME = "raModuleConfiguration"; //$NON-NLS-1$
    private static final String ID_ATTRIBUTE_NAME = "id"; //$NON-NLS-1$
    private static final String VALUE_ATTRIBUTE_NAME = "value"; //$NON-NLS-1$

    /**
     * One property of one project of the solution that needs adjusting.
     */
    public static class DdscAdjustment {
        private final int fProjectOrdinal;
        private final String fConfigId;
        private final String fModuleId;
        private final String fPropertyId;

        public DdscAdjustment(int projectOrdinal, String configId, String moduleId, String propertyId) {
            fProjectOrdinal = projectOrdinal;
            fConfigId = configId;
            fModuleId = moduleId;
            fPropertyId = propertyId;
        }

        public int getProjectOrdinal() {
            return fProjectOrdinal;
        }

        public String getConfigId() {
            return fConfigId;
        }

        public String getModuleId() {
            return fModuleId;
        }

        public String getPropertyId() {
            return fPropertyId;
        }
    }

    private final List<DdscAdjustment> fAdjustments = new ArrayList<>();

    /**
     * Replaces the adjustments held with those of the given solution configuration document. An
     * adjustment whose project ordinal is missing or not a number is skipped.
     */
    public void load(Document document) {
        fAdjustments.clear();
        for (Node docChild : DocumentUtilsCore.iterableChildNodes(document.getDocumentElement())) {
            if (docChild.getNodeName().equals(ADJUSTMENTS_ELEMENT_NAME)) {
                for (Node child : DocumentUtilsCore.iterableChildNodes(docChild)) {
                    if (child instanceof Element && child.getNodeName().equals(ADJUSTMENT_ELEMENT_NAME)) {
                        Element element = (Element) child;
                        try {
                            int projectOrdinal = Integer.parseInt(element.getAttribute(PROJECT_ATTRIBUTE_NAME).trim());
                            fAdjustments.add(new DdscAdjustment(projectOrdinal, element.getAttribute(CONFIG_ATTRIBUTE_NAME),
                                    element.getAttribute(MODULE_ATTRIBUTE_NAME), element.getAttribute(PROPERTY_ATTRIBUTE_NAME)));
                        } catch (NumberFormatException e) {
                            // not an adjustment of a known project
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the place holders of one project's configuration fragment as adjustments of that
     * project: each property of a module (&lt;module id=".."&gt;) or module configuration
     * (&lt;config id=".."&gt;) under &lt;raModuleConfiguration&gt; whose value is missing or empty
     * is left for the user to set.
     */
    public void extract(int projectOrdinal, Document fragment) {
        for (Node docChild : DocumentUtilsCore.iterableChildNodes(fragment.getDocumentElement())) {
            if (!docChild.getNodeName().equals(MODULE_CONFIGURATION_ELEMENT_NAME)) {
                continue;
            }
            for (Node owner : DocumentUtilsCore.iterableChildNodes(docChild)) {
                boolean isConfig = owner.getNodeName().equals(CONFIG_ATTRIBUTE_NAME);
                if (!(owner instanceof Element) || !(isConfig || owner.getNodeName().equals(MODULE_ATTRIBUTE_NAME))) {
                    continue;
                }
                String ownerId = ((Element) owner).getAttribute(ID_ATTRIBUTE_NAME);
                for (Node child : DocumentUtilsCore.iterableChildNodes(owner)) {
                    if (child instanceof Element && child.getNodeName().equals(PROPERTY_ATTRIBUTE_NAME)
                            && ((Element) child).getAttribute(VALUE_ATTRIBUTE_NAME).isEmpty()) {
                        fAdjustments.add(new DdscAdjustment(projectOrdinal, isConfig ? ownerId : "", //$NON-NLS-1$
                                isConfig ? "" : ownerId, ((Element) child).getAttribute(ID_ATTRIBUTE_NAME))); //$NON-NLS-1$
                    }
                }
            }
        }
    }

    /**
     * Writes the adjustments held into the document, in place of any written before.
     */
    public void save(Document document) {
        Element adjustmentsNode = DocumentUtilsCore.replaceChildElement(document, ADJUSTMENTS_ELEMENT_NAME);
        for (DdscAdjustment adjustment : fAdjustments) {
            Element element = document.createElement(ADJUSTMENT_ELEMENT_NAME);
            element.setAttribute(PROJECT_ATTRIBUTE_NAME, Integer.toString(adjustment.getProjectOrdinal()));
            element.setAttribute(CONFIG_ATTRIBUTE_NAME, adjustment.getConfigId());
            element.setAttribute(MODULE_ATTRIBUTE_NAME, adjustment.getModuleId());
            element.setAttribute(PROPERTY_ATTRIBUTE_NAME, adjustment.getPropertyId());
            adjustmentsNode.appendChild(element);
        }
    }

    /**
     * @return the adjustments held, in document order; empty when the solution needs none
     */
    public List<DdscAdjustment> getAdjustments() {
        return Collections.unmodifiableList(fAdjustments);
    }
}
