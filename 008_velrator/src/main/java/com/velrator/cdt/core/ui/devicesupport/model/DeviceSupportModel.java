/*
 * Groups supported devices into a three-level tree of series, then family, then device, which
 * callers walk through getChildNodes. Devices go in through addDevice or addDevices, and a null or
 * empty series or family puts the device under a node named Other. Series and family nodes are
 * found by a linear name search and created on first use. addDevices sorts every level by name
 * once all devices are in.
 */
package com.velrator.cdt.core.ui.devicesupport.model;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModel;
import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

public class DeviceSupportModel implements IDeviceSupportModel {
	
	public static class SeriesNode implements IDeviceSupportModelNode, Comparable<SeriesNode> {

		private String name;
		private ArrayList<FamilyNode> familyNodes;
		
		public SeriesNode(String name) {
			super();
			
			this.name = name;
			this.familyNodes = new ArrayList<FamilyNode>();
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		/**
		 * Linear search by exact name; returns null when no family matches, which tells addDevice
		 * to create one.
		 */
		private FamilyNode getFamilyNode(String name) {
			FamilyNode toReturn = null;
			for(FamilyNode node:familyNodes) {
				if (node.getName().equals(name)) {
					toReturn = node;
					break;
				}
			}		
			return toReturn;
		}		

		/**
		 * A null or empty family is filed under Other, so every device lands in some family node.
		 */
		protected void addDevice(SupportedDevice device) {
			String toAddToName = device.getFamily();
			if (toAddToName == null || "".equals(toAddToName)) {
				toAddToName = "Other";
			}
			FamilyNode toAddToNode = getFamilyNode(toAddToName);
			if (toAddToNode == null) {
				toAddToNode = new FamilyNode(toAddToName);
				familyNodes.add(toAddToNode);
			}
			toAddToNode.addDevice(device);
		}

		@Override
		public IDeviceSupportModelNode[] getChildNodes() {
			return familyNodes.toArray(new IDeviceSupportModelNode[0]);
		}

		@Override
		public int getChildNodeCount() {
			return familyNodes.size();
		}

		protected void sort() {
			Collections.sort(familyNodes);
		}
		
		@Override
		public int compareTo(SeriesNode other) {
			return name.compareTo(other.getName());
		}

	}
	
	public static class FamilyNode implements IDeviceSupportModelNode, Comparable<FamilyNode> {

		private String name;
		/**
		 * Keyed by device name, so a second device with the same name replaces the first, and
		 * children come out in name order.
		 */
		private TreeMap<String, SupportedDevice> deviceMap;
		
		public FamilyNode(String name) {
			super();
			
			this.name = name;
			this.deviceMap = new TreeMap<String, SupportedDevice>();
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		protected void addDevice(SupportedDevice device) {
			deviceMap.put(device.getName(), device);
		}

		@Override
		public IDeviceSupportModelNode[] getChildNodes() {
			return deviceMap.values().toArray(new IDeviceSupportModelNode[0]);
		}

		@Override
		public int getChildNodeCount() {
			return deviceMap.size();
		}
		
		@Override
		public int compareTo(FamilyNode other) {
			return name.compareTo(other.getName());
		}

	}
	
	private HashMap<String, SupportedDevice> deviceMap;
	private ArrayList<SeriesNode> seriesNodes;
	
	public DeviceSupportModel() {
		this.deviceMap = new HashMap<String, SupportedDevice>(1024);
		this.seriesNodes = new ArrayList<SeriesNode>();
	}

	private SeriesNode getSeriesNode(String name) {
		SeriesNode toReturn = null;
		for (SeriesNode node:seriesNodes) {
			if (node.getName().equals(name)) {
				toReturn = node;
				break;
			}
		}
		return toReturn;
	}

	/**
	 * This method does not sort. Call sort afterwards or use addDevices; otherwise series and
	 * family nodes stay in insertion order.
	 */
	public void addDevice(SupportedDevice device) {
		String toAddToName = device.getSeries();
		if (toAddToName == null || "".equals(toAddToName)) {
			toAddToName = "Other";
		}
		SeriesNode toAddToNode = getSeriesNode(toAddToName);
		if (toAddToNode == null) {
			toAddToNode = new SeriesNode(toAddToName);
			seriesNodes.add(toAddToNode);
		}
		toAddToNode.addDevice(device);
	}
	
	@Override
	public IDeviceSupportModelNode[] getChildNodes() {
		return seriesNodes.toArray(new IDeviceSupportModelNode[0]);
	}

	@Override
	public int getChildNodeCount() {
		return seriesNodes.size();
	}
	
	/**
	 * Sorts the family list within each series, then the series list, using String.compareTo. For
	 * series RX and one with an empty name, the result is Other then RX, because O precedes R.
	 */
	protected void sort() {
		for (SeriesNode node:seriesNodes) {
			node.sort();
		}
		Collections.sort(seriesNodes);
	}

	public void addDevices(SupportedDevice[] devices) {
		for(SupportedDevice device:devices) {
			addDevice(device);
		}
		sort();
	}

}
