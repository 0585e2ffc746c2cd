/*
 * An Error, not an Exception, so it needs no throws clause and escapes catch (Exception) blocks.
 */
package de.lanritro.portal.controlcenter.server.common.error;

import de.lanritro.Copyright;

@Copyright("Copyright © by Sample Vendor. All rights reserved.")
public class ConfigurationError extends Error
{
  private static final long serialVersionUID = 1L;

  public ConfigurationError(String message, Throwable cause)
  {
    super(message, cause);
  }

}
