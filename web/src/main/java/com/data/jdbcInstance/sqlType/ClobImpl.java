/*
 * Presents one held String as a java.sql.Clob, so length, substrings, character streams and the
 * ASCII stream all read from that same string. The write and search methods all go through excep,
 * and free drops the string.
 */
package com.data.jdbcInstance.sqlType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A read-only Clob over a String, like BlobImpl. Every mutating or searching method throws
 * UnsupportedOperationException.
 */
public class ClobImpl implements Clob {
	private String data;

	public ClobImpl(String data) {
		this.data = data;
	}

	@Override
	public long length() throws SQLException {
		return data.length();
	}

	/**
	 * pos is 1-based, as JDBC specifies.
	 */
	@Override
	public String getSubString(long pos, int length) throws SQLException {
		// Bounds example: for a 5-character string, pos 4 with length 2 gives 4-1+2=5, which is
		// allowed and returns the characters at indexes 3 and 4, while length 3 gives 6 and
		// throws.
		if (pos < 1 || pos - 1 + length > data.length()) {
			throw new SQLException("\"pos\" and \"length\" must lie inside the CLOB.", "S1009");
		}
		return data.substring((int) pos - 1, (int) pos - 1 + length);
	}

	@Override
	public Reader getCharacterStream() throws SQLException {
		return new StringReader(data);
	}

	@Override
	public Reader getCharacterStream(long pos, long length) throws SQLException {
		// The long length is narrowed to int before getSubString checks the range.
		return new StringReader(getSubString(pos, (int) length));
	}

	@Override
	public InputStream getAsciiStream() throws SQLException {
		// String.getBytes replaces any character outside US-ASCII with the charset's replacement
		// byte.
		return new ByteArrayInputStream(data.getBytes(Charset.forName("US-ASCII")));
	}

	@Override
	public long position(String searchstr, long start) throws SQLException {
		excep();
		return 0;
	}

	@Override
	public long position(Clob searchstr, long start) throws SQLException {
		excep();
		return 0;
	}

	@Override
	public int setString(long pos, String str) throws SQLException {
		excep();
		return 0;
	}

	@Override
	public int setString(long pos, String str, int offset, int len) throws SQLException {
		excep();
		return 0;
	}

	@Override
	public OutputStream setAsciiStream(long pos) throws SQLException {
		excep();
		return null;
	}

	@Override
	public Writer setCharacterStream(long pos) throws SQLException {
		excep();
		return null;
	}

	@Override
	public void truncate(long len) throws SQLException {
		excep();
	}

	/**
	 * Always throws an unchecked exception, so the return statements after each call are never
	 * reached and exist only because those methods must return a value.
	 */
	private static void excep() {
		throw new UnsupportedOperationException(
				"Clob may not be manipulated from creating session");
	}

	@Override
	public void free() throws SQLException {
		// Clears the reference so the string can be garbage-collected, and toString then returns
		// null.
		data = null;
	}

	@Override
	public String toString() {
		return data;
	}
}
