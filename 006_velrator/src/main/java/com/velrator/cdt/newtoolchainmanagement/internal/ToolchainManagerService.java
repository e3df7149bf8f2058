/*
 * Registers ToolchainManager with OSGi Declarative Services as one shared instance under both
 * ToolchainManager and IToolchainManager; the @Activate override makes the runtime call the
 * inherited init on activation.
 */
package com.velrator.cdt.newtoolchainmanagement.internal;

import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ServiceScope;

@Component(service = { ToolchainManager.class,
		IToolchainManager.class }, scope = ServiceScope.SINGLETON)
public class ToolchainManagerService extends ToolchainManager {
	@Override
	@Activate
	protected void init() {
		super.init();
	}
}
