/*
 * A member variable seen both as a source variable and a model field.
 */
package oracle.javatools.parser.java.v2.model;

public interface SourceMemberVariable extends SourceMember, SourceVariable, JavaField
{

}
