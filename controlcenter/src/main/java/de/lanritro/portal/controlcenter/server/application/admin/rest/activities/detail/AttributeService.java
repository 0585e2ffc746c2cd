package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.parser.ValueParser;
import de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.request.AttributeRequest;
import de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.response.ReturnValue;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Array;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * <pre><B>Beschreibung:</B>
 * REST Service to apply a value to an attribute.
 * </pre>
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
@Path("/admin/attribute")
public class AttributeService {

	private static final Logger LOGGER = Logger.getLogger(AttributeService.class);
	/**
	 * The JVM type-name prefix for object arrays, e.g. "[Ljava.lang.String;".
	 */
	private static final String ARRAY = "[L";

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * This method applies the values from the request to the attribute.
	 *
	 * @param body The JSON body with the attribute request.
	 * @return null on success, otherwise the error message.
	 * </p>
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Path("apply")
	public ReturnValue<String> applyAttribute(final String body) {
		try {
			if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "jmx")) {
				throw new IllegalAccessException("no permission");
			}

			ObjectMapper mapper = new ObjectMapper();
			AttributeRequest request = mapper.readValue(body, AttributeRequest.class);

			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			ObjectName objectName = new ObjectName(request.getObjectName());

			Object value = null;
			// Array types parse every value with the element type and set an array of that type; for
			// other types exactly one value is needed, or else the attribute is set to null.
			if (request.getType().startsWith(ARRAY)) {
				Class<?> elementType = Class.forName(request.getType()).getComponentType();
				List<Object> values = new ArrayList<>();
				for (String item : request.getValues()) {
					values.add(ValueParser.parse(elementType.getName(), item));
				}
				value = values.toArray((Object[]) Array.newInstance(elementType, values.size()));
			} else if (request.getValues().size() == 1) {
				value = ValueParser.parse(request.getType(), request.getValues().get(0));
			}

			Attribute attribute = new Attribute(request.getAttribute(), value);

			server.setAttribute(objectName, attribute);
			// Null means success; the client reads any non-null value as an error message.
			return null;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			ReturnValue<String> returnValue = new ReturnValue<String>();
			returnValue.setValue("ERROR:<br />" + e.getLocalizedMessage());
			return returnValue;
		}
	}
}
