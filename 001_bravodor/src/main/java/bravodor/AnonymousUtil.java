package bravodor;

import arcommon.FileUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AnonymousUtil {

  private static final String PATH = "path=\"";

  private static final String KIND = " kind=\"src\" ";

  private static final String LINKED_RESOURCES = "<linkedResources>";

  private static final String LINK_START = "<link>";

  private static final String NAME_START = "<name>";

  private static final String NAME_END = "</name>";

  private static final String TYPE_START = "<type>";

  private static final String TYPE_END = "</type>";

  private static final String LOCATION_START = "<location>";

  private static final String LOCATION_END = "</location>";

  private static final String LOCATION_URI_START = "<locationURI>";

  private static final String LOCATION_URI_END = "</locationURI>";

  /**
   * Returns everything before the first '$', e.g. "a.b.Outer$Inner$1" gives "a.b.Outer". Never
   * returns null; a name without '$' throws.
   */
  public static String findClass(String anonymousClassName) {
    if (anonymousClassName == null) {
      throw new IllegalArgumentException("anonymousClassName == null");
    }
    final int anonIndex = anonymousClassName.indexOf("$");
    if (anonIndex == -1) {
      throw new BravoDorException("Class name \"" + anonymousClassName + "\" is not anonymous");
    }
    return anonymousClassName.substring(0, anonIndex);
  }

  public static String findSourceFile(String projectPath, String anonymousClassName, boolean usePaths) {
    final String clazz = findClass(anonymousClassName);
    if (clazz == null) {
      return null;
    }

    List paths;
    if (usePaths) {
      paths = sourcePaths(projectPath);
      if (paths == null) {
        return null;
      }
    } else {
      paths = new ArrayList();
      paths.add(projectPath);
    }
    // Extra paths go after the project paths, so they are searched last and the first existing
    // file wins.
    paths.addAll(BravoDor.extraSourcePaths);
    for (int i = 0; i < paths.size(); i++) {
      final String path = (String) paths.get(i);
      // Example: path "src" and class "a.b.Outer" give "src/a/b/Outer.java" on a '/' platform.
      final String fileName = path + File.separator + clazz.replace('.', File.separatorChar) + ".java";
      if (new File(fileName).exists()) {
        return fileName;
      }
    }
    throw new BravoDorException("Class \"" + anonymousClassName + "\" not found in paths \"" + paths + "\"");
  }

  /**
   * Line-based parsing of Eclipse files: each link must have <link>, <name>, <type> and <location>
   * on consecutive lines. A null path stands for the current directory.
   */
  public static List sourcePaths(String projectPath) {
    final List paths = new ArrayList();

    if (projectPath == null) {
      projectPath = "";
    }
    final String rootPath = new File(projectPath).getAbsolutePath() + File.separator;

    final String eclipseProjectFile = rootPath + ".project";
    if (!new File(eclipseProjectFile).exists()) {
      throw new BravoDorException("\".project\" file was not found in \"" + rootPath + "\"");
    }
    final HashMap links = new HashMap();
    final List projectLines = readXmlWithEncoding(eclipseProjectFile);
    for (Iterator i = projectLines.iterator(); i.hasNext();) {
      final String line = (String) i.next();
      if (line.indexOf(LINKED_RESOURCES) != -1 || line.indexOf(LINK_START) != -1) {
        // The first <link> must be on the line right after <linkedResources>, otherwise this
        // throws; each later <link> of the list is read where it stands.
        final String nextLine = line.indexOf(LINK_START) != -1 ? line : (String) i.next();
        if (nextLine.indexOf(LINK_START) != -1) {
          final String name = nextElement(i, NAME_START, NAME_END);
          final String type = nextElement(i, TYPE_START, TYPE_END);
          // Links of another type are only reported; they are still recorded below.
          if (!type.equals("2")) {
            System.out.println("Unknown type: " + type);
          }
          final String locationLine = (String) i.next();
          String location = nextElement(locationLine, LOCATION_START, LOCATION_END, false);
          if (location == null) {
            // The location may also be given as <locationURI>file:/...</locationURI>
            location = nextElement(locationLine, LOCATION_URI_START, LOCATION_URI_END, false);
            if (location == null) {
              throw new RuntimeException("location == null for line " + locationLine);
            }
            if (location.startsWith("file:")) {
              location = new File(URI.create(location)).getPath();
            }
          }
          links.put(name, location);
        } else {
          throw new RuntimeException("Internal error");
        }
      }
    }

    final String eclipseClassPathFile = rootPath + ".classpath";
    if (!new File(eclipseClassPathFile).exists()) {
      throw new BravoDorException("\".classpath\" file was not found in \"" + rootPath + "\"");
    }

    final List classLines = readXmlWithEncoding(eclipseClassPathFile);
    for (Iterator i = classLines.iterator(); i.hasNext();) {
      final String line = (String) i.next();
      // Matches only when kind="src" is written with a space on each side.
      if (line.indexOf(KIND) != -1) {
        final int pathIndex = line.indexOf(PATH);
        if (pathIndex != -1) {
          final int endIndex = line.indexOf("\"", pathIndex + PATH.length());
          if (endIndex != -1) {
            final String path = line.substring(pathIndex + PATH.length(), endIndex);
            String fullPathWithSlashes;
            // A src path equal to a link name resolves to that link's location instead of the
            // project root.
            if (links.containsKey(path)) {
              // Source folder is a linked resource of the project
              fullPathWithSlashes = (String) links.get(path);
            } else {
              // Paths starting with "/" are skipped, so only folders inside the project or linked
              // resources are returned.
              if (path.startsWith("/")) {
                continue;
              }
              fullPathWithSlashes = rootPath + path;
            }
            final String fullPath = fullPathWithSlashes.replace('/', File.separatorChar);
            paths.add(fullPath);
          } else {
            throw new RuntimeException("Internal error");
          }
        } else {
          throw new RuntimeException("Internal error");
        }
      }
    }
    return paths;
  }

  /**
   * Reads with the default encoding first, then rereads as UTF-8 if the first line mentions it. An
   * empty file gives an empty list.
   */
  private static List readXmlWithEncoding(String file) {
    List result = FileUtil.readLinesInFile(file);
    Iterator i = result.iterator();
    if (i.hasNext()) {
      String contentLine= (String) i.next();
      // Start with:
      // <?xml version="1.0" encoding="UTF-8"?>
      if (contentLine.contains("UTF-8")) {
        result = FileUtil.readLinesInFile(file, "UTF-8");
      }
    }
    return result;
  }

  private static String nextElement(Iterator i, String start, String end) {
    return nextElement((String) i.next(), start, end, true);
  }

  /**
   * Takes the text between the first start tag and the first end tag on the line, e.g.
   * "<name>src</name>" gives "src"; an empty element gives "". Either tag missing, or the end tag
   * before the start tag's end, gives null or throws.
   */
  private static String nextElement(String nextLine, String start, String end, boolean failIfNotFound) {
    final int startIndex = nextLine.indexOf(start);
    final int endIndex = nextLine.indexOf(end);
    if (startIndex == -1 || endIndex == -1 || startIndex + start.length() > endIndex) {
      if (failIfNotFound) {
        throw new RuntimeException("Internal error: " + startIndex + " " + endIndex
            + " for line \"" + nextLine + "\"");
      } else {
        return null;
      }
    }
    return nextLine.substring(startIndex + start.length(), endIndex);
  }

}
