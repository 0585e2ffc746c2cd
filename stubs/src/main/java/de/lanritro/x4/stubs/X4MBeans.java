// Stand-in for the X4 server: registration of its MBeans on the platform MBean server.
package de.lanritro.x4.stubs;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Stand-in for the X4 server's MBean registration: puts the MBean stand-ins on the platform MBean
 * server, where the Control Center looks for them.
 */
public final class X4MBeans {

	public static final String REST_STARTER = "de.lanritro.X4:name=RestStarter";
	public static final String QUARTZ_SCHEDULER = "de.lanritro.X4.QuartzScheduler:type=controller";

	private X4MBeans() {
	}

	/** Registers the stand-ins once; later calls leave the registered ones in place. */
	public static synchronized void register() throws JMException {
		register(new ObjectName(REST_STARTER), new RestStarter());
		register(new ObjectName(QUARTZ_SCHEDULER), new QuartzSchedulerController());
	}

	private static void register(ObjectName name, Object bean) throws JMException {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		if (!server.isRegistered(name)) {
			server.registerMBean(bean, name);
		}
	}
}
