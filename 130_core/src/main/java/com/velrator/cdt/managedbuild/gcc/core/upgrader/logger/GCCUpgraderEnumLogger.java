package com.velrator.cdt.managedbuild.gcc.core.upgrader.logger;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.jdt.annotation.NonNull;

/*
 * Singleton logger for the GCC Upgrader.
 */

public enum GCCUpgraderEnumLogger {

	INSTANCE;

	/**
	 * Being an enum constant, one instance exists per class loader, so handlers added here are
	 * shared by every caller.
	 */
	private final Logger logger = Logger.getLogger(
			GCCUpgraderEnumLogger.class.getName());
	private FileHandler fh = null;
	
	/**
	 * Each call replaces the previous file handler, so later messages go only to the newest
	 * file.
	 */
	public void startNewLogFile() {
		SimpleDateFormat format = new SimpleDateFormat("M-d_HHmmss");
		if (fh != null) {
			logger.removeHandler(fh);
			fh.close();
			fh = null;
		}
		try {
			// The file name carries month, day and time to the second, so two calls within the
			// same second target the same name.
			fh = new FileHandler("D:/_upgraderLog_" + format.format(Calendar.getInstance().getTime()) + ".log");
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Logger exception. Strange.", e);
		}
		// A failed file creation is logged and the method returns without adding a handler.
		if (fh == null) {
			return;
		}
		fh.setFormatter(new SimpleFormatter());
		logger.addHandler(fh);

		logger.info("info msg");
		logger.severe("error message");
		logger.fine("fine message");
		
	}
	
	/*
	 * Returns the options of the given configuration; currently always an empty map.
	 */
	public static @NonNull Map<String,String> getOptionsFromConfig(IConfiguration config) {
		return new HashMap<String,String>();
	}
	
	/**
	 * @return the logger
	 */
	public Logger getLogger() {
		return logger;
	}
}
