package oracle.javatools.parser.java.v2;

public class JdkVersion
{
  public boolean isJdk8OrAbove()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isJdk5OrAbove()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isJdk7OrAbove()
  {
    throw new UnsupportedOperationException();
  }
}
