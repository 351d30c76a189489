package fenrador;

import arcommon.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stream fed by writeInt and writeString from another thread. read blocks on the queue until a
 * value arrives.
 */
public class FenraDorInputStreamAdapter extends InputStream {

	private LinkedBlockingQueue<Integer> queue;
	private boolean closed;

	public FenraDorInputStreamAdapter() {
		this.queue = new LinkedBlockingQueue<Integer>();		
		this.closed = false;
	}

	public void writeInt(int data) throws IOException {
		checkState();
		writeIntInternal(data);
	}

	private void writeIntInternal(int data) {
		try {
			this.queue.put(data);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void checkState() throws IOException {
		if (this.closed) {
			throw new IOException("Stream is closed");
		}
	}

	public void writeString(String str) throws IOException {
		for (int i = 0; i < str.length(); i++) {
			writeInt(str.charAt(i));
		}

		// Every string ends with '\n', and on Windows with "\r\n".
		//for Windows only
		if (Util.isWindowsOS()) {
			writeInt('\r');			
		}
		writeInt('\n');
	}

	@Override
	public int read() throws IOException {
		checkState();
		int data = take();
		// Checked again after take, so a reader woken by close gets an IOException rather than
		// the -1 filler.
		checkState();
		return data;
	}

	private int take() {
		try {
			return this.queue.take();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int read(byte[] bytes) throws IOException {
		return read(bytes, 0, bytes.length);
	}

	@Override
	public int read(byte[] bytes, int off, int len) throws IOException {
		// Blocks for the first value only, then takes what is queued. Each value is cut to its low
		// byte; the -1 filler that close writes ends the stream.
		int count = 0;
		while (count < len && (count == 0 || !this.queue.isEmpty())) {
			int data = take();
			if (data == -1) {
				return count == 0 ? -1 : count;
			}
			bytes[off + count++] = (byte) data;
		}
		return count;
	}

	@Override
	public long skip(long n) throws IOException {
		for (int i = 0; i < n; i++) {
			read();
		}
		return n;
	}

	@Override
	public int available() throws IOException {
		checkState();
		return this.queue.size();
	}


	@Override
	public void close() throws IOException {
		this.closed = true;
		//write enough -1 so that all waiting readers are released
		for (int i = 0; i < 100; i++) {
			writeIntInternal(-1);			
		}
	}

	@Override
	public synchronized void mark(int readLimit) {
		throw new RuntimeException("Unsupported");
	}
	

	@Override
	public synchronized void reset() throws IOException {
		throw new RuntimeException("Unsupported");
	}

	@Override
	public boolean markSupported() {
		return false;
	}
	
}
