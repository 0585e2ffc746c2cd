/*
 * Serves the action bar configuration for the services view as XML. Each GET to the config path
 * builds a single export button, picks its label from the locale cookie, and returns it wrapped in
 * an ActionButtonConfig with status OK.
 */
package de.lanritro.portal.controlcenter.server.application.services.rest.activities.actionbar;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.actionbar.ActionButtonConfig;
import de.lanritro.portal.base.shared.jaxb.entities.actionbar.ActionType;
import de.lanritro.portal.base.shared.jaxb.entities.actionbar.ButtonType;
import de.lanritro.portal.base.shared.jaxb.entities.actionbar.DisplayType;

import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/services/actionbar")
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ServicesActionbar {

   @GET
   @Path("/config")
   @Produces(MediaType.APPLICATION_XML)
   public Response getActionbarConfig(@CookieParam("x4p.locale") String locale) {
      ButtonType button = new ButtonType();
      // The button works without any row selection, posts to the process URL and is shown as a
      // download.
      button.setSelectionNeeded(Boolean.FALSE);
      button.setDisplayType(DisplayType.DOWNLOAD);
      button.setActionType(ActionType.POST);
      // Only a locale equal to "de", ignoring case, gets the German label; any other value,
      // including a missing cookie (null), gets "Export".
      button.setDisplayName("de".equalsIgnoreCase(locale) ? "Exportieren" : "Export");
      button.setButtonId("exportId");
      button.setProcessURL("/X4/httpstarter/internal/x4p/ListerExport/services.csv");
      button.setIconURL("/X4PSupport/images/download.png");

      ActionButtonConfig buttonConfig = new ActionButtonConfig();
      buttonConfig.getButton().add(button);

      return Response.status(Response.Status.OK).entity(buttonConfig).build();
   }

}
