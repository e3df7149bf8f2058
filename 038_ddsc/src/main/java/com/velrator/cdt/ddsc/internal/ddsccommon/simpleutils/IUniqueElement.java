/*
 * Supplies the key by which UniqueLinkedBlockingQueue detects duplicate elements.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils;

public interface IUniqueElement<T> {

	T getKey();

}
