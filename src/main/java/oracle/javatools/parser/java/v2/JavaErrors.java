package oracle.javatools.parser.java.v2;

/**
 * Error codes, severities, categories and message tables for the Java parser. Codes are short
 * values from 1 up to ERROR_max - 1, and they double as offsets into the parallel ERROR_keys and
 * ERROR_words arrays after subtracting ERROR_base.
 */
public interface JavaErrors
{
  /**
   * Severities rise from 0 to 5, so a caller can filter with a plain comparison, for example
   * severity >= SEVERITY_WARNING keeps warnings, errors and fatal problems.
   */
  public static final int SEVERITY_ZERO = 0;

  public static final int SEVERITY_NOTE = 1;

  public static final int SEVERITY_LINT = 2;

  public static final int SEVERITY_WARNING = 3;

  /**
   * Note that ERROR_SCAN_base is 4 as well, but the two constants belong to unrelated sets: this
   * is a severity, that is an error code.
   */
  public static final int SEVERITY_ERROR = 4;

  public static final int SEVERITY_FATAL = 5;

  /**
   * Category values are bit flags (1, 2, 4) so that several categories can be combined with
   * bitwise OR and tested with AND; ERROR_CATEGORY_ALL sets the low sixteen bits and so matches
   * every category. A new category must take the next unused power of two, 8.
   */
  public static final int ERROR_CATEGORY_unclassified = 0;

  public static final int ERROR_CATEGORY_SCAN = 1;

  public static final int ERROR_CATEGORY_PARSE = 2;

  public static final int ERROR_CATEGORY_COMPILE = 4;

  /**
   * Wider than any combination of the defined flags, so it keeps matching if more category bits
   * are added below bit 16.
   */
  public static final int ERROR_CATEGORY_ALL = 0xFFFF;

  /** No error*/
  public static final short ERROR_none = 0;

  /** An unknown error.*/
  public static final short ERROR_UNKNOWN = 1;

  /** An internal error.*/
  public static final short ERROR_INTERNAL = 2;

  /** Not implemented yet.*/
  public static final short ERROR_NOT_IMPLEMENTED_YET = 3;

  /** The expression is not a valid number format.*/
  public static final short ERROR_NUMBER_FORMAT = 4;

  /** Numeric overflow--number is too large to represent.*/
  public static final short ERROR_NUMERIC_OVERFLOW = 5;

  /** Numeric underflow--number is too small to represent.*/
  public static final short ERROR_NUMERIC_UNDERFLOW = 6;

  /** Generic scanner error.*/
  public static final short ERROR_SCAN_GENERIC = 7;

  /** Invalid string literal.*/
  public static final short ERROR_INVALID_STRING_LITERAL = 8;

  /** Invalid character literal: empty.*/
  public static final short ERROR_EMPTY_CHAR_LITERAL = 9;

  /** Invalid character literal.*/
  public static final short ERROR_INVALID_CHAR_LITERAL = 10;

  /** Invalid escape sequence.*/
  public static final short ERROR_INVALID_ESCAPE_SEQUENCE = 11;

  /** Constructor must be named the same as a class.*/
  public static final short ERROR_CONSTRUCTOR_NAME = 12;

  /** Empty expression.*/
  public static final short ERROR_EMPTY_EXPRESSION = 13;

  /** Expecting {0}.*/
  public static final short ERROR_EXPECTING_ONE = 14;

  /** Expecting {0} or {1}.*/
  public static final short ERROR_EXPECTING_TWO = 15;

  /** {0} does not allow 'extends'.*/
  public static final short ERROR_EXTENDS_NOT_ALLOWED = 16;

  /** Classes may only extend one class.*/
  public static final short ERROR_EXTENDS_TOO_MANY = 17;

  /** May only label blocks and looping statements.*/
  public static final short ERROR_ILLEGAL_LABEL = 18;

