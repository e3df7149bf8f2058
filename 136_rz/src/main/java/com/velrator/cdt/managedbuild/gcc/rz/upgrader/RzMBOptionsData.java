/*
 * RZ options data tied to either a whole build configuration or a single resource configuration;
 * both constructors pass straight to the superclass.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.jdt.annotation.NonNull;

public class RzMBOptionsData
    extends RzOptionsData
{
    public RzMBOptionsData(@NonNull IConfiguration mbConfig)
    {
        super(mbConfig);
    }

    public RzMBOptionsData(@NonNull IResourceConfiguration rConfig)
    {
        super(rConfig);
    }
}
