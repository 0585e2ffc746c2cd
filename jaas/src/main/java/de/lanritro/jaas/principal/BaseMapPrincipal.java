/*
 * A principal identified by its name, as in BasePrincipal, that also carries a string attribute
 * map for HasAttributes.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;
import de.lanritro.jaas_support.HasAttributes;

import java.util.Map;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class BaseMapPrincipal extends BasePrincipal implements HasAttributes {

	/**
	 * Null until setAttributeMap is called; it is kept by reference and plays no part in equals or
	 * hashCode.
	 */
	private Map<String, String> attributeMap;

	public BaseMapPrincipal(String name) {
		super(name);
	}

	@Override
	public Map<String, String> getAttributeMap() {
		return this.attributeMap;
	}

	public void setAttributeMap(Map<String, String> attributeMap) {
		this.attributeMap = attributeMap;
	}
}
