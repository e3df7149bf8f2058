/*
 * Generic service event whose getContext returns the context of type V.
 */
package com.velrator.cdt.debug.adm.services;

public interface IAdmServiceEvent<V> {

	V getContext();

}
