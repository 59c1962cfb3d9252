/*
 * A read-only java.sql.Blob built from either a byte array or an input stream. Every method that
 * would write, search, truncate or call getBytes throws UnsupportedOperationException.
 * getBinaryStream returns the same stream on each call and resets it from the second call on. The
 * ranged getBinaryStream and toString first copy a stream into memory, so later reads come from
 * the byte array. free drops the data.
 */
package com.data.jdbcInstance.sqlType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class BlobImpl implements Blob {
	private byte[] binaryData;
	private InputStream stream;
	/**
	 * Set by the first getBinaryStream call, so later calls rewind the stream before returning it.
	 */
	private boolean needsReset = false;
	private int length;

	/**
	 * data must not be null, because its length is read at once.
	 */
	public BlobImpl(byte[] data) {
		binaryData = data;
		stream = new ByteArrayInputStream(data);
		length = data.length;
	}

	/**
	 * length stays 0 here, so length() reports 0 for a blob built this way.
	 */
	public BlobImpl(InputStream stream) {
		this.stream = stream;
	}

	public BlobImpl(InputStream stream, int length) {
		this.stream = stream;
		this.length = length;
	}

	@Override
	public long length() throws SQLException {
		return length;
	}

	@Override
	public void truncate(long len) throws SQLException {
		excep();
	}

	@Override
	public byte[] getBytes(long pos, int length) throws SQLException {
		excep();
		return null;
	}

	@Override
	public int setBytes(long pos, byte[] bytes) throws SQLException {
		excep();
		return 0;
	}

	@Override
	public int setBytes(long pos, byte[] bytes, int offset, int len)
			throws SQLException {
		excep();
		return 0;
	}

	@Override
	public long position(byte[] pattern, long start) throws SQLException {
		excep();
		return 0;
	}

	@Override
	public InputStream getBinaryStream() throws SQLException {
		try {
			// A stream that cannot be reset makes this call fail with SQLException.
			if (needsReset)
				stream.reset();
		} catch (IOException e) {
			throw new SQLException("could not reset reader");
		}
		needsReset = true;
		return stream;
	}

	@Override
	public OutputStream setBinaryStream(long pos) throws SQLException {
		excep();
		return null;
	}

	@Override
	public long position(Blob pattern, long start) throws SQLException {
		excep();
		return 0;
	}

	/**
	 * The exception is unchecked, so the return statements after each call are never reached.
	 */
	private static void excep() {
		throw new UnsupportedOperationException(
				"Blob may not be manipulated from creating session");
	}

	/**
	 * @see java.sql.Blob#free()
	 */
	@Override
	public void free() throws SQLException {
		// After this call the ranged getBinaryStream throws stream is null, and toString falls
		// back to the Object form.
		binaryData = null;
		stream = null;
		length = 0;
	}

	/**
	 * @see java.sql.Blob#getBinaryStream(long, long)
	 */
	@Override
	public InputStream getBinaryStream(long pos, long length)
			throws SQLException {
		if (stream == null) {
			throw new SQLException("stream is null");
		}

		if (pos < 1) {
			throw new SQLException("\"pos\" argument can not be < 1." , "S1009");
		}

		// Turns the 1-based JDBC position into an array index: pos 1 with length 3 returns bytes 0
		// to 2.
		pos--;

		if (binaryData == null) {
			// A stream-built blob has no byte array yet, so the stream is buffered before the
			// bounds are checked.
			bufferStream();
		}

		if (pos > binaryData.length) {
			throw new SQLException("\"pos\" argument can not be larger than the BLOB's length." , "S1009");
		}

		// For example, with 10 bytes, pos 9 (index 8) and length 3 give 11, which is past the end,
		// so the call throws.
		if (pos + length > binaryData.length) {
			throw new SQLException(
					"\"pos\" + \"length\" arguments can not be larger than the BLOB's length." , "S1009");
		}

		return new ByteArrayInputStream(binaryData, (int) pos, (int) length);
	}

	/**
	 * Reads the stream to the end in 4096-byte chunks, then replaces it with a stream over the
	 * buffered array. needsReset is cleared because the new stream already starts at its first
	 * byte.
	 */
	private void bufferStream() throws SQLException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			int n;
			while ((n = stream.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			throw new SQLException("could not read stream");
		}
		binaryData = out.toByteArray();
		stream = new ByteArrayInputStream(binaryData);
		needsReset = false;
	}

	@Override
	public String toString() {
		// The bytes are decoded with the platform default charset. A stream-built blob is read
		// into memory first; a freed blob has no bytes left.
		if (binaryData == null && stream != null) {
			try {
				bufferStream();
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		return binaryData == null ? super.toString() : new String(binaryData);
	}
}
