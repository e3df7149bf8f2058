/*
 * Builds two threads from one factory, named through their name property, and checks the thread
 * summary text for a single priority category. Properties still at their default value are left
 * out. Properties of threads, or of modules below them, that share a value are joined on one line
 * in the form "value: display : owner". Rows are ordered by the number at the start of the value.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyCategory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThreadFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

class SummaryPageHandlerTest {

	/**
	 * Returns a priority property in category prio whose default is 1, so a value of 1 counts as a
	 * default and is dropped from the summary.
	 */
	private static SwpProperty priority(String value) {
		SwpProperty property = new SwpProperty("priority", "Priority", "1");
		property.setCategory("prio");
		property.setValue(value);
		return property;
	}

	@Test
	void summaryGroupsEqualValuesOfThreadsAndTheirModulesAndDropsDefaults() {
		SwpThreadFactory threadFactory = new SwpThreadFactory("thread", "Threads|Thread ${name}", "1.0.0");
		threadFactory.addProperty("name", new SwpProperty("name", "Name", "A"));
		SwpThread first = new SwpThread(threadFactory, null);
		// The priority is added to this thread only, not to the factory, so each thread has its
		// own copy.
		first.addProperty("priority", priority("3"));
		SwpThread second = new SwpThread(threadFactory, null);
		second.getProperty("name").setValue("B");
		second.addProperty("priority", priority("1"));
		SwpModuleFactory uart = new SwpModuleFactory("uart", "Drivers|UART", "1.0.0");
		uart.addProperty("priority", priority("3"));
		// The module is created under thread B, yet its priority 3 lands on thread A's line
		// because the values are equal.
		uart.createModule(second);

		// Only properties of the categories listed here are summarised, and the category's title,
		// Priorities, heads the block.
		SwpPropertyCategory[] categories = { new SwpPropertyCategory("prio", "Priorities", true, false, false) };
		List<AbstractSwpModuleContainer> threads = List.of(first, second);
		String text = new SummaryPageHandler(categories, threads).getThreadSummaryInfo(false);

		// the default priority of thread B is left out; the value 3 collects thread A and the UART
		assertEquals("Priorities\n  3: Priority : Thread A, Priority : UART\n\n", text);
	}

	@Test
	void summaryRowsSortNumbersByValueBeforeTheTextAfterThem() {
		SwpThreadFactory threadFactory = new SwpThreadFactory("thread", "Threads|Thread ${name}", "1.0.0");
		threadFactory.addProperty("name", new SwpProperty("name", "Name", "A"));
		SwpThread first = new SwpThread(threadFactory, null);
		// As text, "10 ms" sorts before "9 s" because '1' < '9'. The expected order shows that the
		// leading numbers are compared by value.
		first.addProperty("priority", priority("10 ms"));
		SwpThread second = new SwpThread(threadFactory, null);
		second.getProperty("name").setValue("B");
		second.addProperty("priority", priority("9 s"));

		SwpPropertyCategory[] categories = { new SwpPropertyCategory("prio", "Priorities", true, false, false) };
		String text = new SummaryPageHandler(categories, List.of(first, second)).getThreadSummaryInfo(false);

		// 9 is less than 10, whatever follows the numbers
		assertEquals("Priorities\n  9 s: Priority : Thread B\n  10 ms: Priority : Thread A\n\n", text);
	}
}
