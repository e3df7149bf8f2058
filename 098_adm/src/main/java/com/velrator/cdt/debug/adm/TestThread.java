/*
 * Starts a background thread named "Test Thread" on construction; the thread sleeps in ten-second
 * steps and never exits. Two helper methods fetch trace column information and add generated test
 * event groups through the getTrace and getEventpoint accessors, printing stack traces when those
 * calls fail.
 */
package com.velrator.cdt.debug.adm;

import java.util.ArrayList;
import java.util.List;

public class TestThread implements Runnable {
	private Thread m_testThread = null;

	TestThread() throws Exception {
		m_testThread = new Thread(this, "Test Thread");
		m_testThread.start();
	}

	public void getColumnInfoMessage() {
		try {
			List<ITraceData.ITraceColumnInfo> msg = getTrace().getColumnInfo();
			System.out.printf("number of columns=%d\n", msg.size());
		} catch (NotSupportedException | TargetTimeoutException | NotReadyException e) {
			DebugException e1 = e;
			e1.printStackTrace();
		}
	}

	public void addEventMessage() {
		ArrayList<IEventGroup> evgroups = EventGroup.createTestEvents();
		try {
			getEventpoint().addEvents(evgroups);
		} catch (NotReadyException | TargetTimeoutException | EventSetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		int count = 0;
		while (true) {
			count++;
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public IEventpoint getEventpoint() {
		return null;
	}

	public ITrace getTrace() {
		return null;
	}
}
