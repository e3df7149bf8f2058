package com.velrator.cdt.ddsc.cmsis.zone.stream;

import com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.ObjectFactory;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.Rzone;

import jakarta.xml.bind.JAXBException;

import org.glassfish.jaxb.runtime.v2.ContextFactory;
import org.xml.sax.SAXException;

/**
 * Stream Manager for Cmsis Zone "Resource" objects.
 */
public class CmsisZoneResourceStreamManager extends CmsisZoneStreamManager<Rzone> {
    /** Cmsis Zone resource schema file */
    private static final String SCHEMA_RZONE = "rzone.xsd";

    /**
     * Set once by getInstance under the class lock and reused afterwards, so the JAXB context and
     * compiled schema are built only once.
     */
    private static CmsisZoneResourceStreamManager fInstance;

    /**
     * Constructor
     *
     * @throws SAXException
     * @throws JAXBException
     */
    protected CmsisZoneResourceStreamManager() throws JAXBException, SAXException {
        // The context is built from the generated ObjectFactory and the schema is loaded as a
        // class resource next to this class; either failure propagates as the declared exceptions.
        super(ContextFactory.createContext(new Class[] { ObjectFactory.class }, null), SCHEMA_RZONE);
    }

    /**
     * Get the current instance of the {@link CmsisZoneResourceStreamManager}, or create the initial instance.
     *
     * @throws SAXException
     * @throws JAXBException
     */
    public static synchronized CmsisZoneResourceStreamManager getInstance() throws JAXBException, SAXException {
        // If construction throws, the field stays null and the next call tries again.
        if (fInstance == null) {
            fInstance = new CmsisZoneResourceStreamManager();
        }
        return fInstance;
    }

}
