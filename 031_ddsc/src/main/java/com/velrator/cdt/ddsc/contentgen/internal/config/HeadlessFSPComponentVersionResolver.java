/*
 * Version resolver that sends its messages to the logger instead of to interactive output.
 */
package com.velrator.cdt.ddsc.contentgen.internal.config;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packs.io.AbstractFSPComponentVersionResolver;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeadlessFSPComponentVersionResolver extends AbstractFSPComponentVersionResolver {

	private static final Logger logger = LoggerFactory.getLogger(HeadlessFSPComponentVersionResolver.class);

	private HeadlessFSPComponentVersionResolver(ModulesModel componentsModel, IDeviceFamilyContext familyContext) {
		super(componentsModel, familyContext);
	}

	/**
	 * Returns null rather than a resolver when no components model is given, so callers must check
	 * the result; the family context is passed on unchecked.
	 */
	public static HeadlessFSPComponentVersionResolver createResolver(ModulesModel componentsModel,
			IDeviceFamilyContext familyContext) {
		if (componentsModel == null) {
			return null;
		}
		return new HeadlessFSPComponentVersionResolver(componentsModel,
				familyContext);
	}

	@Override
	protected void writeMessage(String message) {
		logger.info(message);

	}

	/**
	 * No-op because writeMessage logs each message at once, so nothing is left buffered.
	 */
	@Override
	protected void flushMessage() {
		// Nothing to do here.
	}
}
