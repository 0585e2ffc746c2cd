package de.lanritro.jaas_support;

import com.Ostermiller.util.Base64;
import com.Ostermiller.util.MD5;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;

/**
 * A X4Token is a self-containing authentication token string: the base64
 * encoded expiry time, the base64 encoded MD5 hash and the base64 encoded
 * login, without padding.
 */
public class X4Token implements Comparable<X4Token> {

	private static final String CHARSET = "UTF-8";

	private static final ByteOrder BYTE_ORDER = ByteOrder.BIG_ENDIAN;

	/** lengths of base64 encoded strings without padding */
	private static final int BASE64_LENGTH_OF_8BYTES = 11;
	/**
	 * 16 MD5 bytes encode to 24 base64 characters, 2 of them padding, so 22 remain; 8 bytes give
	 * 12, 1 of them padding, so 11 remain.
	 */
	private static final int BASE64_LENGTH_OF_16BYTES = 22;

	private static final int BYTES_IN_A_LONG = 8;

	/** separator between the different entries of the hashed string */
	private static final String SEPARATOR = "##";

	private final String tokenString;
	private final long validUntil;
	private final String login;

	public X4Token(String token) {

		if (token == null) {
			throw new NullPointerException("token must not be null");
		}

		// A string shorter than the time and hash parts (33 characters) cannot be split; exactly
		// 33 gives an empty login.
		if (token.length() < BASE64_LENGTH_OF_16BYTES
				+ BASE64_LENGTH_OF_8BYTES) {
			throw new IllegalArgumentException("the token is to short");
		}

		this.tokenString = token;

		try {
			String timePart = token.substring(0, BASE64_LENGTH_OF_8BYTES);
			// The hash part between characters 11 and 33 is never decoded; validateWith checks it
			// by rebuilding the whole string.
			String loginPart = token.substring(BASE64_LENGTH_OF_8BYTES
					+ BASE64_LENGTH_OF_16BYTES);

			// Fewer than 8 decoded bytes make getLong throw BufferUnderflowException, reported
			// below as an illegal argument.
			validUntil = decodeTimePart(timePart);
			login = decodeLoginPart(loginPart);
		} catch (BufferUnderflowException e) {
			throw new IllegalArgumentException(
					"the token is not correctly formated", e);
		}
	}

	public X4Token(LoginInfo info, Calendar validUntil) {
		this(info, validUntil.getTime());
	}

	public X4Token(LoginInfo info, Date validUntil) {
		this(info, validUntil.getTime());
	}

	public X4Token(LoginInfo info, long validUntil) {
		this(info.login, info.passwordHash, validUntil);
	}

	public X4Token(String login, String passwordHash, Calendar validUntil) {
		this(login, passwordHash, validUntil.getTime());
	}

	public X4Token(String login, String passwordHash, Date validUntil) {
		this(login, passwordHash, validUntil.getTime());
	}

	/**
	 * Only the login, the expiry and the finished token string are kept, not the password hash.
	 */
	public X4Token(String login, String passwordHash, long validUntil) {

		if (login == null) {
			throw new NullPointerException("login must not be null");
		}

		if (passwordHash == null) {
			throw new NullPointerException("passwordHash must not be null");
		}

		this.login = login;
		this.validUntil = validUntil;
		tokenString = encodeToken(passwordHash);

	}