  /** Illegal start of expression.*/
  public static final short ERROR_ILLEGAL_START_OF_EXPR = 19;

  /** {0} does not allow 'implements'.*/
  public static final short ERROR_IMPLEMENTS_NOT_ALLOWED = 20;

  /** 'catch' without a 'try'.*/
  public static final short ERROR_LONE_CATCH = 21;

  /** 'else' without an 'if'.*/
  public static final short ERROR_LONE_ELSE = 22;

  /** 'finally' without a 'try'.*/
  public static final short ERROR_LONE_FINALLY = 23;

  /** 'try' with neither 'catch' nor 'finally'.*/
  public static final short ERROR_LONE_TRY = 24;

  /** Missing conditional expression.*/
  public static final short ERROR_MISSING_CONDITION = 25;

  /** Modifier was repeated.*/
  public static final short ERROR_MODIFIER_REPEATED = 26;

  /** Generic parser error.*/
  public static final short ERROR_PARSE_GENERIC = 27;

  /** Requires block.*/
  public static final short ERROR_REQUIRE_BLOCK = 28;

  /** Unexpected token {0}.*/
  public static final short ERROR_UNEXPECTED = 29;

  /** Method has the same name as the enclosing class.*/
  public static final short WARNING_METHOD_NAME = 30;

  /** 'assert' used as an identifier.*/
  public static final short ERROR_ASSERT_IDENTIFIER = 31;

  /** 'assert' used as an identifier.*/
  public static final short WARNING_ASSERT_IDENTIFIER = 32;

  /** May only annotate declarations.*/
  public static final short ERROR_ILLEGAL_ANNOTATION = 33;

  /** Variable arguments only allowed on the last parameter.*/
  public static final short ERROR_ILLEGAL_VARARGS = 34;

  /** Only annotation types may have default method return values.*/
  public static final short ERROR_ILLEGAL_DEFAULT = 35;

  /** Type parameters are not allowed here.*/
  public static final short ERROR_ILLEGAL_TYPE_PARAMETERS = 36;

  /** Expecting a type.*/
  public static final short ERROR_EXPECTING_TYPE = 37;

  /** Cannot instantiate abstract class.*/
  public static final short ERROR_ABSTRACT_CLASS = 38;

  /** Ambiguous import.*/
  public static final short ERROR_AMBIGUOUS_IMPORT = 39;

  /** Ambiguous reference.*/
  public static final short ERROR_AMBIGUOUS_REF = 40;

  /** Compilation cancelled.*/
  public static final short ERROR_CANCELLED = 41;

  /** Cannot assign value of type {0} to variable of type {1}.*/
  public static final short ERROR_CANT_ASSIGN = 42;

  /** Classes may not extend an enumeration type.*/
  public static final short ERROR_CANT_EXTEND_ENUM = 43;

  /** Cannot extend or override a final declaration.*/
  public static final short ERROR_CANT_EXTEND_FINAL = 44;

  /** Classes may not extend an interface type.*/
  public static final short ERROR_CANT_EXTEND_INTERFACE = 45;

  /** Interface may not extend a non-interface type.*/
  public static final short ERROR_CANT_IMPLEMENT_CLASS = 46;

  /** Cannot cast value of type {0} to variable of type {1}.*/
  public static final short ERROR_CANT_TYPECAST = 47;

  /** Exception {0} must be caught or declared to be thrown.*/
  public static final short ERROR_CHECK_EXCEPTION = 48;

  /** Class circularity error.*/
  public static final short ERROR_CLASS_CIRCULARITY = 49;

  /** Generic compiler error.*/
  public static final short ERROR_COMPILE_GENERIC = 50;

  /** Duplicate definition of {0}.*/
  public static final short ERROR_DUPLICATE = 51;

  /** Illegal forward reference.*/
  public static final short ERROR_FORWARD_REFERENCE = 52;

  /** Import {0} not found.*/
  public static final short ERROR_IMPORT_NOT_FOUND = 53;

