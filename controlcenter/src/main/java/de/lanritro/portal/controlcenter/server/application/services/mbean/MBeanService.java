package de.lanritro.portal.controlcenter.server.application.services.mbean;

import de.lanritro.Copyright;

import java.lang.management.ManagementFactory;
import java.util.Optional;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.log4j.Logger;

@Copyright("Copyright © by Acme Werke GmbH. All rights reserved.")
public class MBeanService {

    private static final Logger LOGGER = Logger.getLogger(MBeanService.class);

    /**
     * All calls go to the platform MBean server of this JVM, so the target bean must be registered
     * in the same process.
     */
    private static final MBeanServer MBEAN_SERVER = ManagementFactory.getPlatformMBeanServer();

    /**
     * Calls the specified operation of the mbean
     *
     * @param <T> the generic return type
     * @param objectName the name of the object as string
     * @param operation the name of the operation in the bean
     * @param returnType the class of the returning type
     * @return the result of the operation as the correct type
     */
    public <T> T invoke(String objectName, String operation, Class<T> returnType) {
        // A null result, whether returned by the bean or caused by a logged failure, leaves the
        // Optional empty, and get() then throws NoSuchElementException. A result of another type
        // throws ClassCastException.
        Optional<T> returned = Optional.ofNullable(invoke(objectName, operation)).map(returnType::cast);
        return returned.get();
    }

    /**
     * Calls the specified operation of the mbean
     *
     * @param objectName the name of the object as string
     * @param operation the name of the operation in the bean
     * @return the result of the operation as Object
     */
    public Object invoke(String objectName, String operation) {
        try {
            ObjectName name = new ObjectName(objectName);
            // The operation is called with no arguments and a null signature, so only a
            // parameterless operation can match.
            return MBEAN_SERVER.invoke(name, operation, new Object[]{}, null);
        } catch (MalformedObjectNameException | InstanceNotFoundException | ReflectionException | MBeanException e) {
            // Failures are logged and turned into null; callers cannot tell a failed call from a
            // bean that returned null.
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }


    /**
     * Calls the specified attribute of the mbean
     *
     * @param objectName the name of the object as string
     * @param attribute the name of the attribute in the bean
     * @param returnType the class of the returning type
     * @param <T> the generic return type
     * @return the result of the attribute
     */
    public <T> T getAttribute(String objectName, String attribute, Class<T> returnType) {
        // Same rule as the typed invoke: a missing or failed attribute throws
        // NoSuchElementException rather than returning null.
        Optional<T> returned = Optional.ofNullable(getAttribute(objectName, attribute)).map(returnType::cast);
        return returned.get();
    }

    /**
     * Calls the specified attribute of the mbean
     *
     * @param objectName the name of the object as string
     * @param attribute the name of the attribute in the bean
     * @return the result of the attribute as Object
     */
    public Object getAttribute(String objectName, String attribute) {
        try {
            ObjectName name = new ObjectName(objectName);
            return MBEAN_SERVER.getAttribute(name, attribute);
        } catch (AttributeNotFoundException | InstanceNotFoundException | MBeanException | ReflectionException | MalformedObjectNameException e) {
            // A missing bean, missing attribute or malformed name is logged and reported as null.
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }
}
