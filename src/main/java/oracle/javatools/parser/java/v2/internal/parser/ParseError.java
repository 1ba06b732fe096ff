package oracle.javatools.parser.java.v2.internal.parser;

import oracle.javatools.parser.java.v2.JavaErrors;
import oracle.javatools.parser.java.v2.internal.InternalUtilities;
import oracle.javatools.parser.java.v2.model.SourceError;

/**
 * A scan, parse or compile error of a file: its JavaErrors code, the offsets of the text it is
 * about and its message, the code's text with {0} and {1} replaced by the arguments.
 */
public class ParseError implements SourceError {
  private final int errorCode;
  private final int startOffset;
  private final int endOffset;
  private final String message;

  public ParseError(int errorCode, int startOffset, int endOffset, String... args) {
    this.errorCode = errorCode;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    // The code is shifted by ERROR_base to index the word table, so a code below ERROR_base or
    // past the table's end throws ArrayIndexOutOfBoundsException.
    String text = JavaErrors.ERROR_words[errorCode - JavaErrors.ERROR_base];
    // Arguments fill their placeholders by position, so args[0] replaces every {0}. A placeholder
    // with no argument stays as written, and a null argument makes replace throw.
    for (int i = 0; i < args.length; i++) {
      text = text.replace("{" + i + "}", args[i]);
    }
    message = text;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public int getErrorSeverity() {
    return InternalUtilities.error2severity(errorCode);
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  public String getErrorMessage() {
    return message;
  }

  public String toString() {
    return message;
  }
}
