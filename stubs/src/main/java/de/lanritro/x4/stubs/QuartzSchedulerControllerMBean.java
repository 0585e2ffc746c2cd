// Stand-in for the X4 server: management interface of its scheduler controller MBean.
package de.lanritro.x4.stubs;

/**
 * Stand-in for the management interface of the X4 server's scheduler controller
 * ({@code de.lanritro.X4.QuartzScheduler:type=controller}).
 */
public interface QuartzSchedulerControllerMBean {

	/** Makes the scheduler read its job configuration again. */
	void readConfiguration();
}
