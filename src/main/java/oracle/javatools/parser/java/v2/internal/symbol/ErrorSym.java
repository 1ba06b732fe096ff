package oracle.javatools.parser.java.v2.internal.symbol;

/**
 * Tokens the parser skipped while recovering from a syntax error (kind 8).
 */
public class ErrorSym extends PartSym
{
}
