/*
 * Gathers the details of one MBean: its object name, description, a file name, an active flag, and
 * its attributes and operations. The lists are held as given and are not created lazily.
 */
package de.lanritro.portal.controlcenter.server.application.admin.model;

import de.lanritro.Copyright;

import java.util.List;

/**
 * <pre><B>Beschreibung:</B>
 * The details of a MBean: its attributes and operations with their descriptions.
 * </pre>
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
public class MBeanInformation {

	/**
	 * Only a getter is present for the object name, so the class itself never gives it a value.
	 */
	private String objectName;
	private String mbeanDescription;
	private String fileName;
	/**
	 * The flag defaults to false when it is never set.
	 */
	private boolean active;
	/**
	 * These lists may be null. Attributes and operations are comparable by name, so callers can
	 * sort them before display.
	 */
	private List<Attribute> attributes;
	private List<Operation> operations;

	public String getObjectName() {
		return objectName;
	}

	public String getMbeanDescription() {
		return mbeanDescription;
	}

	public void setMbeanDescription(final String mbeanDescription) {
		this.mbeanDescription = mbeanDescription;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(final List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<Operation> getOperations() {
		return operations;
	}

	public void setOperations(final List<Operation> operations) {
		this.operations = operations;
	}
}