  /** Not a valid expression statement.*/
  public static final short ERROR_INVALID_EXPR_STMT = 54;

  /** Invalid identifier/name.*/
  public static final short ERROR_INVALID_NAME = 55;

  /** Operation not allowed on {0}.*/
  public static final short ERROR_INVALID_OPERATION = 56;

  /** Cannot extend or implement type {0}.*/
  public static final short ERROR_INVALID_SUPERTYPE = 57;

  /** Type or field {0} not found in {1}.*/
  public static final short ERROR_MEMBER_NOT_FOUND = 58;

  /** Method {0} not found in {1}.*/
  public static final short ERROR_METHOD_NOT_FOUND = 59;

  /** May not use single-element syntax with multiple elements.*/
  @Deprecated( )
  public static final short ERROR_MULTIPLE_COMPONENTS = 60;

  /** Name {0} not found.*/
  public static final short ERROR_NAME_NOT_FOUND = 61;

  /** Access not allowed to {0}.*/
  public static final short ERROR_NOT_ACCESSIBLE = 62;

  /** {0} is not an annotation type.*/
  public static final short ERROR_NOT_ANNOTATION_TYPE = 63;

  /** {0} is not assignable.*/
  public static final short ERROR_NOT_ASSIGNABLE = 64;

  /** {0} is not a generic type.*/
  public static final short ERROR_NOT_GENERIC_TYPE = 65;

  /** {0} is not a subtype of java/lang/Throwable.*/
  public static final short ERROR_NOT_THROWABLE = 66;

  /** Access to {0} not allowed from static context.*/
  public static final short ERROR_ONLY_STATIC_ACCESS = 67;

  /** {0} is not an array type.*/
  public static final short ERROR_REQUIRE_ARRAY = 68;

  /** {0} is not a final variable, cannot be accessed from an inner class.*/
  public static final short ERROR_REQUIRE_FINAL = 69;

  /** A non-null reference object is required here.*/
  public static final short ERROR_REQUIRE_OBJECT = 70;

  /** Requires an enclosing instance of {0}.*/
  public static final short ERROR_REQUIRE_OUTER_CLASS = 71;

  /** Could not match type arguments on {0}.*/
  public static final short ERROR_TYPE_ARGUMENT_MISMATCH = 72;

  /** A type reference is not allowed here.*/
  public static final short ERROR_TYPE_NOT_ALLOWED = 73;

  /** Type {0} not found.*/
  public static final short ERROR_TYPE_NOT_FOUND = 74;

  /** Cannot return a value from a void method.*/
  public static final short ERROR_VOID_RETURN = 75;

  /** Import unused.*/
  public static final short WARNING_IMPORT_UNUSED = 76;

  /** Doc reference {0} not found.*/
  public static final short WARNING_DOC_REFERENCE_NOT_FOUND = 77;

  /** Doc reference {0} is ambiguous.*/
  public static final short WARNING_AMBIGUOUS_DOC_REFERENCE = 78;

  /** Missing method body, or declare as abstract.*/
  public static final short ERROR_MISSING_METHOD_BODY = 79;

  /** Invalid identifier/name.*/
  public static final short WARNING_INVALID_NAME = 80;

  /** Break outside switch or loop.*/
  public static final short ERROR_BREAK_OUTSIDE_SWITCH_OR_LOOP = 81;

  /** Continue outside of loop.*/
  public static final short ERROR_CONTINUE_OUTSIDE_OF_LOOP = 82;

  /** Missing case or default label.*/
  public static final short ERROR_MISSING_CASE_OR_DEFAULT_LABEL = 83;

  /** Type is not disjunctive.*/
  public static final short ERROR_TYPE_IS_NOT_DISJUNCTIVE = 84;

  /** Type does not implement java.lang.AutoCloseable.*/
  public static final short ERROR_TYPE_IS_NOT_AUTOCLOSEABLE = 85;

