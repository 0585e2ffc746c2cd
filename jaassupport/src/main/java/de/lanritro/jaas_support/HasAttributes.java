/*
 * Exposes string attributes as a map from names to values.
 */
package de.lanritro.jaas_support;

import java.util.Map;

public interface HasAttributes {
	
	public Map<String, String> getAttributeMap();
	
}
