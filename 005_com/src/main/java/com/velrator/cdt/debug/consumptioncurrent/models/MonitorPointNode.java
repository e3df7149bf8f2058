package com.velrator.cdt.debug.consumptioncurrent.models;

import com.velrator.cdt.debug.adm.monitorpoint.MonitorPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * MonitorPoint node model.
 *
 */
public class MonitorPointNode {

	/** Shows if multiple Monitor Points exist at same cursor position */
	private boolean isSameCursorPosition;

	/** Count of Monitor Points at same cursor position */
	private int count;

	/** Location symbol information */
	private String location;

	/** Color index of the waveform */
	private int colorIndex = -1;

	/** MonitorPoint instance */
	private MonitorPoint monitorPoint;

	/** Time stamp list */
	private List<Long> timeStamps;

	/** Address of MonitorPoint */
	private String address;

	/** Id of each MonitorPoint */
	private int id;

	/**
	 * Construct a MonitorPointNode.
	 *
	 * @param isSameCursorPosition
	 *            true if multiple MonitorPoints exist at same cursor position,
	 *            false otherwise
	 * @param count
	 *            count of same cursor position
	 * @param location
	 *            location symbol information
	 * @param monitorPoint
	 *            MonitorPoint instance
	 */
	public MonitorPointNode(boolean isSameCursorPosition, int count, String location, MonitorPoint monitorPoint) {
		this.isSameCursorPosition = isSameCursorPosition;
		this.count = count;
		this.location = location;
		this.monitorPoint = monitorPoint;
	}

	/**
	 * Constructs a MonitorPointNode.
	 *
	 * @param monitorPointNode
	 *            MonitorPointNode instance
	 * @param id
	 *            id of each MonitorPoint
	 * @param colorIndex
	 *            color index of the waveform
	 * @param timeStamps
	 *            timeStamps data list
	 * @param address
	 *            MonitorPoint address name
	 */
	public MonitorPointNode(MonitorPointNode monitorPointNode, int id, int colorIndex, List<Long> timeStamps, String address) {
		// The fields of the given node are copied, and it must not be null. The MonitorPoint
		// reference is shared, not duplicated.
		this(monitorPointNode.isSameCursorPosition, monitorPointNode.count, monitorPointNode.location,
				monitorPointNode.monitorPoint);
		this.id = id;
		this.colorIndex = colorIndex;
		// A null list leaves timeStamps null, which getTimeStamps turns into an empty list.
		if (timeStamps != null) {
			this.timeStamps = new ArrayList<Long>(timeStamps);
		}
		this.address = address;
	}

	/**
	 * Clones MonitorPointNode.
	 *
	 * @return cloned MonitorPointNode
	 */
	public MonitorPointNode cloneMonitorPoint() {
		// The clone copies the time stamp list but shares the MonitorPoint instance with this
		// node.
		return new MonitorPointNode(new MonitorPointNode(isSameCursorPosition, count, location, monitorPoint), id,
				colorIndex, timeStamps, address);
	}

	/**
	 * Gets if Monitor Point is at Same Cursor Position.
	 *
	 * @return true if Monitor Point is at same cursor position, false otherwise
	 */
	public boolean isSameCursorPosition() {
		return isSameCursorPosition;
	}

	/**
	 * Sets if Monitor Point is at same cursor position.
	 *
	 * @param isSameCursorPosition
	 *            true if Monitor Point is at same cursor position, false
	 *            otherwise
	 */
	public void setSameCursorPosition(boolean isSameCursorPosition) {
		this.isSameCursorPosition = isSameCursorPosition;
	}

	/**
	 * Gets amount of Monitor Points at same cursor position.
	 *
	 * @return amount of Monitor Points at same cursor position
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Sets number of Monitor Points at same cursor position.
	 *
	 * @param count
	 *            count of same cursor position
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Gets location string.
	 *
	 * @return location string indicating Monitor Points' label
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Sets location string.
	 *
	 * @param location
	 *            location string indicating Monitor Points' label
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Gets color index.
	 *
	 * @return color index
	 */
	public int getColorIndex() {
		return colorIndex;
	}

	/**
	 * Sets color index.
	 *
	 * @param colorIndex
	 *            color index
	 */
	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	/**
	 * Gets MonitorPoint instance.
	 *
	 * @return MonitorPoint instance
	 */
	public MonitorPoint getMonitorPoint() {
		return monitorPoint;
	}

	/**
	 * Sets MonitorPoint instance.
	 *
	 * @param monitorPoint
	 *            MonitorPoint instance
	 */
	public void setMonitorPoint(MonitorPoint monitorPoint) {
		this.monitorPoint = monitorPoint;
	}

	/**
	 * Gets TimeStamps data.
	 *
	 * @return TimeStamps data
	 */
	public List<Long> getTimeStamps() {
		List<Long> timeStampsList;
		// A fresh list is always returned, empty when none has been set, so callers may modify it
		// freely.
		if (timeStamps == null) {
			timeStampsList = new ArrayList<Long>();
		} else {
			timeStampsList = new ArrayList<Long>(timeStamps);
		}
		return timeStampsList;
	}

	/**
	 * Sets TimeStamps data.
	 *
	 * @param timeStamps
	 *            TimeStamps data
	 */
	public void setTimeStamps(List<Long> timeStamps) {
		// A null input is stored as an empty list, so after this call the field is never null.
		if (timeStamps != null) {
			this.timeStamps = new ArrayList<Long>(timeStamps);
		} else {
			this.timeStamps = new ArrayList<Long>();
		}
	}

	/**
	 * Gets MonitorPoint address.
	 *
	 * @return MonitorPoint address
	 */
	public String getAddress() {
		// A null address is replaced lazily with an empty string and kept, so this getter never
		// returns null.
		if (address == null) {
			address = "";
		}
		return address;
	}

	/**
	 * Sets MonitorPoint address.
	 *
	 * @param address
	 *            MonitorPoint address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Gets id.
	 *
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets id.
	 *
	 * @param id
	 *            id
	 */
	public void setId(int id) {
		this.id = id;
	}

}
