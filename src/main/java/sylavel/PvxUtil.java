/*
 * Static helpers: cached operating-system detection, a case-insensitive replace, logging hooks,
 * and a check for integer-looking arguments.
 */
package sylavel;

public class PvxUtil {

	public final static int	OS_WINDOWS = 1,
						 	OS_LINUX = 2,
						 	OS_UNIX = 3,
						 	OS_APPLE_OSX = 4;

	/**
	 * -1 marks that detection has not run yet.
	 */
	private static int		currentOS = -1;


	public static int getOperatingSystem()
	{
		if (currentOS == -1)
			currentOS = initOperatingSystem();
		return currentOS;
	}


	/**
	 * Linux, Mac OS X and other Unix names all map to OS_UNIX; unrecognized names fall to the
	 * default 1, OS_WINDOWS.
	 */
	public static int initOperatingSystem()
	{
		int retVal=1; // default to windows
		String lcOSName = System.getProperty("os.name").toLowerCase();
		if (lcOSName.startsWith("windows"))
		{
			retVal = OS_WINDOWS;
		} else if (lcOSName.startsWith("linux"))
		{
			retVal = OS_UNIX;
		} else if (lcOSName.startsWith("mac os x"))
		{
			retVal = OS_UNIX;
		} else if (lcOSName.startsWith("solaris"))
		{
			retVal = OS_UNIX;
		} else if (lcOSName.startsWith("hp-ux"))
		{
			retVal = OS_UNIX;
		} else if (lcOSName.startsWith("aix"))
		{
			retVal = OS_UNIX;
		} else if (lcOSName.startsWith("freebsd"))
		{
			retVal = OS_UNIX;
		}

		return retVal;
	}


	/**
	 * Matching ignores case but the replacement is inserted as given, and the search resumes after
	 * it so inserted text is not rescanned: replaceAll("Ab ab", "AB", "x") gives "x x". Any null
	 * argument yields null.
	 */
	public static String replaceAll (String base, String search, String replace)
	{
		if ((base == null) || (search == null) || (replace == null))
		{
			return null;
		}

		if (search.equals(replace))
		{
			return base;
		}

		String out = base;
		int pos = out.toLowerCase().indexOf(search.toLowerCase());
		while (pos > -1)
		{
			out = out.substring(0, pos) + replace + out.substring(pos + search.length());
			pos = out.toLowerCase().indexOf(search.toLowerCase(), pos + replace.length());
		}
		return out;
	}


	public static final void log(Throwable t)
	{
		PvxUtil.log(t.getMessage(), t);
	}


	public static final void toStandardOut(String str)
	{
		System.out.println(str);
		PvxUtil.log(str, null);
	}

	/**
	 * Has an empty body, so both log overloads discard their input and toStandardOut prints only
	 * to standard output.
	 */
	public static final void log(String message, Throwable t)
	{
		// intentionally does nothing
	}

	/**
	 * Accepts digits with at most one leading '-': "-12" is true, "1-2", "" and "-" are false; a
	 * null string throws NullPointerException.
	 */
	public static final boolean isNumericArg(String str)
	{
			int lenStr = str.length();
			for (int x=0; x < lenStr; x++) {
				if(Character.isDigit(str.charAt(x))
						|| (x == 0 && str.charAt(x) == '-'))
					continue;
				else
					return false;
			}
			return lenStr > 0 && !str.equals("-");
	}

}
