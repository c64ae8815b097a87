/*
 * Stand-in for the afinal library's FinalHttp, which no registry here serves: only the download
 * that PlayService calls, written for this project. It copies the url's body to the target file
 * on a background thread.
 */
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FinalHttp {

	/**
	 * Returns at once; with isResume and an existing file, asks only for the bytes past its
	 * length and appends them.
	 */
	public void download(final String url, final String target, final boolean isResume, Object callBack) {
		// callBack is never called here, whereas afinal reports progress and the result to it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				file.getParentFile().mkdirs();
				boolean append = isResume && file.exists();
				try {
					URLConnection connection = new URL(url).openConnection();
					if (append) {
						connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
					}
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
