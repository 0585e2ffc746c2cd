/*
 * Returns the navigator configuration from WebServiceConfigCache as XML to callers holding the
 * "services" permission. Others get 403, and the reply is 500 when reading the configuration
 * throws DocumentException.
 */
package de.lanritro.portal.controlcenter.server.application.services.rest.activities.navigator;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.services.rest.activities.WebServiceConfigCache;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.security.AccessController;

import javax.security.auth.Subject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

@Path("/services/navigator")
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ServicesNavigatorService {
   private static final Logger LOGGER = Logger.getLogger(ServicesNavigatorService.class);

   @GET
   @Produces(MediaType.APPLICATION_XML)
   public Response getConfig() {
      // Unlike the list endpoint, this check passes no action, only the path ending at "services".
      if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "services"))
         return Response.status(Response.Status.FORBIDDEN).build();

      try {
         return Response.status(Response.Status.OK).entity(WebServiceConfigCache.getConfig().getNavigatorConfig()).build();
      } catch (DocumentException e) {
         // The exception is logged with its stack trace, and the client receives an empty 500
         // response.
         LOGGER.error(e.getMessage(), e);
         return Response.serverError().build();
      }
   }
}
