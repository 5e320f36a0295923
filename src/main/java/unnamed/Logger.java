/*
 * Static console logger. Callers pick a level from a fixed list of names, and messages at or below
 * it are printed with elapsed time and free memory. The name is matched to an index lazily, on the
 * first message after setLevel. Stack traces are printed only when turned on.
 */
package unnamed;

public final class Logger
{
	private static final String[] levelNames = {"OFF", "SEVERE", "WARNING", "INFO", "FINE", "FINER", "FINEST", "ALL"};

	private static long startTime = 0;
	private static String levelName = "OFF";
	/**
	 * -1 means the level name has not been matched yet; the next message does that.
	 */
	private static int levelIndex = -1;
	private static boolean printStackTraces = false;

	public static void error(String message)
	{
		log(1, message);
	}

	public static void errorWithCause(String message, Throwable cause)
	{
		logWithCause(1, message, cause);
	}

	public static void warning(String message)
	{
		log(2, message);
	}

	public static void info(String message)
	{
		log(3, message);
	}

	private static void log(int level, String message)
	{
		 logWithCause(level, message, null);
	}

	private static void logWithCause(int level, String message, Throwable cause)
	{
		if (levelIndex == -1)
		{
			// An unknown name leaves the index at 0 (OFF): nothing is printed, and neither the
			// notice nor the start time is set.
			levelIndex = 0;
			int idx;
			for (idx = 0; idx < levelNames.length; ++idx)
			{
				if (levelNames[idx].equals(levelName))
				{
					levelIndex = idx;
					System.out.println("INFO <0> Log Level set to " + levelNames[idx]);
					startTime = System.currentTimeMillis();
					break;
				}
			}
		}

		// Lower numbers are more severe: at INFO (3), errors (1), warnings (2) and info (3) print.
		if (level <= levelIndex)
		{
			String levelName = levelNames[level];

			// For example "WARNING <1200:51234> msg": milliseconds since the level was set, then
			// free heap bytes.
			String output = levelName + " <" + (System.currentTimeMillis() - startTime) + ":" + Runtime.getRuntime().freeMemory() + "> " + message;

			if (cause != null && printStackTraces)
			{
				output = output + "\n[EXCEPTION] " + cause.getMessage() + "\n[STACK TRACE]";
			}

			System.out.println(output);

			if (cause != null && printStackTraces)
				cause.printStackTrace();
		}
	}

	public static void setLevel(String levelName)
	{
		Logger.levelName = levelName;
		// Forces the name to be matched again on the next message.
		levelIndex = -1;
	}

	public static void setPrintStackTraces(boolean printStackTraces)
	{
		Logger.printStackTraces = printStackTraces;
	}
}
