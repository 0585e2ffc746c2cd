/*
 * REST resource under /services/operation with three GET endpoints that return a 403 response
 * unless the caller's Subject has read permission on "services". The first serialises one cached
 * operation configuration to JSON. The second fetches a WSDL document, but only from the same
 * scheme, host and port as the request. The third asks a platform MBean to generate a WADL. Each
 * endpoint logs failures and answers with a plain 500 response without a body.
 */
package de.lanritro.portal.controlcenter.server.application.services.rest.detail;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.services.model.Operation;
import de.lanritro.portal.controlcenter.server.application.services.rest.activities.WebServiceConfigCache;
import de.lanritro.portal.controlcenter.server.common.listener.ControlCenterConfiguration;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.security.AccessController;
import java.util.stream.Collectors;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.security.auth.Subject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.dom4j.DocumentException;

@Copyright("Copyright © by Sample Vendor. All rights reserved.")
@Path("/services/operation")
public class OperationService
{
  private static final Logger LOGGER = Logger.getLogger(OperationService.class);

  @GET
  @Path("/{id}")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getDetails(@PathParam("id") String id)
  {
    // The Subject comes from the access control context of the current thread, so the permission
    // check sees whoever the container associated with this call.
    if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "services", "read"))
    {
      return Response.status(Response.Status.FORBIDDEN).build();
    }
    try
    {
      ObjectMapper mapper = new ObjectMapper();
      // The cache lookup may parse configuration documents, which is why DocumentException is
      // caught below alongside Jackson's IOException.
      Operation operation = WebServiceConfigCache.getConfig().getOperation(id);
      return Response.ok().entity(mapper.writeValueAsString(operation)).build();
    }
    catch (DocumentException | IOException e)
    {
      LOGGER.error(e.getMessage(), e);
      return Response.serverError().build();
    }
  }
  
  /**
   * Reads the WSDL at location, an address on the server that serves this request; other addresses
   * are refused.
   */
  @GET
  @Path("/wsdl")
  @Produces(MediaType.APPLICATION_XML)
  public Response getWSDL(@QueryParam("location") String location, @Context UriInfo uriInfo)
  {
    URI uri = URI.create(location);
    if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "services", "read")
        || !uri.resolve("/").equals(uriInfo.getBaseUri().resolve("/")))
    {
      return Response.status(Response.Status.FORBIDDEN).build();
    }
    // try-with-resources closes the remote stream on success and on failure; the reader uses the
    // platform default charset.
    try(BufferedReader reader = new BufferedReader(new InputStreamReader(uri.toURL().openStream())))
    {
      // Joining with "\n" normalises line endings and drops any trailing newline.
      String wsdl = reader.lines().collect(Collectors.joining("\n"));
      return Response.ok().entity(wsdl).build();
    }
    catch (IOException e)
    {
      LOGGER.error(e.getMessage(), e);
      return Response.serverError().build();
    }
  }
  
  @GET
  @Path("/wadl")
  @Produces(MediaType.APPLICATION_XML)
  public Response getWADL(@QueryParam("location") String location)
  {
    if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "services", "read"))
    {
      return Response.status(Response.Status.FORBIDDEN).build();
    }
    try 
    {
      // The MBean receives the configured REST servlet path and the caller's location as two
      // String arguments; String.valueOf turns a null result into the text "null" rather than
      // failing.
      String wadl = String.valueOf(ManagementFactory.getPlatformMBeanServer().invoke(
          new ObjectName("de.lanritro.X4:name=RestStarter"), "generateWADL", 
          new Object[] { ControlCenterConfiguration.getRestServletPath(), location },
          new String[] { String.class.getName(), String.class.getName() }));
      return Response.ok().entity(wadl).build();
    }
    catch (InstanceNotFoundException | MalformedObjectNameException | MBeanException
        | SecurityException | ReflectionException e)
    {
      LOGGER.error(e.getMessage(), e);
      return Response.serverError().build();
    }
  }
}
