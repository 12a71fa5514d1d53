/*
 * Stand-in for the integration host's SDK (not available here): the locale of the current thread.
 */
package com.appresso.ds.common.locale;

import java.util.Locale;

/**
 * The locale of the current thread; {@link Locale#getDefault()} until one is set.
 */
public class ThreadLocaleManager {

	private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

	private ThreadLocaleManager() {
	}

	/**
	 * @return the thread's locale, never null
	 */
	public static Locale get() {
		Locale locale = LOCALE.get();
		return (locale != null) ? locale : Locale.getDefault();
	}

	/**
	 * @param locale the thread's locale; null goes back to the default
	 */
	public static void set(Locale locale) {
		LOCALE.set(locale);
	}
}
