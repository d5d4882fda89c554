package com.ralnotix.optimise.utils;

/**
 * Number helpers.
 */
public class CustomNumber
{
    /**
     * Returns the number of milliseconds in the given number of minutes.
     */
    public static long convertMinutesToMilliseconds(int minutes)
    {
        return minutes * 60000L;
    }

    /**
     * Returns the first whole number written in the text, e.g. 3 for "3/4". Returns -1 when the
     * text is null or holds no digit.
     */
    public static int getFirstNumberFromString(String text)
    {
        if (text == null)
        {
            return -1;
        }

        int start = 0;

        while (start < text.length() && !Character.isDigit(text.charAt(start)))
        {
            start++;
        }

        int end = start;

        while (end < text.length() && Character.isDigit(text.charAt(end)))
        {
            end++;
        }

        if (start == end)
        {
            return -1;
        }

        try
        {
            return Integer.parseInt(text.substring(start, end));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return -1;
        }
    }
}
