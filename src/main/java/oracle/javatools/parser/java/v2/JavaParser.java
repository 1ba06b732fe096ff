package oracle.javatools.parser.java.v2;

public class JavaParser
{
  public static JdkVersion getJdkVersion()
  {
    return new JdkVersion(8);
  }
}
