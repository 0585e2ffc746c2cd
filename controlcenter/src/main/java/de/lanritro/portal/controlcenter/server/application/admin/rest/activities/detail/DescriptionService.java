package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.admin.model.Attribute;
import de.lanritro.portal.controlcenter.server.application.admin.model.MBeanInformation;
import de.lanritro.portal.controlcenter.server.application.admin.model.Operation;
import de.lanritro.portal.controlcenter.server.application.admin.model.Parameter;
import de.lanritro.portal.controlcenter.server.common.i18n.Translate;

import java.util.List;
import java.util.ResourceBundle;

/**
 * <pre><B>Beschreibung:</B>
 * Service that adds descriptions to the mbean, operations, attributes and parameter.
 * </pre>
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
public class DescriptionService {

	private static final String DESC = "desc";
	private static final String SEPARATOR = ".";
	/**
	 * With SEPARATOR these build parameter keys such as "start.0.name" and "start.0.desc".
	 */
	private static final String PARAMETER_NAME = SEPARATOR + "name";
	private static final String PARAMETER_DESC = SEPARATOR + "desc";

	private static final String PATH = "de/lanritro/portal/controlcenter/server/application/admin/detail/";
	private static final String PACKAGE = "de.lanritro.X4";
	private static final String NAME = PACKAGE + ":name=";
	private static final String CONTROLLER = ":type=controller";
	private static final String URL_PART = "urlPart";
	private static final String HOST = "host";
	private static final String PORT = "port";
	private static final String COLON = ":";
	private static final String MISSING_KEY = "Missing translation text for: ";

	private ResourceBundle bundle;
	private final String fileName;

	/**
	 * <pre><B>Beschreibung:</B>
	 * Constructor.
	 * </pre>
	 *
	 * @param objectName The objectName of the MBean.
	 * @param locale The user locale.
	 */
	public DescriptionService(final String objectName, final String locale) {
		this.fileName = getFileName(objectName);
		// The bundle stays null when the object name maps to no file, and addDescription then does
		// nothing.
		loadProperties(locale, getFileName());
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Load the properties for the locale.
	 *
	 * @param locale The user locale.
	 * @param fileName The name of the properties file.
	 * </p>
	 */
	private void loadProperties(final String locale, final String fileName) {
		if (fileName == null) {
			return;
		}
		bundle = ResourceBundle.getBundle(PATH + fileName, Translate.getLocale(locale));
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Get the properties file name with the help of the objectName.
	 *
	 * @param objectName The objectName of the MBean.
	 * @return The file name or null.
	 * </p>
	 */
	private String getFileName(final String objectName) {
		String bundleFileName = null;
		// For example "de.lanritro.X4:name=Cache" maps to the file name "Cache".
		if (objectName.startsWith(NAME)) {
			bundleFileName = objectName.replace(NAME, "");
		} else if (objectName.startsWith(PACKAGE)
				&& (objectName.endsWith(CONTROLLER) || (objectName.contains(HOST) && objectName.contains(PORT)) || objectName.contains(URL_PART))) {
			bundleFileName = objectName.replace(PACKAGE + ".", "").split(COLON)[0];
		}
		return bundleFileName;
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Add the descriptions.
	 *
	 * @param info The MBean information.
	 * </p>
	 */
	public void addDescription(final MBeanInformation info) {
		if (bundle != null) {
			addMBeanDescription(info);
			addAttributeDescription(info);
			addOperationDescription(info);
		}
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Add the MBean description.
	 *
	 * @param info The MBean information.
	 * </p>
	 */
	private void addMBeanDescription(final MBeanInformation info) {
		info.setMbeanDescription(getString(DESC));
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Add the attribute description.
	 *
	 * @param info The MBean information.
	 * </p>
	 */
	private void addAttributeDescription(final MBeanInformation info) {
		for (Attribute item : info.getAttributes()) {
			item.setDescription(getString(item.getName()));
		}
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Add the operation description.
	 *
	 * @param info The MBean information.
	 * </p>
	 */
	private void addOperationDescription(final MBeanInformation info) {
		for (Operation item : info.getOperations()) {
			item.setDescription(getString(item.getName()));
			addParameterDescription(item);
		}
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Add parameter description.
	 *
	 * @param op The operation.
	 * </p>
	 */
	private void addParameterDescription(final Operation op) {
		List<Parameter> parameter = op.getParameter();
		for (Parameter item : parameter) {
			// The parameter position comes from indexOf, so two equal parameters both get the
			// first one's index. The name key overwrites the JMX parameter name.
			item.setName(getString(op.getName() + SEPARATOR + parameter.indexOf(item) + PARAMETER_NAME));
			item.setDescription(getString(op.getName() + SEPARATOR + parameter.indexOf(item) + PARAMETER_DESC));
		}
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Get the file name for description:
	 * addDescription(MBeanInformation)
	 *
	 * @return The file name.
	 * </p>
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Get the translation for the key.
	 *
	 * @param key The key.
	 * @return The translated text or the default text.
	 * </p>
	 */
	private String getString(final String key) {
		// A missing key gives a visible placeholder, not an exception. The caller must make sure
		// the bundle is not null.
		if (bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return MISSING_KEY + key;
	}
}
