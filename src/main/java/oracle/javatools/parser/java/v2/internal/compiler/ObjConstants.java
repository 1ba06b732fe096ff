package oracle.javatools.parser.java.v2.internal.compiler;

public interface ObjConstants
{

}
