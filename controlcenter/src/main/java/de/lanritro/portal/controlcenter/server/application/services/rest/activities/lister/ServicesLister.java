/*
 * Answers POSTed page requests for the services list. After checking the caller's "list"
 * permission, it takes the operations for the given id from WebServiceConfigCache and lets
 * PageResponseBuilder filter, sort and page them into an XML PageResponse.
 */
package de.lanritro.portal.controlcenter.server.application.services.rest.activities.lister;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageRequest;
import de.lanritro.portal.controlcenter.server.application.services.model.Operation;
import de.lanritro.portal.controlcenter.server.application.services.rest.activities.WebServiceConfigCache;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.io.IOException;
import java.security.AccessController;
import java.util.List;

import javax.security.auth.Subject;
import javax.ws.rs.CookieParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

@Path("/services/lister")
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ServicesLister {
   private static final Logger LOGGER = Logger.getLogger(ServicesLister.class);

   @POST
   @Path("/getList")
   @Produces(MediaType.APPLICATION_XML)
   public Response getList(@CookieParam("x4p.locale") String locale, @QueryParam("id") String id, PageRequest request) {
      // The subject comes from the current access control context; without the permission the
      // request ends with 403 before any configuration is read.
      if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "services", "list"))
         return Response.status(Response.Status.FORBIDDEN).build();

      try {
         List<Operation> operations = WebServiceConfigCache.getConfig().getOperations(id);

         PageResponseBuilder builder = new PageResponseBuilder(operations, request, locale);
         return Response.ok(builder.createPageResponse()).build();

      } catch (DocumentException | IOException e) {
         LOGGER.error(e.getMessage(), e);
         return Response.serverError().build();
      }
   }
}
