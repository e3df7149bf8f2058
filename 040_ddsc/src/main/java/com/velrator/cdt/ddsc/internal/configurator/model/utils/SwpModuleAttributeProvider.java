/*
 * Reports problem, common, framework and NSC flags for SwpModule objects to the generic attribute
 * interface. Any other object gets false for every flag.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.ddsccommon.attribute.IDDSCAttributeProvider;

public class SwpModuleAttributeProvider implements IDDSCAttributeProvider {

	@Override
	public boolean hasProblem(Object object) {
		if( object instanceof SwpModule)
		{
			return ((SwpModule)object).hasProblem();
		}
		return false;
	}

	@Override
	public boolean isCommon(Object object) {
	    if( object instanceof SwpModule)
	    {
	        // A module counts as common when its factory allows more than zero common instances.
	        if( ((SwpModule)object).getFactory().getCommonMax() > 0)
	        {
	            return true;
	        }
	        else
	        {
	            return false;
	        }
	        
	    }
	    else
	    {
	        return false;
	    }
	}

	@Override
	public boolean isFramework(Object object) {
		if( object instanceof SwpModule)
		{
			return ((SwpModule)object).getFactory().isFramework();
		}
		return false;
	}

    public boolean isNSC( Object object )
    {
        if( object instanceof SwpModule )
        {
            return ( (SwpModule)object ).isNSC();
        }
        return false;
    }
}
