package com.velrator.cdt.synergy.synergycommon.simpleutils;

/**
 * Unique element methods parent interface for UniqueLinkedBlockingQueue unique elements
 */
public interface IUniqueElement<T>
{
	/**
	 * UniqueLinkedBlockingQueue uses this key for deduplication, so it needs consistent equals and
	 * hashCode.
	 */
	public T getKey();
}
