package com.velrator.cdt.ddsc.cmsis.zone.stream;

import com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.Azone;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.ObjectFactory;

import jakarta.xml.bind.JAXBException;

import org.glassfish.jaxb.runtime.v2.ContextFactory;
import org.xml.sax.SAXException;

/**
 * Stream Manager for Cmsis Zone "Assignment" objects.
 */
public class CmsisZoneAssignmentStreamManager extends CmsisZoneStreamManager<Azone> {
    /** Cmsis Zone assignment schema file */
    private static final String SCHEMA_AZONE = "azone.xsd";

    /**
     * Set once by getInstance under the class lock and reused afterwards, so the JAXB context and
     * compiled schema are built only once.
     */
    private static CmsisZoneAssignmentStreamManager fInstance;

    /**
     * Constructor
     *
     * @throws SAXException
     * @throws JAXBException
     */
    protected CmsisZoneAssignmentStreamManager() throws JAXBException, SAXException {
        // The context is built from the generated ObjectFactory and the schema is loaded as a
        // class resource next to this class; either failure propagates as the declared exceptions.
        super(ContextFactory.createContext(new Class[] { ObjectFactory.class }, null), SCHEMA_AZONE);
    }

    /**
     * Get the current instance of the {@link CmsisZoneAssignmentStreamManager}, or create the initial instance.
     *
     * @throws SAXException
     * @throws JAXBException
     */
    public static synchronized CmsisZoneAssignmentStreamManager getInstance() throws JAXBException, SAXException {
        // If construction throws, the field stays null and the next call tries again.
        if (fInstance == null) {
            fInstance = new CmsisZoneAssignmentStreamManager();
        }
        return fInstance;
    }

}
