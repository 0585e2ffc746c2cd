// Stand-in for the X4 server: its scheduler controller MBean de.lanritro.X4.QuartzScheduler:type=controller.
package de.lanritro.x4.stubs;

import java.util.logging.Logger;

/**
 * Stand-in for the X4 server's scheduler controller MBean: the real one reloads the scheduled jobs,
 * this one only logs the call.
 */
public class QuartzSchedulerController implements QuartzSchedulerControllerMBean {

	private static final Logger LOGGER = Logger.getLogger(QuartzSchedulerController.class.getName());

	@Override
	public void readConfiguration() {
		LOGGER.info("scheduler configuration read again");
	}
}
