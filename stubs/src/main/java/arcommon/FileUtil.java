/*
 * Stand-in for the maker's arcommon.FileUtil, which no registry serves: the file helpers that
 * BravoDor and the GUI Finder agent call, written from those callers.
 */
package arcommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileUtil
{
    public static boolean exists(String path)
    {
        return new File(path).exists();
    }

    public static List readLinesInFile(String fileName)
    {
        return readLinesInFile(fileName, Charset.defaultCharset().name());
    }

    public static List readLinesInFile(String fileName, String encoding)
    {
        List lines = new ArrayList();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding)))
        {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                lines.add(line);
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        return lines;
    }

    /**
     * The whole text with its line breaks as they are in the file.
     */
    public static String readFile(String fileName)
    {
        return new String(readDataFromFile(fileName), Charset.defaultCharset());
    }

    /**
     * @return the first line, or null for an empty file
     */
    public static String readFirstLineInFile(String fileName)
    {
        List lines = readLinesInFile(fileName);
        return lines.isEmpty() ? null : (String)lines.get(0);
    }

    public static void writeFile(String fileName, String text)
    {
        writeDataToFile(fileName, text.getBytes(Charset.defaultCharset()), false);
    }

    /**
     * Creates the missing parent folders first.
     */
    public static void writeDataToFile(String fileName, byte[] data, boolean append)
    {
        File parent = new File(fileName).getAbsoluteFile().getParentFile();
        if (parent != null)
        {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(fileName, append))
        {
            out.write(data);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static byte[] readDataFromFile(String fileName)
    {
        try
        {
            return Files.readAllBytes(new File(fileName).toPath());
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes everything below the folder, and the folder itself when deleteDirectory is true.
     */
    public static void deleteDirectoryTree(String directory, boolean deleteDirectory)
    {
        File folder = new File(directory);
        File[] files = folder.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    deleteDirectoryTree(files[i].getPath(), true);
                }
                else if (!files[i].delete())
                {
                    throw new RuntimeException("Can't delete \"" + files[i] + "\"");
                }
            }
        }
        if (deleteDirectory && folder.exists() && !folder.delete())
        {
            throw new RuntimeException("Can't delete \"" + folder + "\"");
        }
    }
}
