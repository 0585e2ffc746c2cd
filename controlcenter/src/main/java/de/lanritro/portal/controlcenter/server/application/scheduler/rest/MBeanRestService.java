/*
 * Reloads the scheduler's configuration through JMX. The POST endpoint looks up a fixed controller
 * MBean on the platform MBean server and, if it is registered, invokes its readConfiguration
 * operation and answers with the confirmation HTML page. An unregistered MBean yields 404, and any
 * JMX or I/O failure is logged and turned into a 500.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.rest;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.common.util.StreamUtil;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

@Copyright("Copyright \u00a9 by Example Software Vendor. All rights reserved.")
@Path("/mbean")
public class MBeanRestService
{
   private static final Logger logger = Logger.getLogger(MBeanRestService.class);
   private static final String CONFIRM_HTML = "de/lanritro/portal/controlcenter/server/application/scheduler/detail/confirm.html";

   @POST
   @Path("reload")
   @Produces(MediaType.TEXT_HTML)
   public Response reload()
   {
      try
      {
         MBeanServer server = getMBeanServer();
         // The name has no wildcard, so queryNames returns either an empty set or just this name.
         // The check lets an unregistered MBean end as 404 instead of an
         // InstanceNotFoundException.
         ObjectName name = new ObjectName("de.lanritro.X4.QuartzScheduler:type=controller");
         Set<ObjectName> queryNames = server.queryNames(name, null);
         if (!queryNames.isEmpty())
         {
            // The operation takes no arguments, hence the empty parameter array and the null
            // signature.
            server.invoke(name, "readConfiguration", new Object[0], null);
            return Response.ok(StreamUtil.getInputStream(CONFIRM_HTML)).build();
         }
         return Response.status(Response.Status.NOT_FOUND).build();
      }
      catch (MalformedObjectNameException | InstanceNotFoundException | ReflectionException | MBeanException
         | IOException e)
      {
         logger.error(e.getMessage(), e);
         return Response.serverError().build();
      }
   }

   private MBeanServer getMBeanServer()
   {
      return ManagementFactory.getPlatformMBeanServer();
   }
}
