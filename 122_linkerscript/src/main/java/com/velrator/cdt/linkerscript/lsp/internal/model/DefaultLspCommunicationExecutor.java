/*
 * Runs submitted work on a scheduled executor with a core size of one, so tasks run one after
 * another on a single thread. Its factory names that thread with a per-instance counter and places
 * it in a new thread group of the same name.
 */
package com.velrator.cdt.linkerscript.lsp.internal.model;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class DefaultLspCommunicationExecutor extends ScheduledThreadPoolExecutor {
	/**
	 * Numbers executors in creation order, so thread names end in 0, 1, 2 and so on.
	 */
	private static int fgInstanceCounter = 0;
	private static class LspThreadFactory implements ThreadFactory {
		private String fThreadName;
		private Thread fThread;

		private LspThreadFactory(String name) {
			fThreadName = name;
		}
		@Override
		public Thread newThread(Runnable r) {
			// Each factory expects to make one thread; with assertions enabled, a second call
			// fails here.
			assert fThread==null; // check if we are called more than once
			fThread=new Thread(new ThreadGroup(fThreadName), r,fThreadName,0);
			return fThread;
		}

	}

	public DefaultLspCommunicationExecutor() {
		super(1,new LspThreadFactory("Velrator Linker Script LSP - "+(fgInstanceCounter++)));
	}

}
