/*
 * Lazily created, process-wide map from a template context to its DDSC context: the start-marker
 * resolver adds an entry, the property resolver reads it, and the end-marker resolver removes it.
 */
package com.velrator.cdt.ddsc.devassist.parameters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.text.templates.TemplateContext;

public class DDSCContextRegistry {
    private static DDSCContextRegistry instance;

    /*
     * Maps template contexts to the DDSC context registered for them.
     */
    private Map<TemplateContext, DDSCContext> fMap = new ConcurrentHashMap<>();

    private DDSCContextRegistry() {
    }

    public static DDSCContextRegistry getInstance() {
        // The unlocked check avoids locking once the instance exists; createInstance checks again
        // under the class lock, so concurrent first calls create one instance.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new DDSCContextRegistry();
        }
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so both arguments must be non-null.
     */
    public void put(TemplateContext parentContext, DDSCContext ddscContext) {
        fMap.put(parentContext, ddscContext);
    }

    public DDSCContext get(TemplateContext parentContext) {
        return fMap.get(parentContext);
    }

    public void remove(TemplateContext parentContext) {
        fMap.remove(parentContext);
    }
}
