/*
 * Turns a literal's source text into a constant value. The token's literalToken picks the parser:
 * integral text goes through parseIntegral, floating and boolean text through the standard valueOf
 * methods, and quoted text through unescape once its quotes are cut off.
 */
package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.scanner.LexerLiteral;

public class LiteralExpr extends Expr
{
  /**
   * The scanned token of this literal; cloneSelf gives the copy the same object.
   */
  public LexerLiteral literal;


  /**
   * The literal's value read from its text; null for null and for a malformed literal.
   */
  @Override
  public Object getConstantValue()
  {
    String text = getText();
    int length = text.length();
    try
    {
      switch (literal.literalToken)
      {
        case 8:
          // The long is narrowed to int, so "2147483648" becomes -2147483648 here.
          return (int)parseIntegral(text);
        case 9:
          // Drops the last character, the suffix, so "10L" parses "10" to 10.
          return parseIntegral(text.substring(0, length - 1));
        case 10:
          // Underscores go first, since valueOf rejects them but accepts an f or d suffix.
          return Float.valueOf(text.replace("_", ""));
        case 11:
          return Double.valueOf(text.replace("_", ""));
        case 12:
          return Boolean.valueOf(text);
        case 13:
          String value = unescape(text.substring(1, length - 1));
          // A body that unescapes to anything other than one char gives null.
          return (value.length() == 1) ? value.charAt(0) : null;
        case 14:
          return unescape(text.substring(1, length - 1));
        default:
          return null;
      }
    }
    catch (RuntimeException malformed)
    {
      return null;
    }
  }

  /**
   * A decimal, hex (0x), binary (0b) or octal (leading 0) literal without its suffix; a value
   * beyond the type's range wraps, so -2147483648 and -9223372036854775808L come out right.
   */
  private static long parseIntegral(String text)
  {
    // Lowercasing lets the prefix checks match 0X and 0B as well.
    String digits = text.replace("_", "").toLowerCase();
    if (digits.startsWith("0x"))
    {
      return Long.parseUnsignedLong(digits.substring(2), 16);
    }
    if (digits.startsWith("0b"))
    {
      return Long.parseUnsignedLong(digits.substring(2), 2);
    }
    // Checked after hex and binary so their prefixes aren't read as octal; a lone "0" stays
    // decimal, and "017" gives 15.
    if (digits.length() > 1 && digits.charAt(0) == '0')
    {
      return Long.parseUnsignedLong(digits.substring(1), 8);
    }
    return Long.parseUnsignedLong(digits);
  }

  /**
   * The characters of a char or String literal's body, escape sequences (octal and unicode ones
   * included) replaced.
   */
  private static String unescape(String body)
  {
    StringBuilder value = new StringBuilder(body.length());
    for (int i = 0; i < body.length(); i++)
    {
      char c = body.charAt(i);
      if (c != '\\' || i + 1 == body.length())
      {
        value.append(c);
        continue;
      }
      c = body.charAt(++i);
      switch (c)
      {
        case 'b':
          value.append('\b');
          break;
        case 't':
          value.append('\t');
          break;
        case 'n':
          value.append('\n');
          break;
        case 'f':
          value.append('\f');
          break;
        case 'r':
          value.append('\r');
          break;
        case 's':
          value.append(' ');
          break;
        case 'u':
          // A unicode escape may repeat its u, and i += 3 leaves i on the last of the four hex
          // digits for the loop's increment.
          while (body.charAt(i) == 'u')
          {
            i++;
          }
          value.append((char)Integer.parseInt(body.substring(i, i + 4), 16));
          i += 3;
          break;
        default:
          if ('0' <= c && c <= '7')
          {
            int end = i + 1;
            // An octal escape starting 0-3 takes up to three digits, otherwise two, so "\377" is
            // 255 and "\477" is "\47" then '7'.
            int max = (c <= '3') ? i + 3 : i + 2;
            while (end < max && end < body.length() && '0' <= body.charAt(end) && body.charAt(end) <= '7')
            {
              end++;
            }
            value.append((char)Integer.parseInt(body.substring(i, end), 8));
            i = end - 1;
          }
          else
          {
            value.append(c);
          }
      }
    }
    return value.toString();
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    LiteralExpr sym = (LiteralExpr)super.cloneSelf(targetFile);
    sym.literal = literal;
    return sym;
  }
}
