package de.lanritro.portal.controlcenter.server.common.util;

import de.lanritro.Copyright;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Optional;

/**
 * Provides utility methods for {@link InputStream}-related tasks.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class StreamUtil {
	/**
	 * Use static methods only.
	 */
	private StreamUtil() {
	}

	/**
	 * Gets a non null {@link InputStream} for the given path.<br/>
	 * The path is looked up as a resource of the context class loader, without caching.
	 *
	 * @param path the resource path where to load the {@link InputStream} from.
	 *
	 * @return an non-null value, to wrap the requested {@link InputStream}.
	 *
	 * @throws IOException when there is some error work working with the streams.
	 *
	 * @throws NoSuchElementException if there is no resource found for the given path.
	 */
	public static InputStream getInputStream(final String path) throws IOException {
		final ClassLoader ctxLoader = Thread.currentThread().getContextClassLoader();
		// Optional.get turns a missing resource into NoSuchElementException rather than returning
		// null, so callers never receive a null stream.
		final URL resURL = Optional.ofNullable(ctxLoader.getResource(path)).get();
		final URLConnection resConn = resURL.openConnection();
		// Disabling caches makes each call read the current resource content instead of data
		// cached by the connection.
		resConn.setUseCaches(false);
		return resConn.getInputStream();
	}
}
