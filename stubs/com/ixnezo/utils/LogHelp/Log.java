package com.ixnezo.utils.LogHelp;

/**
 * Stand-in for the device-kit maker's tagged loggers (com.ixnezo.utils): one logger per area,
 * each writing to the Android log under its own tag.
 */
public class Log {
	public static final Logger CLib = new Logger("CLib");
	public static final Logger Activity = new Logger("Activity");

	public static class Logger {
		private final String tag;

		Logger(String tag) {
			this.tag = tag;
		}

		public void d(String msg) {
			android.util.Log.d(tag, String.valueOf(msg));
		}

		/**
		 * msg is a String.format pattern for args.
		 */
		public void d(String msg, Object... args) {
			android.util.Log.d(tag, String.format(msg, args));
		}

		public void i(String msg) {
			android.util.Log.i(tag, String.valueOf(msg));
		}

		public void w(String msg) {
			android.util.Log.w(tag, String.valueOf(msg));
		}

		public void e(String msg) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
