package bravodor;

import arcommon.FileUtil;
import arcommon.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Java file which knows about comments, string and char constants and provides a correct reader through them.
 *
 */
public class JavaFile {

  public static boolean returnStringConstantsAsEmpty = false;

  public static boolean returnCharConstantsAsEmpty = false;

  public static boolean returnLineCommentsAsEmpty = false;

  public static boolean returnCommentBlocksAsEmpty = false;

  public String fileName;

  public String content;

  public int position = 0;

  private int lastPosition;

  public int lineNumber = 1;

  private int lastLineNumber;

  private int lastLineStart = 0;

  private int lastLastLineStart;

  public int globalNumberOfCurlyBrackets = 0;

  private int lastGlobalNumberOfCurlyBracket;
  
  private ArrayList curlyBracketPositions = new ArrayList();

  private ArrayList lastStatementEndPositionPerCurlyBrackets = new ArrayList();

  private int lastStatementEndPosition;

  private ArrayList lastCurlyBracketPositions = new ArrayList();

  private ArrayList lastLastStatementEndPositionPerCurlyBrackets = new ArrayList();

  private boolean internal = false;

  private char newlineFirstChar;

  private char newlineLastChar;

  private boolean atNewlineChar;

  private boolean lastAtNewlineChar;

  /**
   * Characters queued here are returned before any more content is read. add throws when all 5000
   * places are taken.
   */
  private ArrayBlockingQueue nextCharHackQueue = new ArrayBlockingQueue(5000);

  /**
   * Shares content and position but starts with empty bracket tracking and no file name.
   */
  private JavaFile(JavaFile source) {
    content = source.content;
    internal = true;
    position = source.position;
    lineNumber = source.lineNumber;
    newlineFirstChar = source.newlineFirstChar;
    newlineLastChar = source.newlineLastChar;
  }

  public JavaFile(String fileName) {
    this.fileName = fileName;
    content = FileUtil.readFile(fileName);
    // A single '\r' anywhere switches the whole file to <CR><LF> handling.
    final int pos0d = content.indexOf('\r');
    if (pos0d == -1) {
      // Only <LF> (UNIX format) is used
      newlineFirstChar = '\n';
      newlineLastChar = '\n';
    } else {
      // Usual format is <CR><LF>. Mixed format also allowed.
      newlineFirstChar = '\r';
      newlineLastChar = '\n';
    }
  }

  /**
   * Accepts a match only if no identifier character or '.' precedes it, so "Foo" is not found
   * inside "MyFoo" or "x.Foo". This reader does not move.
   */
  public int indexOfNoMoveNonAlfaBefore(String s) {
    final JavaFile javaFile = new JavaFile(this);
    while (true) {
      final int i = javaFile.indexOf(s);
      if (i == -1) {
        return i;
      }
      // At the start of the content there is no character before
      final char c = i > 0 ? content.charAt(i - 1) : ' ';
      if (Character.isJavaIdentifierPart(c) || c == '.') {
        javaFile.nextChar();
        // try again
      } else {
        return i; // It's OK
      }
    }
  }

  public int indexOfNoMove(String s) {
    final JavaFile javaFile = new JavaFile(this);
    return javaFile.indexOf(s);
  }

  /**
   * Moves the reader so that position equals the match, stepping with nextChar so comments,
   * strings and char constants are skipped. If the last step jumped over the match, the raw hit
   * lay inside one of them, so the search resumes after it. On -1 the position is unchanged.
   */
  public int indexOf(String s) {
    final int i = content.indexOf(s, position);
    if (i != -1) {
      while (position <= i) {
        nextChar();
      }
      stepBack();
      if (position != i) {
        nextChar();
        return indexOf(s);
      }
    }
    return i;
  }

  private char peekNext() {
    return content.charAt(position);
  }

  /**
   * Line counting is deferred: lineNumber grows when the character after a newline is read, so the
   * newline itself belongs to its own line. In <CR><LF> mode a '\r' not followed by '\n' still
   * ends a line, with a warning.
   */
  private char nextCharInternal() {
    if (atNewlineChar) {
      atNewlineChar = false;
      lastLineStart = position;
      lineNumber++;
    }
    final char c = peekNext();
    position++;
    boolean mismatch = false;
    if (newlineFirstChar != newlineLastChar && position < content.length()) {
      final char n = peekNext();
      if (c == newlineFirstChar && n != newlineLastChar) {
        mismatch = true;
        System.out.println("Incorrect newline at position " + position + " in line " + lineNumber + " of " + fileName
         + "\n" + toString());
      }
    }
    if (c == newlineLastChar || mismatch) {
      atNewlineChar = true;
    }
    return c;
  }

