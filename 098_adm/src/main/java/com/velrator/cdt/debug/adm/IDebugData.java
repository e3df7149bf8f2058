package com.velrator.cdt.debug.adm;

/**
 * Marker interface for debug data of a given type.
 */
public interface IDebugData<T>
{
}
