// Stand-in for the host IDE's assertion utility, which is not part of this library.
package oracle.ide.util;

public class Assert
{
  public static void printStackTrace(Throwable t)
  {
    t.printStackTrace(System.err);
  }
}
