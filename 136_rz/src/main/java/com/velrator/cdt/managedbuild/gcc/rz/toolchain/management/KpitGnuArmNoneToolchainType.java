/*
 * Describes the KPIT arm-none-eabi toolchain type, with id "ARM_NONE" and its display name, and
 * creates instances of it. The nested instance class reports the same id and name, plus the
 * "arm-none-eabi" prefix. RzConverisonModel searches enabled instances by this "ARM_NONE" id.
 */
package com.velrator.cdt.managedbuild.gcc.rz.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class KpitGnuArmNoneToolchainType
    extends AbstractKpitGnuToolchainType
{
	/**
	 * One installed toolchain, held as an install path, a parsed version and an attribute map, all
	 * stored by the base instance class.
	 */
	public static class KpitGnuArmNoneToolchainInstance
	    extends AbstractKpitGnuToolchainInstance
	{
	    public KpitGnuArmNoneToolchainInstance(IPath path, KpitGnuToolchainVersion version, Map<String, String> attributes)
	    {
	        super(path, version, attributes);
	    }
	
	    @Override
	    public String getTypeId()
	    {
	        // Must equal the type's getId, so that instances are found when enabled instances are
	        // looked up by type.
	        return "ARM_NONE"; //$NON-NLS-1$
	    }
	
	    @Override
	    public String getName()
	    {
	        return "KPIT GNUARM-NONE-EABI Toolchain";
	    }
	
	    @Override
	    public String getPrefix()
	    {
	        return "arm-none-eabi"; //$NON-NLS-1$
	    }
	}

    @Override
    public String getId()
    {
        return "ARM_NONE"; //$NON-NLS-1$
    }

    @Override
    public String getName()
    {
        return "KPIT GNUARM-NONE-EABI Toolchain"; //$NON-NLS-1$
    }

    @Override
    public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs)
        throws IllegalArgumentException
    {
        // The raw version string is wrapped in a KpitGnuToolchainVersion, and the attribute map is
        // passed on as given.
        return new KpitGnuArmNoneToolchainInstance(path, new KpitGnuToolchainVersion(version), attribs);
    }    
}
