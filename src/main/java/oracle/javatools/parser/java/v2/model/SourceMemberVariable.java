package oracle.javatools.parser.java.v2.model;

public interface SourceMemberVariable extends SourceVariable, JavaField
{

}
