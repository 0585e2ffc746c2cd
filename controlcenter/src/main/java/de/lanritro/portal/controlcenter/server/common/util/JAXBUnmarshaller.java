package de.lanritro.portal.controlcenter.server.common.util;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.common.error.ConfigurationError;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class JAXBUnmarshaller {
	private JAXBUnmarshaller() {
	}

	/**
	 * Creates an instance of the type described by the given class from the given XML file.
	 *
	 * @param path the (relative) path of the xml file we want to unmarshal.
	 *
	 * @param <T> the type that we want, and, assuming, that the content of the XML file fits to this type.
	 *
	 * @return an instance of the type described by the given class <T>.
	 *
	 * @throws ConfigurationError if the xml resource can't be loaded or unmarshalled.
	 */
	public static <T> T unmarshal(final String path, final Class<T> clazz) {
		// The stream is closed after unmarshalling even when it fails; a missing resource raises
		// NoSuchElementException, which is not wrapped into ConfigurationError.
		try (InputStream in = StreamUtil.getInputStream(path)) {
			return unmarshal(in, clazz);
		}
		catch (final IOException e) {
			throw new ConfigurationError("Failed to load resource from location: " + path, e);
		}
	}

	/**
	 * Creates an instance of the type described by the given class from the given XML file.
	 *
	 * @param in the stream of data we want to unmarshal.
	 *
	 * @param <T> the type that we want, and, assuming, that the content of the XML file fits to this type.
	 *
	 * @return an instance of the type described by the given class <T>.
	 *
	 * @throws ConfigurationError if the data can't be unmarshalled to the given type.
	 */
	public static <T> T unmarshal(final InputStream in, final Class<T> clazz) {
		try {
			final StreamSource source = new StreamSource(in);
			// A new JAXBContext is built for every call, so repeated use pays the context creation
			// cost each time.
			final JAXBContext jc = JAXBContext.newInstance(clazz);
			final Unmarshaller u = jc.createUnmarshaller();
			// Unmarshalling by declared type lets the root element have any name, as long as its
			// content fits the class.
			return u.unmarshal(source, clazz).getValue();
		}
		catch (final JAXBException e) {
			throw new ConfigurationError("Failed to create an instance of " + clazz.toString() + " from the given xml document.", e);
		}
	}
}