  /** Missing return.*/
  public static final short ERROR_MISSING_RETURN = 86;

  /** Finally clause cannot complete normally.*/
  public static final short WARNING_FINALLY_CANNOT_COMPLETE = 87;

  /** Final variable {0} might already have been assigned.*/
  public static final short ERROR_FINAL_ALREADY_ASSIGNED = 88;

  /** Variable {0} might not have been initialized.*/
  public static final short ERROR_VARIABLE_NOT_ASSIGNED = 89;

  /** Cannot assign to final variable {0}.*/
  public static final short ERROR_CANNOT_ASSIGN_FINAL = 90;

  /** Unreachable statement.*/
  public static final short ERROR_UNREACHABLE_STATEMENT = 91;

  /** Modifier {0} not allowed here.*/
  public static final short ERROR_MODIFIER_NOT_ALLOWED = 92;

  /** {0} is a generic type.*/
  public static final short ERROR_GENERIC_TYPE = 93;

  /** Call to super must be first statement in constructor.*/
  public static final short ERROR_SUPER_NOT_FIRST = 94;

  /** Call to this must be first statement in constructor.*/
  public static final short ERROR_THIS_NOT_FIRST = 95;

  /** Illegal use of diamond syntax.*/
  public static final short ERROR_ILLEGAL_DIAMOND = 96;

  /** Type does not implement java.lang.Iterable.*/
  public static final short ERROR_TYPE_IS_NOT_ITERABLE = 97;

  /** Cannot call abstract method {0} in {1}.*/
  public static final short ERROR_ABSTRACT_METHOD_CALL = 98;

  /** Expression needs compatible functional interface target.*/
  public static final short ERROR_TARGET_NOT_FUNCTIONAL_INTERFACE = 99;

  /** Expression is incompatible with the functional interface target.*/
  public static final short ERROR_INCOMPATIBLE_WITH_FUNCTIONAL_INTERFACE_TARGET =
    100;

  /** Cannot instantiate enums.*/
  public static final short ERROR_CANNOT_INSTANTIATE_ENUMS = 101;

  /** {0} is not a final or effectively final variable.*/
  public static final short ERROR_REQUIRE_FINAL_OR_EFFECTIVELY_FINAL = 102;

  /** Illegal override of {0}, incompatible visibilities.*/
  public static final short ERROR_ILLEGAL_METHOD_VISIBILITY_OVERRIDE = 103;

  /** Illegal override of {0}, incompatible return types.*/
  public static final short ERROR_ILLEGAL_METHOD_RETURN_TYPE_OVERRIDE = 104;

  /** Illegal override of {0}, incompatible throw types.*/
  public static final short ERROR_ILLEGAL_METHOD_THROW_TYPE_OVERRIDE = 105;

  /** Illegal @Override annotation.*/
  public static final short ERROR_ILLEGAL_OVERRIDE_ANNOTATION = 106;

  /** Missing annotation argument for element {0}.*/
  public static final short ERROR_MISSING_ANNOTATION_ARGUMENT = 107;

  /** Missing annotation element name.*/
  public static final short ERROR_MISSING_ANNOTATION_ELEMENT_NAME = 108;

  /** Cyclic annotation type reference {0}.*/
  public static final short ERROR_CYCLIC_ANNOTATION_TYPE_REFERENCE = 109;

  /** Annotation element name {0} not found.*/
  public static final short ERROR_ANNOTATION_ELEMENT_NAME_NOT_FOUND = 110;

  /** Invalid annotation member type {0}.*/
  public static final short ERROR_INVALID_ANNOTATION_MEMBER_TYPE = 111;

  /** The expression is not a constant expression.*/
  public static final short ERROR_NOT_A_CONSTANT_EXPRESSION = 112;

  /** Expression is not a variable.*/
  public static final short ERROR_REQUIRE_VARIABLE = 113;