  public char nextChar() {
    if (!nextCharHackQueue.isEmpty()) {
      return ((Character) nextCharHackQueue.remove()).charValue();
    }
    // Snapshot for stepBack, which can undo exactly one nextChar. Characters taken from the queue
    // above move nothing and save nothing.
    lastPosition = position;
    lastLineNumber = lineNumber;
    lastAtNewlineChar = atNewlineChar;
    lastLastLineStart = lastLineStart;
    lastGlobalNumberOfCurlyBracket = globalNumberOfCurlyBrackets;
    lastCurlyBracketPositions.clear();
    lastCurlyBracketPositions.addAll(curlyBracketPositions);
    lastLastStatementEndPositionPerCurlyBrackets.clear();
    lastLastStatementEndPositionPerCurlyBrackets.addAll(lastStatementEndPositionPerCurlyBrackets);

    char c = nextCharInternal();
    // Only the outer reader counts brackets; copies made by the private constructor scan ahead
    // without changing the counts. Brackets inside strings, char constants and comments are
    // consumed through nextCharInternal and never counted.
    if (!internal) {
      if (c == '{') {
        globalNumberOfCurlyBrackets++;
        curlyBracketPositions.add(new Integer(position));
        // Pairs each open bracket with the end of the statement before it, so methodString can
        // recover the text leading up to that bracket.
        lastStatementEndPositionPerCurlyBrackets.add(new Integer(lastStatementEndPosition));
        if (globalNumberOfCurlyBrackets != curlyBracketPositions.size()) {
          throwHere("Internal error");
        }
      }
      if (c == '}') {
        if (globalNumberOfCurlyBrackets == 0) {
          throwHere("globalNumberOfCurlyBrackets == 0");
        }
        globalNumberOfCurlyBrackets--;
        curlyBracketPositions.remove(curlyBracketPositions.size() - 1);
        lastStatementEndPositionPerCurlyBrackets.remove(lastStatementEndPositionPerCurlyBrackets.size() - 1);
        if (globalNumberOfCurlyBrackets != curlyBracketPositions.size()) {
          throwHere("Internal error");
        }
      }
      if (c == ';' || c == '}') {
        lastStatementEndPosition = position;
      }
    }

    if (c == '"') {
      char prevc = c;
      while (true) {
        prevc = c;
        if (!hasNext()) {
          throwHere("!hasNext()");
        }
        c = nextCharInternal();
        // Handle the following escape sequence (blank means space character):
        // " xxxx \  \ \ \  2]\u005B\\[\u005B");
        if (prevc == '\\' && c == '\\') {
          // Check two separate backslashes from coincidental union "\\
          c = ' '; // Any character other than '\'
        }
        if (c == '\n' || c == '\r') {
          throwHere("c == '\n' || c == '\r'");
        }
        if (prevc != '\\' && c == '"') {
          break;
        }
      }

      // Returns the closing quote now and queues another, so the constant reads as "".
      if (returnStringConstantsAsEmpty) {
        nextCharHackQueue.add(new Character('"'));
        return c;
      }

      if (!hasNext()) {
        throwHere("!hasNext()");
      }
      // The whole constant is skipped; the character after it is read like any other, so a ';' or
      // '}' right after the constant is counted.
      return nextChar(); // Simple hack
    }
    if (c == '\'') {
      if (returnCharConstantsAsEmpty) {
        nextCharHackQueue.add(new Character('\''));
      }
      // char constant is: '_' or '\u005B'
      if (nextCharInternal() == '\\') {
        if (nextCharInternal() == 'u') {
          for (int i = 0; i < 4; i++) {
            nextCharInternal();
          }
        }
      }
      if (nextCharInternal() != '\'') {
        throwHere("c != '''");
      }
      if (returnCharConstantsAsEmpty) {
        nextCharHackQueue.add(new Character('\''));
      }
      return nextChar(); // Simple hack
    }

    if (!hasNext()) {
      return c;
    }
    final char n = peekNext();
    if (c == '/' && (n == '*' || n == '/')) {
      if (n == '/') {
        while (true) {
          // Stops before the newline so it is returned next and line counting continues. A line
          // that ends with <LF> alone ends the comment in a mixed file too.
          if (!hasNext() || peekNext() == newlineFirstChar || peekNext() == newlineLastChar) {
            break;
          }
          nextCharInternal();
        }
        if (!hasNext()) {
          return newlineFirstChar;
        }
        // Returns one '/' and queues another, so the comment reads as "//".
        if (returnLineCommentsAsEmpty) {
          nextCharHackQueue.add(new Character('/'));
          return '/';
        }
      } else {
        if (returnCommentBlocksAsEmpty) {
         nextCharHackQueue.add(new Character('/'));
         nextCharHackQueue.add(new Character('*'));
        }
        // The opening '*' is taken here, so that it cannot close the comment as in "/*/".
        nextCharInternal();
        while (true) {
          if (!hasNext()) {
            throwHere("!hasNext()");
          }
          final char c0 = c;
          c = nextCharInternal();
          // Newlines are kept so a blanked block comment still spans the same lines.
          if (returnCommentBlocksAsEmpty && (c == '\n' || c == '\r')) {
            nextCharHackQueue.add(new Character(c));
          }
          if (c0 == '*' && c == '/') {
            break;
          }
        }
        if (returnCommentBlocksAsEmpty) {
          nextCharHackQueue.add(new Character('*'));
          nextCharHackQueue.add(new Character('/'));
        }
      }
      return nextChar(); // Simple hack
    }
    return c;
  }

