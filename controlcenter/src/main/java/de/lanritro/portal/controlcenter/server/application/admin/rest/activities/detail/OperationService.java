package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.admin.model.Parameter;
import de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.parser.ValueParser;
import de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.request.OperationRequest;
import de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.response.ReturnValue;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.lang.management.ManagementFactory;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * <pre><B>Beschreibung:</B>
 * REST Service to run a operation.
 * </pre>
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
@Path("/admin/operation")
public class OperationService {

	private static final Logger LOGGER = Logger.getLogger(OperationService.class);

	/**
	 * <p><B>Beschreibung:</B><br />
	 *
	 * This method invoked an operation with the values of the request.
	 *
	 * @param body The JSON body with the properties:
	 * <ul>
	 * <li>name: The name of the MBean.</li>
	 * <li>operation: The name of the operation.</li>
	 * <li>parameter: List with parameter for the operation.</li>
	 * <li>type: The type of the value of the parameter.</li>
	 * <li>value: The new value.</li>
	 * </ul>
	 * @return The value of the operation.
	 * </p>
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Path("invoke")
	public Response invokeOperation(final String body) {


		// Unlike the attribute service, a missing permission returns HTTP 403 and not an error
		// body.
		if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "jmx")) {
			return Response.status(Response.Status.FORBIDDEN).build();
		}

		try {
			ObjectMapper mapper = new ObjectMapper();
			OperationRequest request = mapper.readValue(body, OperationRequest.class);

			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			ObjectName objectName = new ObjectName(request.getName());
			List<Object> parameters = new ArrayList<>();
			List<String> signature = new ArrayList<>();
			// The signature keeps the parameter types in request order, so invoke can select the
			// matching overload.
			for (Parameter param : request.getParameter()) {
				signature.add(param.getType());
				parameters.add(ValueParser.parse(param.getType(), param.getValue()));
			}

			Object operationReturn = server.invoke(objectName,	request.getOperation(), parameters.toArray(), signature.toArray(new String[signature.size()]));
			ReturnValue<Object> returnValue = new ReturnValue<Object>();

			returnValue.setValue(operationReturn);
			return Response.ok(returnValue).build();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			ReturnValue<String> returnValue = new ReturnValue<String>();
			returnValue.setValue("ERROR:<br />" + e.getLocalizedMessage());
			// Invocation errors come back as 200 with an "ERROR:<br />" value, so callers must
			// check the content.
			return Response.ok(returnValue).build();
		}
	}
}
