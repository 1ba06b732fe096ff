/*
 * One doc comment tag: its name and argument text, kind tests (standard, exception, parameter,
 * reference, serial, serialField), and the references it holds.
 */
package oracle.javatools.parser.java.v2.model.doc;

public interface SourceDocTag extends SourceDocElement
{
  String getName();

  String getArgumentText();

  boolean isStandard();

  boolean isException();

  boolean isParameter();

  boolean isReference();

  SourceDocReference getReference();

  String getReferenceText();

  boolean isSerial();

  boolean isSerialField();

  SourceDocReference getFieldNameReference();

  SourceDocReference getFieldTypeReference();
}
