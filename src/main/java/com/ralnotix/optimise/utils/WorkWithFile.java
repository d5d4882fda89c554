package com.ralnotix.optimise.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Small file system helpers that take absolute paths.
 */
public class WorkWithFile
{
    /**
     * Returns true when a file or a folder exists at the path.
     */
    public static boolean checkToSeeWhetherFolderOrFileExists(String path)
    {
        return new File(path).exists();
    }

    /**
     * Creates an empty file at the path, and its parent folder first when that is missing.
     *
     * @return true when the file was created.
     */
    public static boolean createFile(String path)
    {
        boolean created = false;

        try
        {
            File file = new File(path);
            File folder = file.getParentFile();

            if (folder != null && !folder.exists())
            {
                folder.mkdirs();
            }

            created = file.createNewFile();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return created;
    }

    /**
     * Creates the folder at the path, with any missing parent folders.
     *
     * @return true when the folder was created.
     */
    public static boolean createFolder(String path)
    {
        return new File(path).mkdirs();
    }

    /**
     * Deletes the file (or empty folder) at the path.
     *
     * @return true when it was deleted.
     */
    public static boolean deleteFile(String path)
    {
        return new File(path).delete();
    }

    /**
     * Reads the file at the path as UTF-8 text. Lines are joined with "\n". If reading fails, the
     * text read so far is returned.
     */
    public static StringBuilder readFile(String path)
    {
        StringBuilder text = new StringBuilder();

        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));

            try
            {
                String line;

                while ((line = reader.readLine()) != null)
                {
                    if (text.length() > 0)
                    {
                        text.append("\n");
                    }

                    text.append(line);
                }
            }
            finally
            {
                reader.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return text;
    }
}
