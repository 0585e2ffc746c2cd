/*
 * Returns the scheduler navigator configuration in the caller's locale, taken from the x4p.locale
 * cookie, or 403 when the caller lacks the scheduler right under X4BAM.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.rest.activities.navigator;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.common.config.NavigatorConfigs;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.security.AccessController;

import javax.security.auth.Subject;
import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Copyright("Copyright \u00a9 by Example Software Vendor. All rights reserved.")
@Path("/scheduler/navigator")
public class SchedulerNavigatorService
{

   @GET
   @Produces(MediaType.APPLICATION_XML)
   public Response getNavigatorConfig(@CookieParam("x4p.locale") String locale)
   {
      if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "scheduler"))
      {
         return Response.status(Response.Status.FORBIDDEN).build();
      }
      // A missing cookie passes a null locale to this lookup.
      return Response.ok(NavigatorConfigs.SCHEDULER.get(locale)).build();
   }

}