	/** produces the token string out of the given data */
	private String encodeToken(String passwordHash) {

		try {

			// The MD5 input is hash##expiry##hash##login##hash with the expiry in decimal
			// milliseconds, e.g. "h##1000##h##bob##h".
			StringBuilder sb = new StringBuilder();

			sb.append(passwordHash); // hash
			sb.append(SEPARATOR); // separator
			sb.append(validUntil); // MILLISECONDS since 1970 as a long

			sb.append(SEPARATOR); // separator

			sb.append(passwordHash); // hash

			sb.append(SEPARATOR); // separator

			sb.append(login); // user

			sb.append(SEPARATOR); // separator

			sb.append(passwordHash); // hash

			String base = sb.toString();

			byte[] baseBytes = base.getBytes(CHARSET); // UTF-8
			byte[] hashBytes = MD5.getHash(baseBytes); // get a hash

			// use base64 so the token string has no special characters or
			// spaces when transmitted over HTTP
			String hashPart = Base64.encodeToString(hashBytes); // returns base64 string

			// save the number as 8 big-endian bytes

			byte[] dateBytes = new byte[BYTES_IN_A_LONG];
			// Big-endian order must match decodeTimePart, or the expiry reads back as a different
			// number.
			ByteBuffer buffer = ByteBuffer.wrap(dateBytes); // make 8 bytes out
															// of a long

			buffer.order(BYTE_ORDER); // set byte order

			buffer.clear(); // reset the "cursor"
			buffer.putLong(validUntil); // save long

			String timePart = Base64.encodeToString(dateBytes); // encode date

			byte[] loginBytes = login.getBytes(CHARSET); // convert string to
																// UTF-8 bytes
			String loginPart = Base64.encodeToString(loginBytes); // encode String

			// Removing every '=' strips the padding of all three parts; the fixed lengths 11 and
			// 22 let the parsing constructor split the string without separators.
			return (timePart + hashPart + loginPart).replaceAll("=", ""); // concat
																			// without
																			// base64
																			// padding

		} catch (UnsupportedEncodingException e) {
			AssertionError error = new AssertionError(
					"UTF-8 has to be supported by the JVM");
			error.initCause(e);
			throw error;
		}

	}

	private long decodeTimePart(String timePart) {
		byte[] bytes = Base64.decodeToBytes(timePart); // get bytes out of
														// base64
		ByteBuffer buffer = ByteBuffer.wrap(bytes);

		buffer.order(BYTE_ORDER); // set byte order

		buffer.clear();

		return buffer.getLong();
	}

	private String decodeLoginPart(String loginPart) {
		try {

			byte[] bytes = Base64.decodeToBytes(loginPart); // get UTF-8 bytes
															// out

			return new String(bytes, CHARSET); // convert bytes to string
		} catch (UnsupportedEncodingException e) {
			AssertionError error = new AssertionError(
					"UTF-8 has to be supported by the JVM");
			error.initCause(e);
			throw error;
		}
	}

	/**
	 * validate the token. This does not check the expiry; use the
	 * ".hasNotYetExpired()" method for that.
	 * 
	 * @param passwordHash
	 *            the password hash as it is in your database or any place where
	 *            you got LoginInfo out of
	 * @return false if the token was not built from the given password hash;
	 *         true if the token is right
	 */
	public boolean validateWith(String passwordHash) {

		// The reference uses the login and expiry decoded from this token, so any change to the
		// time, hash or login part makes the two strings differ.
		String reference = encodeToken(passwordHash);

		try {
			// The full byte arrays are compared, so tokens of different length never match.
			return MessageDigest.isEqual(this.tokenString.getBytes(CHARSET),
					reference.getBytes(CHARSET));
		} catch (UnsupportedEncodingException e) {
			AssertionError error = new AssertionError(
					"UTF-8 has to be supported by the JVM");
			error.initCause(e);
			throw error;
		}

	}

	/** returns true if the token is still valid */
	public boolean hasNotYetExpired() {
		// Strictly less: at exactly validUntil the token already counts as expired.
		return System.currentTimeMillis() < validUntil;
	}

	public boolean expiresAfter(Calendar time) {
		return expiresAfter(time.getTime());
	}

	public boolean expiresAfter(Date time) {
		return expiresAfter(time.getTime());
	}

	public boolean expiresAfter(X4Token other) {
		return expiresAfter(other.validUntil);
	}

	public boolean expiresAfter(long time) {
		// True only when the given time lies strictly before the expiry.
		return time < validUntil;
	}

	/** returns the cleartext of the authentication token */
	@Override
	public String toString() {
		return tokenString;
	}

	public String getLogin() {
		return login;
	}

	/** returns the time in milliseconds since January 1, 1970 */
	public long getValidUntilAsLong() {
		return validUntil;
	}

	public Date getValidUntilAsDate() {
		return new Date(validUntil);
	}

	public Calendar getValidUntilAsCalendar() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(validUntil);
		return c;
	}

	@Override
	public int hashCode() {
		return tokenString.hashCode(); // two objects of this class are the same
										// if the token string is the same
	}

	@Override
	public boolean equals(Object obj) {

		boolean ret = false;

		if (obj instanceof X4Token) {
			X4Token other = (X4Token) obj;
			ret = this.tokenString.equals(other.tokenString);
		}

		return ret;
	}

	public int compareTo(X4Token other) {
		// Lexicographic order of the token strings, consistent with equals and hashCode.
		return this.tokenString.compareTo(other.tokenString);
	}

}
