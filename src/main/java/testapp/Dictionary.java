package testapp;

import java.util.ResourceBundle;

public final class Dictionary {

	public enum Bundle { INDEX }

	/**
	 * The text of the key in the bundle's properties file, testapp/<bundle>.properties.
	 */
	public static String get(Bundle _bundle, String _key) {
		// INDEX loads testapp.index; a missing key throws MissingResourceException.
		return ResourceBundle.getBundle("testapp." + _bundle.name().toLowerCase()).getString(_key);
	} // get
}
