package com.velrator.cdt.debug.adm.services;

import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IAdmService {

	/**
	 * A marker context interface base of all Adm Services context.
	 */
	@Immutable
	public interface IAdmContext {

		/**
		 * Redeclared so implementers compare contexts by value, as the service lookups need.
		 */
		@Override
		boolean equals(Object other);
	}

	/**
	 * Creates the service context for the specified DSF DM context.
	 *
	 * @param dmc
	 *            Context for which to get the service context. It may be any
	 *            DM context related to the service context to create.
	 */
	IAdmContext getAdmContext(IDMContext dmc);

	/**
	 * Redeclared so implementations define their own equality.
	 */
	@Override
	boolean equals(Object obj);
}
