/*
 * Wraps a single filter-chain call as a privileged action: the constructor captures the request,
 * response and chain, and run hands exactly these on to doFilter.
 */
package de.lanritro.jaas_support;

import java.security.PrivilegedExceptionAction;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs the rest of the filter chain, so that it runs inside {@code Subject.doAs}.
 */
public class PrivilegedFilterAction implements PrivilegedExceptionAction<Void> {

	private final HttpServletRequest request;

	private final HttpServletResponse response;

	private final FilterChain chain;

	public PrivilegedFilterAction(HttpServletRequest request, HttpServletResponse response, FilterChain chain) {
		this.request = request;
		this.response = response;
		this.chain = chain;
	}

	@Override
	public Void run() throws Exception {
		chain.doFilter(request, response);
		// Void has no instance, so null is the only possible result; any exception from doFilter
		// leaves run unchanged.
		return null;
	}
}
