/*
 * Holds a JDK major version and answers whether it is at least 5, 7 or 8; JavaParser.getJdkVersion
 * always gives 8.
 */
package oracle.javatools.parser.java.v2;

public class JdkVersion
{
  private final int jdkMajor;

  JdkVersion(int jdkMajor)
  {
    this.jdkMajor = jdkMajor;
  }

  public boolean isJdk8OrAbove()
  {
    return jdkMajor >= 8;
  }

  public boolean isJdk5OrAbove()
  {
    return jdkMajor >= 5;
  }

  public boolean isJdk7OrAbove()
  {
    return jdkMajor >= 7;
  }
}
