/*
 * Feeds a JFace tree viewer with three levels built from an AbstractDebugHardware's target
 * devices: series at the root, formatted series beneath each series, and device names beneath
 * those. Each level is recomputed by scanning the whole device list on every request. Nodes carry
 * only a string id, so the viewer matches nodes by that string.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class VelratorTargetDeviceContentProvider implements ITreeContentProvider {
	/**
	 * Set by inputChanged or getElements. getChildren reads it without a check, so input must be
	 * set before children are requested.
	 */
	AbstractDebugHardware hardware;

	/**
	 * Equality and hash use only the id, and equals accepts any DeviceNode, so a series and a
	 * family with the same text compare equal.
	 */
	abstract class DeviceNode {
		private String id;

		DeviceNode(final String id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return this.id;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj instanceof DeviceNode device) {
				if (this.id.equals(device.id)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int hashCode() {
			return this.id.hashCode();
		}
	}
	class DeviceFamily extends DeviceNode {
		public DeviceFamily(final String id) {
			super(id);
		}
	}
	class DeviceSeries extends DeviceNode {
		public DeviceSeries(final String id) {
			super(id);
		}
	}
	class DeviceName extends DeviceNode {
		public DeviceName(final String id) {
			super(id);
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// Any input other than debug hardware or null throws, so the viewer must only be
		// given an AbstractDebugHardware or null.
		if (newInput != null && !(newInput instanceof AbstractDebugHardware)) {
			throw new IllegalArgumentException();
		}
		this.hardware = (AbstractDebugHardware) newInput;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		if (!(inputElement instanceof AbstractDebugHardware)) {
			return new Object[0];
		}
		this.hardware = (AbstractDebugHardware) inputElement;
		final Set<String> series = new HashSet<>();
		final List<DeviceNode> elements = new ArrayList<>();
		for (final IVelratorTargetDevice target : this.hardware.getTargetDevicesArrayList()) {
			// The set keeps one node per series, in order of first appearance. Example: devices in
			// series A, B, A give two roots, A then B.
			if (series.add(target.getSeries())) {
				elements.add(new DeviceSeries(target.getSeries()));
			}
		}
		return elements.toArray();
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		final List<DeviceNode> children = new ArrayList<>();
		final Set<String> idSet = new HashSet<>();

		for (final IVelratorTargetDevice target : this.hardware.getTargetDevicesArrayList()) {
			// Families are deduplicated by formatted series, but device names are not, so two
			// devices with the same name under one family give two nodes. Any other parent type
			// yields an empty array.
			if (parentElement instanceof DeviceSeries) {
				if (((DeviceNode) parentElement).toString().equals(target.getSeries())) {
					if (idSet.add(this.hardware.getFormattedTargetSeries(target))) {
						children.add(new DeviceFamily(this.hardware.getFormattedTargetSeries(target)));
					}
				}
			} else if (parentElement instanceof DeviceFamily) {
				if (((DeviceNode) parentElement).toString().equals(this.hardware.getFormattedTargetSeries(target))) {
					children.add(new DeviceName(target.getDeviceName()));
				}
			}
		}

		return children.toArray();
	}

	@Override
	public Object getParent(final Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		// Series and family nodes report children even when getChildren would return none for
		// them.
		return !(element instanceof DeviceName);
	}
}
