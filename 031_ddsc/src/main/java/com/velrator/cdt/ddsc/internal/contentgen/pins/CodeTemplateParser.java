/*
 * Turns pin and config elements of module description XML into PinCode entries, each with an id,
 * code kind, absolute output path, version and template content. For each pin element whose id has
 * not been seen yet, it first looks across all given documents for a config element whose id
 * matches the pin's config attribute and emits a header entry from its content text. It then emits
 * a source entry from the pin's declarations text. Source paths go under the generated folder and
 * header paths under the config folder, both below the project location. parseDefault supplies a
 * fixed source and header pair backed by classpath templates.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.IDeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Extract code template from module description into a list of code template
 * entries.
 */
public class CodeTemplateParser {
    private static final String ID = "id"; //$NON-NLS-1$
    private static final String VERSION = "version"; //$NON-NLS-1$
    private static final String CONFIG = "config"; //$NON-NLS-1$
    private static final String CONTENT = "content"; //$NON-NLS-1$
    private static final String PIN = "pin"; //$NON-NLS-1$
    private static final String DECLARATIONS = "declarations"; //$NON-NLS-1$
    private static final String PATH = "path"; //$NON-NLS-1$

    /**
     * Default entries get this version, so the source identifier becomes "pin.data" + 'v' + "(-1)"
     * = "pin.datav(-1)".
     */
    private static final String DEFAULT_VERSION = "(-1)"; //$NON-NLS-1$
    private static final String DEFAULT_SOURCE_ID = "pin.data"; //$NON-NLS-1$
    private static final String DEFAULT_SOURCE_PATH = "pin_data.c"; //$NON-NLS-1$
    private static final String DEFAULT_SOURCE_URL = "/resources/pin_data_c.ftl"; //$NON-NLS-1$
    private static final String DEFAULT_HEADER_ID = "config.bsp.pin"; //$NON-NLS-1$
    private static final String DEFAULT_HEADER_PATH = "fsp_cfg/bsp/bsp_pin_cfg.h"; //$NON-NLS-1$
    private static final String DEFAULT_HEADER_URL = "/resources/bsp_pin_cfg_h.ftl"; //$NON-NLS-1$

    private IDeviceFamilyConstants fConstants;
    /**
     * This set grows for the lifetime of the instance and is never cleared, so deduplication
     * covers every parse call made on the same parser.
     */
    private Set<String> seenPinIds;

    public CodeTemplateParser(IDeviceFamilyContext context) {
        fConstants = new DeviceFamilyConstants(context);
        seenPinIds = new HashSet<>();
    }

    public Collection<PinCode> parse(IPath projectLocation,
            Document moduleDescription,
            Collection<Document> moduleDescriptionDocs) {
        List<PinCode> codeTemplates = new ArrayList<>();
        // A null document contributes no entries.
        if (moduleDescription == null) {
            return codeTemplates;
        }
        // The lock is held on the document for the whole traversal, so other code that
        // synchronizes on the same document cannot run at the same time. This matters because DOM
        // implementations are not required to be thread-safe.
        synchronized (moduleDescription) {
            NodeList pins = moduleDescription.getDocumentElement()
                    .getElementsByTagName(PIN);
            for (int i = 0; i < pins.getLength(); ++i) {
                Element pin = (Element) pins.item(i);
                String pinId = pin.getAttribute(ID);
                // Set.add returns false for an id it already holds, so a repeated pin is skipped
                // entirely, including its header lookup.
                if (pinId != null && seenPinIds.add(pinId)) {
                    String configId = pin.getAttribute(CONFIG);
                    if (configId != null) {
                        // The header lookup searches every supplied document, not only the one
                        // that holds the pin.
                        PinCode header = parseHeaders(moduleDescriptionDocs, configId, projectLocation);
                        if (header != null) {
                            codeTemplates.add(header);
                        }
                    }

                    // Only the first declarations element under the pin is used.
                    Element declarations = (Element) pin
                            .getElementsByTagName(DECLARATIONS).item(0);
                    // Missing or whitespace-only declarations trim to empty, and then no source
                    // entry is produced. Non-empty text gets a trailing line separator so the
                    // generated file ends with a newline.
                    String template = declarations != null ? declarations
                            .getTextContent().trim() : ""; //$NON-NLS-1$
                    if (!template.isEmpty()) {
                        // With project location /ws/p, generated folder name gen and path
                        // attribute pin_data.c, the output path is /ws/p/gen/pin_data.c.
                        IPath filePath = projectLocation
                                .append(new Path(fConstants.getGeneratedFolderName()))
                                .append(pin.getAttribute(PATH));
                        codeTemplates
                                .add(new PinCode(pin.getAttribute(ID), CodeType.SOURCE,
                                        filePath, pin.getAttribute(VERSION),
                                        template + System.lineSeparator()));
                    }
                }
            }
        }
        return codeTemplates;
    }

    public Collection<PinCode> parseDefault(IPath projectLocation) {
        List<PinCode> codeTemplates = new ArrayList<>();
        // Add source template
        IPath filePath = projectLocation
                .append(new Path(fConstants.getGeneratedFolderName()))
                .append(DEFAULT_SOURCE_PATH);
        // The content here is a URL resolved by Class.getResource; the leading slash makes it
        // absolute from the classpath root rather than from this package.
        codeTemplates.add(new PinCode(DEFAULT_SOURCE_ID, CodeType.SOURCE, filePath,
                DEFAULT_VERSION, this.getClass().getResource(DEFAULT_SOURCE_URL)));

        // Add header template
        filePath = projectLocation
                .append(fConstants.getConfigFolderName())
                .append(DEFAULT_HEADER_PATH);
        codeTemplates.add(new PinCode(DEFAULT_HEADER_ID, CodeType.HEADER, filePath,
                DEFAULT_VERSION, this.getClass().getResource(DEFAULT_HEADER_URL)));

        return codeTemplates;
    }

    /**
     * Documents are searched in collection order, and the first matching config with non-empty
     * content wins. A match with empty content lets the search continue, and null is returned when
     * nothing qualifies.
     */
    private PinCode parseHeaders(Collection<Document> moduleDescriptionDocs, String configId, IPath projectLocation) {
        for (Document moduleDescription : moduleDescriptionDocs) {
            NodeList configs = moduleDescription.getDocumentElement().getElementsByTagName(CONFIG);
            for (int j = 0; j < configs.getLength(); j++) {
                Element config = (Element) configs.item(j);
                if (configId.equals(config.getAttribute(ID))) {
                    // A matching config without a content element is treated as empty and skipped.
                    Element content = (Element) config.getElementsByTagName(CONTENT).item(0);
                    String template = content != null ? content.getTextContent().trim() : ""; //$NON-NLS-1$
                    if (!template.isEmpty()) {
                        IPath filePath = projectLocation.append(fConstants.getConfigFolderName())
                                .append(config.getAttribute(PATH));
                        return new PinCode(config.getAttribute(ID), CodeType.HEADER,
                                filePath, config.getAttribute(VERSION), template + System.lineSeparator());
                    }
                }
            }
        }
        return null;
    }
}
