/*
 * Interval units; their names also serve as resource bundle keys.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.model;

import de.lanritro.Copyright;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public enum Unit {
    SECONDS, MINUTES, HOURS
}