  /** Incompatible types, require {0}, found {1}.*/
  public static final short ERROR_INCOMPATIBLE_TYPES = 114;

  /** Illegal array initializer.*/
  public static final short ERROR_ILLEGAL_ARRAY_INITIALIZER = 115;

  /** Exception {0} is never thrown.*/
  public static final short ERROR_EXCEPTION_NEVER_THROWN = 116;

  /** Possible fall-through into case.*/
  public static final short WARNING_SWITCH_CASE_FALL_THROUGH = 117;

  /** Illegal method argument expression.*/
  public static final short ERROR_ILLEGAL_METHOD_ARGUMENT_EXPRESSION = 118;

  /** Error: {0}.*/
  public static final short ERROR_GENERIC_COMPILER_ERROR = 119;

  /** Note: {0}.*/
  public static final short NOTE_GENERIC_COMPILER_NOTE = 120;

  /** Warning: {0}.*/
  public static final short WARNING_GENERIC_COMPILER_WARNING = 121;

  /** Annotation type has an incompatible @Target meta-annotation.*/
  public static final short ERROR_WRONG_TARGET_META_ANNOTATION = 122;

  /** The receiver type does not match the enclosing class type.*/
  public static final short ERROR_WRONG_RECEIVER_TYPE = 123;

  /** The ContainerFor argument type does not match the value element type.*/
  public static final short ERROR_WRONG_CONTAINERFOR_ARGUMENT_TYPE = 124;

  /**
   * Exclusive upper bound of all codes: one past the highest defined code (124). Raise it whenever
   * a code is appended, because ERROR_COMPILE_max follows it and the keys and words arrays are
   * sized to ERROR_max - ERROR_base.
   */
  public static final short ERROR_max = 125;

  /** min */
  public static final short ERROR_SCAN_base = 4;

  /** max */
  public static final short ERROR_SCAN_max = 12;

  /** min */
  public static final short ERROR_PARSE_base = 12;

  /** max */
  public static final short ERROR_PARSE_max = 38;

  /** min */
  public static final short ERROR_COMPILE_base = 38;

  /** max */
  public static final short ERROR_COMPILE_max = ERROR_max;

  /** min */
  public static final short ERROR_base = ERROR_UNKNOWN;

