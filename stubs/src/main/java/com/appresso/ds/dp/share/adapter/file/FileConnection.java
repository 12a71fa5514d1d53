/*
 * Stand-in for the integration host's SDK (not available here): an operation's connection to an output file.
 */
package com.appresso.ds.dp.share.adapter.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.appresso.ds.dp.spi.TransactionResource;

/**
 * An operation's connection to a real file. Writes go straight to the file: there is no
 * transaction to join. {@link #close()} closes every stream it opened.
 */
public class FileConnection {

	private final File file;
	private final List<OutputStream> opened = new ArrayList<OutputStream>();

	FileConnection(File file) {
		this.file = file;
	}

	/**
	 * @param append true to add to the end of the file, false to overwrite it
	 */
	public OutputStream getOutputStream(boolean append) throws IOException {
		OutputStream out = new FileOutputStream(file, append);
		opened.add(out);
		return out;
	}

	/**
	 * @return null: the file is written directly, not in a transaction
	 */
	public TransactionResource getTransactionResource() {
		return null;
	}

	public void close() throws IOException {
		for (OutputStream out : opened) {
			out.close();
		}
		opened.clear();
	}
}
