// Stand-in for the push library com.zs.zspns: logs in to server:port over a socket, hands each <Msg> line to doMSG.
package com.zs.zspns;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * Protocol: the client sends "LOGIN userName\tpwd\n", the server answers "OK\n" or "FAIL\n", then
 * sends one <Msg>…</Msg> a line. A lost connection is made again after RETRY_MS; a refused login
 * ends the work.
 */
public abstract class ZSPNSBaseService extends Service {
	private static final int RETRY_MS = 3000;

	protected String userName;
	protected String pwd;
	protected String server;
	protected int port;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean running;
	private volatile Socket socket;
	private Thread worker;

	public abstract void setServer();

	public abstract void setLoginAccount();

	public abstract void doMSG(String msg);

	@Override
	public void onCreate() {
		super.onCreate();
		setServer();
		setLoginAccount();
		running = true;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					if (!session())
						running = false;
					else if (running)
						try {
							Thread.sleep(RETRY_MS);
						} catch (InterruptedException e) {
							return;
						}
				}
			}
		}, "zspns");
		worker.setDaemon(true);
		worker.start();
	}

	/** One connection; false when the server refused the login. */
	private boolean session() {
		try {
			socket = new Socket(server, port);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			out.write("LOGIN " + userName + "\t" + pwd + "\n");
			out.flush();
			String answer = in.readLine();
			if ("FAIL".equals(answer))
				return false;
			if (!"OK".equals(answer))
				return true;
			String line;
			while (running && (line = in.readLine()) != null) {
				if (line.length() == 0)
					continue;
				final String msg = line;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (running)
							doMSG(msg);
					}
				});
			}
		} catch (IOException e) {
			// lost: made again after RETRY_MS
		} finally {
			close();
		}
		return true;
	}

	private void close() {
		Socket s = socket;
		if (s != null)
			try {
				s.close();
			} catch (IOException e) {
			}
	}

	@Override
	public void onDestroy() {
		running = false;
		close();
		if (worker != null)
			worker.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
