/*
 * Sends the base resolver's warning messages to an optional message stream writer and, when the
 * base class asks for a flush after an update pass, flushes and then closes that writer. Instances
 * are made only through createResolver, because the constructor is private. Any IOException from
 * flushing or closing is logged rather than thrown.
 */
package com.velrator.cdt.ddsc.internal.packs.io;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FSPComponentVersionResolver extends AbstractFSPComponentVersionResolver {

	private static final Logger logger = LoggerFactory.getLogger(FSPComponentVersionResolver.class);
	// pass this in via contructor
	private IMessageStreamWriter messageConsole = null;
	
	public static FSPComponentVersionResolver createResolver(ModulesModel model, IDeviceFamilyContext familyContext, IMessageStreamWriter messageConsole) {
		// With no model there is nothing to resolve, so the caller gets null instead of a resolver
		// and must check for it.
		if (model == null) return null;
		return new FSPComponentVersionResolver(model,  familyContext,  messageConsole);
	}

	private FSPComponentVersionResolver(ModulesModel model, IDeviceFamilyContext familyContext, IMessageStreamWriter messageConsole) {
		super( model, familyContext );
		this.messageConsole = messageConsole;
	}

	@Override
	protected void writeMessage(String message) {
		// A null console is allowed, and in that case the message is dropped.
		if (this.messageConsole != null) {
			this.messageConsole.println( message );
		}
	}
	
	@Override
	protected void flushMessage() {
		if (this.messageConsole != null) {
			try {
				this.messageConsole.flush();
				// The writer is closed right after it is flushed.
				this.messageConsole.close();
			} catch (IOException e) {
				logger.error("Message console error", e);
			}
		}
	}
	
		
}
