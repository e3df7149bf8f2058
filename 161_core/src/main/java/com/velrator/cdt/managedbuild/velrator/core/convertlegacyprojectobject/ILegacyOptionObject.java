/*
 * Read-only view of one legacy option: its old and new ids, a conversion rule map and its type
 * flags.
 */
package com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject;

public interface ILegacyOptionObject<T> {
	
	public String getOldId();
	
	public String getNewId();
	
	public T getConvertibleMap();
	
	public boolean isAbnormalOption();
	
	public boolean isEnumType();
	
	public int getConvertedType();

}
