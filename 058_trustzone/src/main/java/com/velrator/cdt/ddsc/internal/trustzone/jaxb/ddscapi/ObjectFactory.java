package com.velrator.cdt.ddsc.internal.trustzone.jaxb.ddscapi;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry to find and create the classes bound to the ddscapi schema; each method
 * returns a new, empty instance.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.velrator.cdt.ddsc.internal.trustzone.jaxb.ddscapi
     */
    public ObjectFactory()
    {}


    /**
     * Create an instance of {@link DdscApi }
     */
    public DdscApi createDdscApi()
    {
        return new DdscApi();
    }


    /**
     * Create an instance of {@link UserType }
     */
    public UserType createUserType()
    {
        return new UserType();
    }


    /**
     * Create an instance of {@link FspType }
     */
    public FspType createFspType()
    {
        return new FspType();
    }
}
