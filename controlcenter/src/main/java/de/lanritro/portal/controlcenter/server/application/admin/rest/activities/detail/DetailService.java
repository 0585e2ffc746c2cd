package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.admin.model.Attribute;
import de.lanritro.portal.controlcenter.server.application.admin.model.MBeanInformation;
import de.lanritro.portal.controlcenter.server.application.admin.model.Operation;
import de.lanritro.portal.controlcenter.server.application.admin.model.Parameter;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.security.auth.Subject;
import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * <pre><B>Beschreibung:</B>
 * Rest service to get the details for a MBean.
 * </pre>
 *
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
@Path("/admin/detail")
public class DetailService {

	private static final Logger logger = Logger.getLogger(DetailService.class);
	private static final String UNREGISTER = "unregister";
	private static final String NAMESPACE = "namespace";
	private static final String X4P_LOCALE = "x4p.locale";
	private static final String ARRAY = "[L";

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Get list with details form a MBean.
	 *
	 * @param locale The user locale.
	 * @param namespace The name of the MBean.
	 * @return JSON string with the details.
	 * </p>
	 */
	@GET
	@Produces (MediaType.APPLICATION_JSON+"; charset=UTF-8")
	@Path ("list")
	public String listDetails(@CookieParam(X4P_LOCALE) final String locale, @QueryParam(NAMESPACE) final String namespace) {
		if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "jmx")) {
			// Without permission, and on any handled failure, the result is an empty string, not a
			// JSON object.
			return "";
		}
		ObjectMapper mapper = new ObjectMapper();

		try {
			MBeanInformation info = createMBeanInformation(namespace);

			DescriptionService ds = new DescriptionService(namespace, locale);
			ds.addDescription(info);
			// Records whether the object name is set on the result.
			info.setActive(info.getObjectName() != null);
			info.setFileName(ds.getFileName());
			return mapper.writeValueAsString(info);
		} catch (MalformedObjectNameException | IntrospectionException | InstanceNotFoundException | AttributeNotFoundException
				| ReflectionException | MBeanException | IOException e) {
			logger.error(e.getMessage(), e);
		}
		return "";
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Create a MBeanInformation with all the details of a bean.
	 *
	 * @param namespace The name of the MBean.
	 * @return MBeanInformation
	 * @throws MalformedObjectNameException
	 * @throws IntrospectionException
	 * @throws InstanceNotFoundException
	 * @throws AttributeNotFoundException
	 * @throws ReflectionException
	 * @throws MBeanException
	 * </p>
	 */
	private MBeanInformation createMBeanInformation(final String namespace) throws MalformedObjectNameException,
			IntrospectionException, InstanceNotFoundException, AttributeNotFoundException, ReflectionException, MBeanException {
		// The namespace may be an ObjectName pattern; queryNames then merges the attributes and
		// operations of every matching MBean into one list.
		ObjectName name = new ObjectName(namespace);

		MBeanInformation info = new MBeanInformation();
		info.setAttributes(getAttributes(name));
		info.setOperations(getOperations(name));
		return info;
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Get the list with all operations form the MBean.
	 *
	 * @param name The MBean objectName.
	 * @return List with the operations.
	 * @throws IntrospectionException
	 * @throws InstanceNotFoundException
	 * @throws ReflectionException
	 * </p>
	 */
	private List<Operation> getOperations(final ObjectName name) throws IntrospectionException, InstanceNotFoundException,
			ReflectionException {
		List<Operation> operations = new ArrayList<>();
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		// A pattern that matches nothing gives an empty list, not InstanceNotFoundException.
		for (ObjectName object : server.queryNames(name, null)) {
			MBeanInfo info = server.getMBeanInfo(object);
			for (MBeanOperationInfo operationInfo : info.getOperations()) {
				// The unregister operation is left out of the list, so the client cannot offer it.
				if (!UNREGISTER.equals(operationInfo.getName())) {
					Operation operation = new Operation();
					operation.setName(operationInfo.getName());
					operation.setReturnType(operationInfo.getReturnType());
					operation.setDescription(operationInfo.getDescription());
					operation.setParameter(getParameters(operationInfo));

					operations.add(operation);
				}
			}
		}
		// The sort uses the ordering defined by Operation; the same holds for Attribute below.
		Collections.sort(operations);
		return operations;
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * The get all parameter infos from the operation.
	 *
	 * @param operationInfo Operation information.
	 * @return List with parameters.
	 * </p>
	 */
	private List<Parameter> getParameters(final MBeanOperationInfo operationInfo) {
		List<Parameter> parameters = new ArrayList<>();
		for (MBeanParameterInfo parameterInfo : operationInfo.getSignature()) {
			Parameter parameter = new Parameter();

			parameter.setName(parameterInfo.getName());
			parameter.setType(parameterInfo.getType());
			parameter.setDescription(parameterInfo.getDescription());
			parameters.add(parameter);
		}
		return parameters;
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Get the list with all attributes.
	 *
	 * @param name The objectName.
	 * @return List with attributes.
	 * @throws IntrospectionException
	 * @throws InstanceNotFoundException
	 * @throws AttributeNotFoundException
	 * @throws ReflectionException
	 * @throws MBeanException
	 * </p>
	 */
	private List<Attribute> getAttributes(final ObjectName name) throws IntrospectionException, InstanceNotFoundException,
			AttributeNotFoundException, ReflectionException, MBeanException {
		List<Attribute> attributes = new ArrayList<>();
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();

		for (ObjectName object : server.queryNames(name, null)) {
			for (MBeanAttributeInfo info : server.getMBeanInfo(object).getAttributes()) {
				Attribute attribute = createAttribute(object, server, info);
				attributes.add(attribute);
			}
		}
		Collections.sort(attributes);
		return attributes;
	}

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * Create a attribute object.
	 *
	 * @param name The objectName.
	 * @param server The MBean server.
	 * @param info Meta date of the attribute.
	 * @return Attribute
	 * @throws AttributeNotFoundException
	 * @throws MBeanException
	 * @throws InstanceNotFoundException
	 * @throws ReflectionException
	 * </p>
	 */
	private Attribute createAttribute(final ObjectName name, final MBeanServer server, final MBeanAttributeInfo info) throws AttributeNotFoundException, MBeanException, InstanceNotFoundException, ReflectionException {
		Attribute attribute = new Attribute();

		attribute.setName(info.getName());
		attribute.setType(info.getType());
		attribute.setWritable(info.isWritable());

		// Only object arrays match "[L"; primitive arrays such as "[I" take the scalar branch.
		boolean array = info.getType().startsWith(ARRAY);
		attribute.setArray(array);
		// Unreadable attributes, readable ones whose value is null and those whose getter fails
		// at runtime (e.g. unsupported) get no value; their type and writable flag are still set.
		if (info.isReadable()) {
			Object value;
			try {
				value = server.getAttribute(name, info.getName());
			} catch (RuntimeMBeanException e) {
				value = null;
			}

			if (value != null) {
				if (array) {
					List<String> values = Stream.of((Object[]) value)
							.map(String::valueOf)
							.collect(Collectors.toList());

					attribute.setValue(values);
				} else {
					// Scalars are wrapped in a one-element list, so the client always gets a list
					// of strings.
					attribute.setValue(Arrays.asList(value.toString()));
				}
			}
		}
		attribute.setDescription(info.getDescription());
		return attribute;
	}
}
