// Stand-in for the X4 server: management interface of its REST starter MBean.
package de.lanritro.x4.stubs;

/**
 * Stand-in for the management interface of the X4 server's REST starter
 * ({@code de.lanritro.X4:name=RestStarter}), as the Control Center calls it.
 */
public interface RestStarterMBean {

	/** Time of the current service configuration in milliseconds since 1970. */
	long getTimeOfCreation() throws Exception;

	/** The current service configuration as XML. */
	String generateCurrentConfiguration() throws Exception;

	/** A WADL document of the HTTP services whose path starts with the given location. */
	String generateWADL(String path, String location) throws Exception;
}
