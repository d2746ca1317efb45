/*
 * Sends analytics records for one account to a remote server as HTTP POSTs. The constructor checks
 * its arguments and derives a preferences key. identify or autoIdentify must run before track,
 * because track refuses to work until this instance has a user id. identify stores the id in the
 * app's default shared preferences. Both identify and track build a JSON record and pass it to
 * send, which URL-encodes it and queues an upload that retries on a single worker thread. The
 * server address is static and shared by every instance, and the waiting uploads are dropped once
 * 1000 of them pile up.
 */
package analytics.tapdb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TapDBClient {

	private String account;

	/**
	 * Set only by identify and null until then, so track throws even when a valid id is already
	 * stored in preferences.
	 */
	private String identify;

	/**
	 * Preferences key for the stored id, one per account and category pair.
	 */
	private String identifyKey;

	/**
	 * One worker thread, so uploads go out one at a time in queue order; send may replace this
	 * executor.
	 */
	private ThreadPoolExecutor executor;

	/**
	 * Static, so setServerUrl changes the target for every instance; send appends the action name
	 * with no separator, so the value needs its trailing slash.
	 */
	private static String serverUrl = "https://e.tapdb.net/";
	
	private byte[] readBuffer = new byte[255];

	/**
	 * Null when the constructor got no module, an empty one or one longer than 256 characters;
	 * records then carry no module field.
	 */
	private String module;

	private SharedPreferences preferences;

	/**
	 * Account and category must be 1 to 256 characters and context non-null, otherwise
	 * IllegalArgumentException; module is optional.
	 */
	public TapDBClient(final Context context, String account, String module, String category) {
		if (account == null || account.length() == 0 || account.length() > 256) {
			throw new IllegalArgumentException("account is illegal, length shoud > 0 and <= 256");
		}
		if (category == null || category.length() == 0 || category.length() > 256) {
			throw new IllegalArgumentException("catogery is illegal, length shoud > 0 and <= 256");
		}
		if (context == null) {
			throw new IllegalArgumentException("context is illegal");
		}

		this.account = account;

		if (module != null && module.length() != 0 && module.length() <= 256) {
			this.module = module;
		}

		// For account "game" and category "main" the key is "__tyrantdb__game__main__0__".
		identifyKey = buildKey(account, category);

		preferences = PreferenceManager.getDefaultSharedPreferences( context.getApplicationContext() );
		// Core and maximum size are both 1, so the keep-alive of zero has no effect; the unbounded
		// queue holds every pending upload.
		executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>() );
	}

	private String buildKey(String account, String category) {
		return "__tyrantdb__" + account + "__" + category + "__" + 0 + "__";
	}

	private void log(String msg) {
		Log.d("TapDBEvent", msg);
	}

	/**
	 * Returns at once and the upload runs later on the executor; the body is the percent-encoded
	 * JSON text on its own, with no form field name.
	 */
	private void send(JSONObject json, final String url, final String action) {
		final byte[] bytes;
		try {
			String encodedData = URLEncoder.encode(json.toString(), "UTF-8");
			// URLEncoder turns spaces into '+', and these become %20, while a literal '+' was
			// already encoded as %2B and is left alone; {"a":"b c"} becomes
			// %7B%22a%22%3A%22b%20c%22%7D.
			bytes = encodedData.replaceAll("\\+", "%20").getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		// Only waiting uploads are counted. shutdownNow also interrupts the upload being sent,
		// which ends its retry loop, and this record goes to the fresh executor.
		if (getQueueSize() >= 1000) {
			// queue is full, remove all the unsend data
			executor.shutdownNow();
			executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>() );
		}

		final String realUrl = url + action;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// retry with exponential backoff until the server answers 2xx or refuses the record
				int sleepSeconds = 1;
				// Checking the interrupt flag on each round lets shutdownNow stop a record that is
				// still being retried.
				while (!Thread.interrupted()) {
					HttpURLConnection urlConnection = null;
					OutputStream out = null;
					InputStream in = null;
					try {
						URL url = new URL(realUrl);
						urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setConnectTimeout(5 * 1000);
						urlConnection.setReadTimeout(5 * 1000);
						urlConnection.setDoOutput(true);
						urlConnection.setUseCaches(false);
						urlConnection.setRequestMethod("POST");
						// The body length is known in advance, so it is streamed with a fixed
						// Content-Length and not buffered by the connection.
						urlConnection.setFixedLengthStreamingMode(bytes.length);

						out = urlConnection.getOutputStream();
						out.write(bytes);
						out.flush();

						// Sends the request and blocks for the reply, bounded by the 5-second read
						// timeout.
						int responseCode = urlConnection.getResponseCode();
						if (responseCode / 100 == 2) {
							in = urlConnection.getInputStream();
							// discard the input stream
							while (in.read(readBuffer) != -1) {
							}
							// success send data
							break;
						}
						log("send http request error, return code: " + responseCode);
						// A client error other than a timeout or throttling fails the same way on every
						// try, so the record is dropped; 5xx answers are retried like network errors.
						if (responseCode / 100 == 4 && responseCode != 408 && responseCode != 429) {
							break;
						}

					} catch (MalformedURLException e) {
						// A bad address fails the same way on every try, so the record is dropped
						// without retrying.
						log("send http request error, bad url: " + e.getMessage());
						break;
					} catch (Exception e) {
						// Timeouts and other I/O errors fall through to the back-off sleep and are
						// retried.
						log("send http request error, message: " + e.getMessage());
					} finally {
						// Streams and connection are released on every round, including the break
						// paths, before any sleep.
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						if (urlConnection != null) {
							urlConnection.disconnect();
						}
					}
					try {
						// Waits 2, 4, 8, 16, 32 seconds, then 64 seconds for every later try. Only
						// interruption, a refusing client error or a bad URL ends retries without a 2xx.
						Thread.sleep((long) (1000.0 * Math.pow(2, sleepSeconds)));
						if (sleepSeconds < 6) {
							++sleepSeconds;
						}
					} catch (InterruptedException e) {
						// An interrupt during the wait, for example from shutdownNow, drops the
						// record.
						break;
					}
				}
			};
		});
	}

	/**
	 * realUrl is built when send runs, so the new address applies to records sent after this call,
	 * in every instance, and not to uploads already queued.
	 */
	public static void setServerUrl(String url) {
		TapDBClient.serverUrl = url;
	}

	private String generateIdentify() {
		return UUID.randomUUID().toString();
	}

	public String getIdentify() {
		return identify;
	}

	/**
	 * Throws if this instance has no id yet or if name is not 1 to 256 characters. The record
	 * carries identify, the account as index, the name, and properties and module when present.
	 */
	public void track(String name, JSONObject properties) {
		if (identify == null) {
			throw new IllegalStateException("please call autoIdentify or identify first");
		}
		if (name == null || name.length() == 0 || name.length() > 256) {
			throw new IllegalArgumentException("name is illegal, length shoud > 0 and <= 256");
		}

		JSONObject json = new JSONObject();
		try {
			json.put("identify", identify);
			json.put("index", account);
			json.put("name", name);
			if (properties != null) {
				json.put("properties", properties);
			}
			if (module != null) {
				json.put("module", module);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(json, serverUrl, "event");
	}

	/**
	 * Reuses the stored id when it is 1 to 256 characters; a missing, out-of-range or non-string
	 * value yields a new random UUID. Both branches call identify, so each call stores the id
	 * again and sends an identify record.
	 */
	public void autoIdentify(JSONObject properties) {
		String identify_id = null;
		try {
			if (preferences != null) {
				identify_id = preferences.getString(identifyKey, null);
				if (identify_id == null || identify_id.length() == 0 || identify_id.length() > 256) {
					identify_id = null;
				}
			} else {
				log("sharedPreferences null pointer error");
			}
		} catch (ClassCastException e) {
			// use default
		}
		if (identify_id == null) {
			identify_id = generateIdentify();
			identify(identify_id, properties);
		} else {
			identify(identify_id, properties);
		}
	}

	/**
	 * The upload being sent has left the queue, so it is not counted.
	 */
	public int getQueueSize() {
		return executor.getQueue().size();
	}
	/**
	 * An id outside 1 to 256 characters throws before any state changes; commit writes the id
	 * synchronously on the calling thread, then the identify record is queued.
	 */
	public void identify(String id, JSONObject properties) {
		if (id == null || id.length() == 0 || id.length() > 256) {
			throw new IllegalArgumentException("identify is illegal, length shoud > 0 and <= 256");
		}
		identify = id;

		if (preferences != null) {
			preferences.edit().putString(identifyKey, id).commit();
		} else {
			log("sharedPreferences null pointer error");
		}

		JSONObject json = new JSONObject();
		try {
			json.put("identify", id);
			json.put("index", account);
			if (properties != null) {
				json.put("properties", properties);
			}
			if (module != null) {
				json.put("module", module);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(json, serverUrl, "identify");
	}

	/**
	 * Checks only the stored id, not this instance's field, so true here does not mean track will
	 * succeed.
	 */
	public boolean hasIdentify() {
		if (preferences == null) {
			log("sharedPreferences null pointer error");
			return false;
		}
		try {
			String identify_id = preferences.getString(identifyKey, null);
			if (identify_id != null && identify_id.length() != 0 && identify_id.length() <= 256) {
				return true;
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// shutdown stops new work but still lets uploads that are already queued run.
		executor.shutdown();
	}
}
