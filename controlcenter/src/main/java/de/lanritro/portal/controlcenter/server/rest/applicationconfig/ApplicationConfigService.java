/*
 * Serves GET /applicationconfig as XML, building a fresh navigator configuration for the requested
 * locale on each call.
 */
package de.lanritro.portal.controlcenter.server.rest.applicationconfig;

import de.lanritro.Copyright;

import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/applicationconfig")
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ApplicationConfigService {

    private static final String X4P_LOCALE = "x4p.locale";

    @GET
    @Produces(MediaType.APPLICATION_XML)
    public Response getApplicationConfig(@CookieParam(X4P_LOCALE) String locale) {
        ApplicationConfigBuilder builder = new ApplicationConfigBuilder();
        return Response.ok(builder.createApplicationConfig(locale)).build();
    }
}
