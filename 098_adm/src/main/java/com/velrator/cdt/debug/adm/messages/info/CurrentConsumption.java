/*
 * Groups per-module current readings under one timestamp and can print them to standard output,
 * one line for the time and one line per module.
 */
package com.velrator.cdt.debug.adm.messages.info;

import com.velrator.cdt.debug.adm.ITargetData;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class CurrentConsumption implements ITargetData.ICurrentConsumption {

	public BigInteger time;
	/**
	 * getData returns this list itself, so entries added through it land here and show up in
	 * print.
	 */
	ArrayList<ITargetData.IModuleCurrentConsumption> data = new ArrayList<ITargetData.IModuleCurrentConsumption>();
	@Override
	public BigInteger getTime() {
		return time;
	}

	@Override
	public List<ITargetData.IModuleCurrentConsumption> getData() {
		return data;
	}

	public void print( ) {
		System.out.println("time=" + time.toString());

		for (ITargetData.IModuleCurrentConsumption d : data) {
			System.out.println ("module=" + d.getModuleId() + ", current="
							+ Float.toString(d.getCurrentConsumption()));
		}
	}
}