  /**
   * Message keys in error-code order, offset by one: ERROR_keys[code - ERROR_base] is the key for
   * a code, so ERROR_UNKNOWN (1) maps to index 0 and ERROR_WRONG_CONTAINERFOR_ARGUMENT_TYPE (124)
   * to index 123. ERROR_none has no entry. The array holds 124 entries, exactly ERROR_max -
   * ERROR_base, so a new code must append its key at the matching position or every later lookup
   * shifts by one. The assert and invalid-name codes each appear twice because the ERROR_ and
   * WARNING_ variants share one key.
   */
  public static final String[] ERROR_keys =
    {"V2_UNKNOWN", "V2_INTERNAL", "V2_NOT_IMPLEMENTED_YET",
     "V2_NUMBER_FORMAT", "V2_NUMERIC_OVERFLOW", "V2_NUMERIC_UNDERFLOW",
     "V2_SCAN_GENERIC", "V2_INVALID_STRING_LITERAL",
     "V2_EMPTY_CHAR_LITERAL", "V2_INVALID_CHAR_LITERAL",
     "V2_INVALID_ESCAPE_SEQUENCE", "V2_CONSTRUCTOR_NAME",
     "V2_EMPTY_EXPRESSION", "V2_EXPECTING_ONE", "V2_EXPECTING_TWO",
     "V2_EXTENDS_NOT_ALLOWED", "V2_EXTENDS_TOO_MANY",
     "V2_ILLEGAL_LABEL", "V2_ILLEGAL_START_OF_EXPR",
     "V2_IMPLEMENTS_NOT_ALLOWED", "V2_LONE_CATCH", "V2_LONE_ELSE",
     "V2_LONE_FINALLY", "V2_LONE_TRY", "V2_MISSING_CONDITION",
     "V2_MODIFIER_REPEATED", "V2_PARSE_GENERIC", "V2_REQUIRE_BLOCK",
     "V2_UNEXPECTED", "V2_METHOD_NAME", "V2_ASSERT_IDENTIFIER",
     "V2_ASSERT_IDENTIFIER", "V2_ILLEGAL_ANNOTATION",
     "V2_ILLEGAL_VARARGS", "V2_ILLEGAL_DEFAULT",
     "V2_ILLEGAL_TYPE_PARAMETERS", "V2_EXPECTING_TYPE",
     "V2_ABSTRACT_CLASS", "V2_AMBIGUOUS_IMPORT", "V2_AMBIGUOUS_REF",
     "V2_CANCELLED", "V2_CANT_ASSIGN", "V2_CANT_EXTEND_ENUM",
     "V2_CANT_EXTEND_FINAL", "V2_CANT_EXTEND_INTERFACE",
     "V2_CANT_IMPLEMENT_CLASS", "V2_CANT_TYPECAST",
     "V2_CHECK_EXCEPTION", "V2_CLASS_CIRCULARITY",
     "V2_COMPILE_GENERIC", "V2_DUPLICATE", "V2_FORWARD_REFERENCE",
     "V2_IMPORT_NOT_FOUND", "V2_INVALID_EXPR_STMT",
     "V2_INVALID_NAME", "V2_INVALID_OPERATION",
     "V2_INVALID_SUPERTYPE", "V2_MEMBER_NOT_FOUND",
     "V2_METHOD_NOT_FOUND", "V2_MULTIPLE_COMPONENTS",
     "V2_NAME_NOT_FOUND", "V2_NOT_ACCESSIBLE", "V2_NOT_ANNOTATION_TYPE",
     "V2_NOT_ASSIGNABLE", "V2_NOT_GENERIC_TYPE", "V2_NOT_THROWABLE",
     "V2_ONLY_STATIC_ACCESS", "V2_REQUIRE_ARRAY", "V2_REQUIRE_FINAL",
     "V2_REQUIRE_OBJECT", "V2_REQUIRE_OUTER_CLASS",
     "V2_TYPE_ARGUMENT_MISMATCH", "V2_TYPE_NOT_ALLOWED",
     "V2_TYPE_NOT_FOUND", "V2_VOID_RETURN", "V2_IMPORT_UNUSED",
     "V2_DOC_REFERENCE_NOT_FOUND", "V2_AMBIGUOUS_DOC_REFERENCE",
     "V2_MISSING_METHOD_BODY", "V2_INVALID_NAME",
     "V2_BREAK_OUTSIDE_SWITCH_OR_LOOP", "V2_CONTINUE_OUTSIDE_OF_LOOP",
     "V2_MISSING_CASE_OR_DEFAULT_LABEL", "V2_TYPE_IS_NOT_DISJUNCTIVE",
     "V2_TYPE_IS_NOT_AUTOCLOSEABLE", "V2_MISSING_RETURN",
     "V2_FINALLY_CANNOT_COMPLETE", "V2_FINAL_ALREADY_ASSIGNED",
     "V2_VARIABLE_NOT_ASSIGNED", "V2_CANNOT_ASSIGN_FINAL",
     "V2_UNREACHABLE_STATEMENT", "V2_MODIFIER_NOT_ALLOWED",
     "V2_GENERIC_TYPE", "V2_SUPER_NOT_FIRST", "V2_THIS_NOT_FIRST",
     "V2_ILLEGAL_DIAMOND", "V2_TYPE_IS_NOT_ITERABLE",
     "V2_ABSTRACT_METHOD_CALL",
     "V2_TARGET_NOT_FUNCTIONAL_INTERFACE",
     "V2_INCOMPATIBLE_WITH_FUNCTIONAL_INTERFACE_TARGET",
     "V2_CANNOT_INSTANTIATE_ENUMS",
     "V2_REQUIRE_FINAL_OR_EFFECTIVELY_FINAL",
     "V2_ILLEGAL_METHOD_VISIBILITY_OVERRIDE",
     "V2_ILLEGAL_METHOD_RETURN_TYPE_OVERRIDE",
     "V2_ILLEGAL_METHOD_THROW_TYPE_OVERRIDE",
     "V2_ILLEGAL_OVERRIDE_ANNOTATION",
     "V2_MISSING_ANNOTATION_ARGUMENT",
     "V2_MISSING_ANNOTATION_ELEMENT_NAME",
     "V2_CYCLIC_ANNOTATION_TYPE_REFERENCE",
     "V2_ANNOTATION_ELEMENT_NAME_NOT_FOUND",
     "V2_INVALID_ANNOTATION_MEMBER_TYPE",
     "V2_NOT_A_CONSTANT_EXPRESSION", "V2_REQUIRE_VARIABLE",
     "V2_INCOMPATIBLE_TYPES", "V2_ILLEGAL_ARRAY_INITIALIZER",
     "V2_EXCEPTION_NEVER_THROWN", "V2_SWITCH_CASE_FALL_THROUGH",
     "V2_ILLEGAL_METHOD_ARGUMENT_EXPRESSION",
     "V2_GENERIC_COMPILER_ERROR", "V2_GENERIC_COMPILER_NOTE",
     "V2_GENERIC_COMPILER_WARNING",
     "V2_WRONG_TARGET_META_ANNOTATION", "V2_WRONG_RECEIVER_TYPE",
     "V2_WRONG_CONTAINERFOR_ARGUMENT_TYPE"};

