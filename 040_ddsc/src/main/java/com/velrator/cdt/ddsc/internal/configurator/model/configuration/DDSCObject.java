/*
 * Wraps an SwpObject; all behaviour is inherited from AbstractDDSCPropertyContainer.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;

public class DDSCObject extends AbstractDDSCPropertyContainer
{

    public DDSCObject(SwpObject swpObject) {
        super(swpObject);
    }
}
