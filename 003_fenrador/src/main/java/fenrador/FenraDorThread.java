package fenrador;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The GUI Finder thread. It takes the console over from the application, handles its own commands
 * ("edtv on", "edtv off") and hands every other line on to the application's System.in.
 */
public class FenraDorThread extends Thread {

	private BufferedReader console;

	private FenraDorInputStreamAdapter inputStreamAdapter;

	/**
	 * System.in is replaced before the constructor returns; the thread is a daemon, so the
	 * application can still end.
	 */
	public FenraDorThread() {
		super("GUI Finder thread");
		console = new BufferedReader(new InputStreamReader(System.in));
		inputStreamAdapter = new FenraDorInputStreamAdapter();
		System.setIn(inputStreamAdapter);
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		try {
			for (String line = console.readLine(); line != null; line = console.readLine()) {
				if (line.equals("edtv on")) {
					FenraDorUtil.startEdtv();
				} else if (line.equals("edtv off")) {
					FenraDorUtil.stopEdtv();
				} else {
					inputStreamAdapter.writeString(line);
				}
			}
			inputStreamAdapter.close();
		} catch (Exception e) {
			FenraDorUtil.showLogAndPrintException(e);
		}
	}
}
