/*
 * Wraps a string-keyed HashMap and logs each set, lookup and removal at INFO level through
 * java.util.logging.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class CNodePool {
	private String log = "";
	private Map<String, Object> data = new HashMap<String,Object>();
	private Logger logger = Logger.getLogger(CNodePool.class.getName());

	public void setAt(String key, Object newValue) {
		data.put(key, newValue);
		// The value is stored before the cast to Integer for the log, so a non-Integer value stays
		// in the map and the cast then throws ClassCastException.
		log = "CNodePool::SetAt(" + key + Integer.toHexString((Integer)newValue) + ")\n";
		logger.info(log);
	}
	
	/**
	 * value needs at least one slot. value[0] receives the mapped value or null, and the return
	 * value separates a missing key from a stored null.
	 */
	public boolean lookup(String key, Object[] value) {
		boolean b = data.containsKey(key);
		value[0] = data.get(key);
		if (b) {
			log = "CNodePool::Lookup(" + key + "," + String.format("0x%08x", value[0]) + ") = " + b + "\n";
			logger.info(log);
		} else {
			log = "CNodePool::Lookup(" + key + ") = " + b + "\n";
			logger.info(log);
		}
		return b;
	}
	
	public void removeKey(String pszKey) {
		data.remove(pszKey);
		log = "CNodePool::RemoveKey(" + pszKey + ")\n";
		logger.info(log);
	}
	
	public void removeAll() {
		data.clear();
		logger.info("CNodePool::RemoveAll()\n");
	}
	
	public int getCount() {
		return data.size();
	}
}
