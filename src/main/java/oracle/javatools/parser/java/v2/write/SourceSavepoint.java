package oracle.javatools.parser.java.v2.write;

public class SourceSavepoint
{

}
