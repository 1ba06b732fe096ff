/*
 * Supplies German text for CSS parser messages through the standard ResourceBundle lookup, keyed
 * by the strings in the contents table. ResourceBundle.getBundle selects this class for a German
 * locale and calls getContents once to build its lookup map; getString or getObject then return
 * the German text for a key. The public String constants repeat each key so callers can name a key
 * without writing a literal, so each constant's value must match a key in contents character for
 * character. Several texts carry {0} or {1} placeholders that the caller fills with the offending
 * token, property or character.
 */
package oracle.javatools.parser.css;

import java.util.ListResourceBundle;

/**
 * Contains all message translations for CSS related messages in German.
 */
public class CSSBundle_de extends ListResourceBundle  {
   
  /**
   * Returns the shared static table itself rather than a copy; ListResourceBundle reads it into
   * its own lookup map on first use and answers every later lookup from that map.
   */
  public Object[][] getContents() {
    // While that map is built, ListResourceBundle throws NullPointerException on any row with a
    // null key or value, and when a key appears twice the later row's text wins.
    return contents;
  }

  //@formatter:off
  static final Object[][] contents = 
  {
    {"NAME","Name"},
    {"IDENTIFIER","Identifier"},
    {"HEX","Hex"},
    {"URI_CHAR","URI-Zeichen"},
    {"DIGIT","Ziffer"},
    // message strings
    {"MSG_FATAL_ERROR", "Abbruchfehler"},
    {"MSG_ERROR","Fehler"},
    {"MSG_WARNING","Warnung"},
    {"MSG_ILLEGAL_IDENT", "Ungültiger Bezeichner {0}" },
    {"MSG_ILLEGAL_VALUE_FOR_PROPERTY", "Ungültiger Wert für Eigenschaft: {0}"},
    {"MSG_ILLEGAL_KEYWORD_FOR_PROPERTY", "Ungültiger Schlüsselwortwert: {0} für Eigenschaft: {1}"},
    {"MSG_ILLEGAL_PRIMITIVE_FOR_PROPERTY", "Ungültiger primitiver Wert: {0} für Eigenschaft: {1}"},
    {"MSG_EXPECTED_INSTEAD", "Erwartet wird \"{0}\" anstelle von \"{1}\""},
    {"MSG_UNEXPECTED","Unerwarteter {0}"},
    {"MSG_EXPECTED","Erwarteter {0}"},
    {"MSG_UNEXPECTED_AFTER", "Unerwartetes \"{0}\" nach \"{1}\""},            
    {"MSG_EXPECTED_COUNTER_FUN","Erwartete Counter-Funktion" },
    {"MSG_EXPECTED_COUNTER_NAME","Erwarteter Counter-Name" },
    {"MSG_EXPECTED_IDENT","Erwarteter Identifier" },
    {"MSG_UNEXPECTED_TOKEN","Unerwartetes Token: {0}" },
    {"MSG_UNEXPECTED_IDENT","Unerwarteter Identifier: \"{0}\""},
    {"MSG_UNEXPECTED_TOKEN_AFTER","Unerwartetes Token nach \"{0}\"" },
    {"MSG_EXPECTED_MORE_ARGS","Mehr Argumente erwartet"},
    {"MSG_EXPECTED_STRING","Erwarteter Zeichenfolgenwert"},
    {"MSG_EXPECTED_STRING_OR","Zeichenfolgenwert oder \"{0}\" erwartet"},
    {"MSG_ILLEGAL_KEYWORD", "Ungültiges Schlüsselwort: \"{0}\""},
    {"MSG_NOT_A_KEYWORD", "Identifier \"{0}\" ist kein Schlüsselwort"},
    {"MSG_INVALID_CONTENT","Ungültiger Inhalt"},
    {"MSG_DUPLICATE_PSEUDO_ELEMENT","Doppeltes Pseudoelement"},
    {"MSG_UNKNOWN_PSEUDO_FUN","Unbekannte Pseudofunktion"},
    {"MSG_UNEXPECTED_EOF","Unerwartetes Ende der Datei"},
    {"MSG_EXPECTED_EOF","Erwartetes Ende der Datei"},             
    {"MSG_ILLEGAL_ENCODING", "Ungültige Zeichencodierung: \"{0}\""},
    {"MSG_ILLEGAL_NUMBER_FORMAT", "Ungültiges Nummernformat"},
    {"MSG_CAN_NOT_OPEN", "Stylesheet-Datei {0} konnte nicht geöffnet werden"},
    {"MSG_UNKNOWN_PROPERTY", "Unbekannte Eigenschaft \"{0}\""},
    {"MSG_EXPECTED_STRING_URI","Zeichenfolge oder URI-Wert wird erwartet"},
    {"MSG_EXPECTING_INSTEAD_OF_CHAR", "Unerwartetes Zeichen, erwartet wird {0}"},
    {"MSG_AN_UNEXPECTED_CHAR", "Unerwartetes Zeichen"},
    {"MSG_UNEXPECTED_CHAR","Unerwartetes Zeichen {0}"},
    {"MSG_EXPECTING_INSTEAD_OF_THE_CHAR","Unerwartetes Zeichen {0}, erwartet wird {1}"},
    {"MSG_UNKNOWN_PSEUDO_CLASS","Unbekannte Pseudoklasse: {0}"},
    {"MSG_UNKNOWN_PSEUDO_ELEMENT","Unbekanntes Pseudoelement: {0}"},
    {"MSG_UNKNOWN_FUNCTION","Unbekannte Funktion: \"{0}\""},
    {"MSG_AT_RULE_AS_FIRST_STATEMENT", "{0} At-Rule als allererste Anweisung"},     
    {"MSG_AT_RULE_BEFORE_ALL_RULE_SETS", "{0} At-Rule vor allen Regelgruppen"},     
    {"MSG_PSEUDO_ELEMENT_AFTER_SELECTOR", "Pseudoelemente dürfen nur nach dem Subject des Selectors angezeigt werden"},     
    {"MSG_ILLEGAL_DESCENDANT_SELECTOR", "Illegaler Nachfolge-Selector-Typ"},
    {"MSG_NOT_IMPLEMENTED_CSS2", "Nicht in CSS2 implementiert"},
    {"MSG_NOT_SUPPORTED_FEATURE","Nicht unterstützte Funktion"},
    {"MSG_NOT_SUPPORTED_CSS1", "Wird in CSS1 nicht unterstützt: {0}"},
    {"MSG_SYNTAX_ERROR","Syntaxfehler"},
    {"MSG_UNKNOWN_ERROR","Unbekannter Fehler"},
    {"MSG_ILLEGAL_DESCENDANT_SELECTOR2", "Ungültiger Nachfolge-Selector 2-Typ" },
    {"MSG_ILLEGAL_OPERATOR_FOR_FUNCTION", "Unzulässiger Operator für Funktion"},
    {"MSG_UNSIGNED_INTEGER_EXPECTED", "Ganzzahl ohne Vorzeichen erwartet"}
  };
  //@formatter:on
  public static final String NAME = "NAME";
  /**
   * Like NAME above, each constant equals its own key string, and the compiler does not check
   * this; a typo only surfaces at run time as a MissingResourceException from getString when
   * neither this bundle nor a parent bundle has the key.
   */
  public static final String IDENTIFIER = "IDENTIFIER";
  public static final String HEX = "HEX";
  public static final String URI_CHAR = "URI_CHAR";
  public static final String DIGIT = "DIGIT";
  /**
   * Keys from here on are message texts; this one and the next two are plain severity labels with
   * no placeholders.
   */
  public static final String MSG_FATAL_ERROR = "MSG_FATAL_ERROR";
  public static final String MSG_ERROR = "MSG_ERROR";
  public static final String MSG_WARNING = "MSG_WARNING";
  /**
   * The text for this key has a single placeholder, {0}, for the rejected identifier.
   */
  public static final String MSG_ILLEGAL_IDENT = "MSG_ILLEGAL_IDENT";
  public static final String MSG_ILLEGAL_VALUE_FOR_PROPERTY = "MSG_ILLEGAL_VALUE_FOR_PROPERTY";
  /**
   * Takes two arguments in order: {0} is the keyword and {1} the property name, so swapping them
   * produces a misleading sentence.
   */
  public static final String MSG_ILLEGAL_KEYWORD_FOR_PROPERTY = "MSG_ILLEGAL_KEYWORD_FOR_PROPERTY";
  public static final String MSG_ILLEGAL_PRIMITIVE_FOR_PROPERTY = "MSG_ILLEGAL_PRIMITIVE_FOR_PROPERTY";
  /**
   * {0} is the expected text and {1} the text actually found, and the message shows both in
   * quotes.
   */
  public static final String MSG_EXPECTED_INSTEAD = "MSG_EXPECTED_INSTEAD";
  public static final String MSG_UNEXPECTED = "MSG_UNEXPECTED";
  public static final String MSG_EXPECTED = "MSG_EXPECTED";
  /**
   * {0} is the unexpected text and {1} the text it followed.
   */
  public static final String MSG_UNEXPECTED_AFTER = "MSG_UNEXPECTED_AFTER";
  public static final String MSG_EXPECTED_COUNTER_FUN = "MSG_EXPECTED_COUNTER_FUN";
  public static final String MSG_EXPECTED_COUNTER_NAME = "MSG_EXPECTED_COUNTER_NAME";
  public static final String MSG_EXPECTED_IDENT = "MSG_EXPECTED_IDENT";
  public static final String MSG_UNEXPECTED_TOKEN = "MSG_UNEXPECTED_TOKEN";
  public static final String MSG_UNEXPECTED_IDENT = "MSG_UNEXPECTED_IDENT";
  public static final String MSG_UNEXPECTED_TOKEN_AFTER = "MSG_UNEXPECTED_TOKEN_AFTER";
  public static final String MSG_EXPECTED_MORE_ARGS = "MSG_EXPECTED_MORE_ARGS";
  public static final String MSG_EXPECTED_STRING = "MSG_EXPECTED_STRING";
  public static final String MSG_EXPECTED_STRING_OR = "MSG_EXPECTED_STRING_OR";
  public static final String MSG_ILLEGAL_KEYWORD = "MSG_ILLEGAL_KEYWORD";
  public static final String MSG_NOT_A_KEYWORD = "MSG_NOT_A_KEYWORD";
  public static final String MSG_INVALID_CONTENT = "MSG_INVALID_CONTENT";
  public static final String MSG_DUPLICATE_PSEUDO_ELEMENT = "MSG_DUPLICATE_PSEUDO_ELEMENT";
  public static final String MSG_UNKNOWN_PSEUDO_FUN = "MSG_UNKNOWN_PSEUDO_FUN";
  /**
   * Paired with MSG_EXPECTED_EOF. This key reports input that ends too early, while that key
   * reports input that continues where the end was expected.
   */
  public static final String MSG_UNEXPECTED_EOF = "MSG_UNEXPECTED_EOF";
  public static final String MSG_EXPECTED_EOF = "MSG_EXPECTED_EOF";
  public static final String MSG_ILLEGAL_ENCODING = "MSG_ILLEGAL_ENCODING";
  public static final String MSG_ILLEGAL_NUMBER_FORMAT = "MSG_ILLEGAL_NUMBER_FORMAT";
  public static final String MSG_CAN_NOT_OPEN = "MSG_CAN_NOT_OPEN";
  public static final String MSG_UNKNOWN_PROPERTY = "MSG_UNKNOWN_PROPERTY";
  public static final String MSG_EXPECTED_STRING_URI = "MSG_EXPECTED_STRING_URI";
  /**
   * The character keys differ in their arguments. This one takes only the expected character as
   * {0}, MSG_AN_UNEXPECTED_CHAR takes none, MSG_UNEXPECTED_CHAR takes the character found, and
   * MSG_EXPECTING_INSTEAD_OF_THE_CHAR takes the found character as {0} and the expected one as
   * {1}.
   */
  public static final String MSG_EXPECTING_INSTEAD_OF_CHAR = "MSG_EXPECTING_INSTEAD_OF_CHAR";
  public static final String MSG_AN_UNEXPECTED_CHAR = "MSG_AN_UNEXPECTED_CHAR";
  public static final String MSG_UNEXPECTED_CHAR = "MSG_UNEXPECTED_CHAR";
  public static final String MSG_EXPECTING_INSTEAD_OF_THE_CHAR = "MSG_EXPECTING_INSTEAD_OF_THE_CHAR";
  public static final String MSG_UNKNOWN_PSEUDO_CLASS = "MSG_UNKNOWN_PSEUDO_CLASS";
  public static final String MSG_UNKNOWN_PSEUDO_ELEMENT = "MSG_UNKNOWN_PSEUDO_ELEMENT";
  public static final String MSG_UNKNOWN_FUNCTION = "MSG_UNKNOWN_FUNCTION";
  /**
   * Here {0} names the at-rule and opens the sentence, and the same holds for the next key.
   */
  public static final String MSG_AT_RULE_AS_FIRST_STATEMENT = "MSG_AT_RULE_AS_FIRST_STATEMENT";
  public static final String MSG_AT_RULE_BEFORE_ALL_RULE_SETS = "MSG_AT_RULE_BEFORE_ALL_RULE_SETS";
  public static final String MSG_PSEUDO_ELEMENT_AFTER_SELECTOR = "MSG_PSEUDO_ELEMENT_AFTER_SELECTOR";
  public static final String MSG_ILLEGAL_DESCENDANT_SELECTOR = "MSG_ILLEGAL_DESCENDANT_SELECTOR";
  public static final String MSG_NOT_IMPLEMENTED_CSS2 = "MSG_NOT_IMPLEMENTED_CSS2";
  public static final String MSG_NOT_SUPPORTED_FEATURE = "MSG_NOT_SUPPORTED_FEATURE";
  /**
   * {0} names the construct that CSS1 does not support.
   */
  public static final String MSG_NOT_SUPPORTED_CSS1 = "MSG_NOT_SUPPORTED_CSS1";
  public static final String MSG_SYNTAX_ERROR = "MSG_SYNTAX_ERROR";
  public static final String MSG_UNKNOWN_ERROR = "MSG_UNKNOWN_ERROR";
  public static final String MSG_ILLEGAL_DESCENDANT_SELECTOR2 = "MSG_ILLEGAL_DESCENDANT_SELECTOR2";
  public static final String MSG_ILLEGAL_OPERATOR_FOR_FUNCTION = "MSG_ILLEGAL_OPERATOR_FOR_FUNCTION";
  /**
   * This is the last key. Adding a message means adding a row to contents and, for callers that
   * use constants, a constant here with the identical string.
   */
  public static final String MSG_UNSIGNED_INTEGER_EXPECTED = "MSG_UNSIGNED_INTEGER_EXPECTED";
}