  public void stepBack() {
    if (lastPosition == -1) {
      throwHere("lastPosition == -1");
    }
    position = lastPosition;
    lineNumber = lastLineNumber;
    atNewlineChar = lastAtNewlineChar;
    lastLineStart = lastLastLineStart;
    globalNumberOfCurlyBrackets = lastGlobalNumberOfCurlyBracket;
    curlyBracketPositions.clear();
    curlyBracketPositions.addAll(lastCurlyBracketPositions);
    lastStatementEndPositionPerCurlyBrackets.clear();
    lastStatementEndPositionPerCurlyBrackets.addAll(lastLastStatementEndPositionPerCurlyBrackets);
    lastPosition = -1;
  }

  /**
   * Reaching the end with brackets still open throws, so an unbalanced file fails here.
   */
  public boolean hasNext() {
    final boolean result = position < content.length();
    if (!result) {
      if (globalNumberOfCurlyBrackets != 0) {
        throwHere("!result && globalNumberOfCurlyBrackets != 0   "
         + globalNumberOfCurlyBrackets);
      }
    }
    return result;
  }

  /**
   * method is a 1-based nesting depth. The text runs from the last ';' or '}' before that bracket
   * up to and including it, e.g. "int x; void m() {" gives "void m() {". Returns null if fewer
   * brackets are open.
   */
  public String methodString(int method) {
    if (method - 1 >= curlyBracketPositions.size()) {
      return null;
    }
    final int beg = ((Integer) lastStatementEndPositionPerCurlyBrackets.get(method - 1))
     .intValue();
    final int end = ((Integer) curlyBracketPositions.get(method - 1)).intValue();
    final JavaFile file = new JavaFile(this);
    file.position = beg;
    String s = "";
    while (file.position < end) {
      s += file.nextChar();
    }
    return s.trim();
  }

  public String currentLine() {
    final int i = content.indexOf('\n', position - 1);
    final int j = content.indexOf('\r', position - 1);
    if (i == -1 && j == -1) {
      return content.substring(lastLineStart);
    }
    final int i2 = i == -1 ? Integer.MAX_VALUE : i;
    final int j2 = j == -1 ? Integer.MAX_VALUE : j;
    return content.substring(lastLineStart, Math.min(i2, j2));
  }

  public int getGlobalNumberOfCurlyBrackets() {
    return globalNumberOfCurlyBrackets;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  public boolean getAtNewlineChar() {
    return atNewlineChar;
  }

  /**
   * Throws a RuntimeException with some additional information.
   */
  public void throwHere(String s) {
    throw new RuntimeException(s + " i " + lineNumber + ": \""
     + currentLine() + "\"\n" + this + "\n" + "File: " + fileName);
  }

  public String toString() {
    // Column of the caret under the current line; tabs become spaces so it lines up.
    final int pos = position - lastLineStart - 1;
    return lineNumber + ":\n" + currentLine().replace('\t', ' ') + "\n"
     + (pos < 0 ? "" : StringUtil.stringWithNumberOfChar(pos, ' ') + '^');
  }

}
