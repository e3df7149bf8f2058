/*
 * Packs message data into a string and parses strings back into instances.
 */
package com.velrator.cdt.debug.adm;

public interface IMessageData {

	public abstract String getPackedString();

	public IMessageData Create(String strbuf) throws EventFormatException;
}