  /**
   * Default English texts, indexed exactly like ERROR_keys (code - ERROR_base), so both arrays
   * must grow together and stay the same length. Texts with {0} or {1} are patterns that expect
   * one or two arguments, in the positional style of java.text.MessageFormat. Note that several
   * WARNING_ codes carry a "Warning:" prefix in the text itself, while others do not, so the
   * prefix cannot be relied on to tell warnings apart.
   */
  public static final String[] ERROR_words =
    {"Unknown error.", "Internal error.", "Not implemented yet.",
     "Number format error.", "Numeric overflow.", "Numeric underflow.",
     "Generic scanner error.", "Invalid string literal.",
     "Empty character literal.", "Invalid character literal.",
     "Invalid escape sequence.",
     "Constructor must be named the same as a class.",
     "Empty expression.", "Expecting {0}.", "Expecting {0} or {1}.",
     "{0} does not allow 'extends'.",
     "Classes may only extend one class.",
     "May only label blocks and loop statements.",
     "Illegal start of expression.", "{0} does not allow 'implements'.",
     "'catch' without a 'try'.", "'else' without an 'if'.",
     "'finally' without a 'try'.", "'try' with neither 'catch' nor 'finally'.",
     "Missing conditional expression.", "Modifier was repeated.",
     "Generic parser error.", "Requires block.", "Unexpected token {0}.",
     "Method has the same name as the enclosing class.",
     "'assert' used as an identifier.", "'assert' used as an identifier.",
     "May only annotate declarations.",
     "Variable arguments only allowed on the last parameter.",
     "Only annotation types may have default method return values.",
     "Type parameters are not allowed here.", "Expecting a type.",
     "Cannot instantiate abstract class.", "Ambiguous import.",
     "Ambiguous reference.", "Compilation cancelled.",
     "Cannot assign value of type {0} to variable of type {1}.",
     "Classes may not extend an enumeration type.",
     "Cannot extend or override a final declaration.",
     "Classes may not extend an interface type.",
     "Interface may not extend a non-interface type.",
     "Cannot cast value of type {0} to variable of type {1}.",
     "Exception {0} must be caught or declared to be thrown.",
     "Class circularity error.", "Generic compiler error.",
     "Duplicate definition of {0}.", "Illegal forward reference.",
     "Import {0} not found.", "Not a valid expression statement.",
     "Invalid identifier/name.", "Operation not allowed on {0}.",
     "Cannot extend or implement type {0}.",
     "Type or field {0} not found in {1}.",
     "Method {0} not found in {1}.",
     "May not use single-element syntax with multiple elements.",
     "Name {0} not found.", "Access not allowed to {0}.",
     "{0} is not an annotation type.", "{0} is not assignable.",
     "{0} is not a generic type.",
     "{0} is not a subtype of java/lang/Throwable.",
     "Access to {0} not allowed from static context.",
     "{0} is not an array type.",
     "{0} is not a final variable, cannot be accessed from an inner class.",
     "A non-null reference object is required here.",
     "Requires an enclosing instance of {0}.",
     "Could not match type arguments on {0}.",
     "A type reference is not allowed here.", "Type {0} not found.",
     "Cannot return a value from a void method.",
     "Warning: Import unused.", "Warning: Doc reference {0} not found.",
     "Warning: Doc reference {0} is ambiguous.",
     "Missing method body, or declare as abstract.",
     "Invalid identifier/name.", "Break outside switch or loop.",
     "Continue outside of loop.", "Missing case or default label.",
     "Type is not disjunctive.",
     "Type does not implement java.lang.AutoCloseable.", "Missing return.",
     "Finally clause cannot complete normally.",
     "Final variable {0} might already have been assigned.",
     "Variable {0} might not have been initialized.",
     "Cannot assign to final variable {0}.", "Unreachable statement.",
     "Modifier {0} not allowed here.", "{0} is a generic type.",
     "Call to super must be first statement in constructor.",
     "Call to this must be first statement in constructor.",
     "Illegal use of diamond syntax.",
     "Type does not implement java.lang.Iterable.",
     "Cannot call abstract method {0} in {1}.",
     "Expression needs compatible functional interface target.",
     "Expression is incompatible with the functional interface target.",
     "Cannot instantiate enums.",
     "{0} is not a final or effectively final variable.",
     "Illegal override of {0}, incompatible visibilities.",
     "Illegal override of {0}, incompatible return types.",
     "Illegal override of {0}, incompatible throw types.",
     "Illegal @Override annotation.",
     "Missing annotation argument for element {0}.",
     "Missing annotation element name.",
     "Cyclic annotation type reference {0}.",
     "Annotation element name {0} not found.",
     "Invalid annotation member type {0}.",
     "The expression is not a constant expression.",
     "Expression is not a variable.",
     "Incompatible types, require {0}, found {1}.",
     "Illegal array initializer.", "Exception {0} is never thrown.",
     "Possible fall-through into case.",
     "Illegal method argument expression.", "Error: {0}.", "Note: {0}.",
     "Warning: {0}.",
     "Annotation type has an incompatible @Target meta-annotation.",
     "The receiver type does not match the enclosing class type.",
     "The ContainerFor argument type does not match the value element type."};

  /**
   * The codes among the ones above that count as warnings rather than errors; the naming prefix
   * WARNING_ is not enough by itself, since this list is the one place that gathers them. A new
   * WARNING_ code has to be added here as well as to the keys and words arrays. The list is not in
   * order of value beyond the declaration order, and it holds no NOTE_ code.
   */
  public static final short[] ERROR_warnings =
    {WARNING_METHOD_NAME, WARNING_ASSERT_IDENTIFIER,
     WARNING_IMPORT_UNUSED, WARNING_DOC_REFERENCE_NOT_FOUND,
     WARNING_AMBIGUOUS_DOC_REFERENCE, WARNING_INVALID_NAME,
     WARNING_FINALLY_CANNOT_COMPLETE,
     WARNING_SWITCH_CASE_FALL_THROUGH,
     WARNING_GENERIC_COMPILER_WARNING};
}
