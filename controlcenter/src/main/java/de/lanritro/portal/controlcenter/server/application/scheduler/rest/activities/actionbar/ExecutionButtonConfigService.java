/*
 * Answers a GET with a 302 redirect to the scheduler button page, passing the optional
 * processdefinition query parameter on in URL-encoded form.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.rest.activities.actionbar;

import de.lanritro.Copyright;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Copyright("Copyright \u00a9 by Example Software Vendor. All rights reserved.")
@Path("/scheduler/button")
public class ExecutionButtonConfigService
{
   private static final String PROCESSDEFINITION = "processdefinition";

   @GET
   @Path("config")
   public Response getConfig(@QueryParam(PROCESSDEFINITION) String processdefinition)
   {
      try
      {
         // For "a b" the target ends in ?processdefinition=a+b, and a null or empty value adds no
         // query. The leading // makes a scheme-relative reference, so the client keeps its own
         // scheme.
         return Response.status(302).location(
            new URI("//X4/httpstarter/internal/BAM/Button/scheduler"
               + ((processdefinition != null && !processdefinition.isEmpty())
                  ? "?processdefinition=" + URLEncoder.encode(processdefinition, StandardCharsets.UTF_8)
                  : ""))).build();
      }
      catch (URISyntaxException e)
      {
         throw new AssertionError("URI should always be valid.");
      }
   }

}
