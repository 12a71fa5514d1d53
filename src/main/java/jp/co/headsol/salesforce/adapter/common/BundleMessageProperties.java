/*
 * Looks up the texts of the salesforce_common_message bundle in the locale ThreadLocaleManager
 * gives the current thread, and turns a missing bundle or key into a visible marker instead of an
 * exception.
 */
package jp.co.headsol.salesforce.adapter.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.appresso.ds.common.locale.ThreadLocaleManager;

/**
 * The messages and labels shared by the Salesforce adapters (bundle salesforce_common_message).
 */
public class BundleMessageProperties {

	private static final String BUNDLE_NAME = "salesforce_common_message";

	private BundleMessageProperties() {
	}

	/**
	 * Returns the text of a key in the current thread's locale.
	 * The bundle is looked up on every call, so the text follows ThreadLocaleManager.
	 * @param key the key, e.g. "bundle.key.common.value.user.id"
	 * @return the text, or the key enclosed in "!" when the bundle or the key is missing
	 */
	public static String getBandleString(String key) {
		try {
			// ResourceBundle.getBundle caches bundles by name and locale, so repeated lookups are
			// cheap after the first.
			return ResourceBundle.getBundle(BUNDLE_NAME, ThreadLocaleManager.get()).getString(key);
		} catch (MissingResourceException e) {
			return "!" + key + "!";
		}
	}
}
