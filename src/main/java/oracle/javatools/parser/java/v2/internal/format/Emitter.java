package oracle.javatools.parser.java.v2.internal.format;

public class Emitter
{
  public static Emitter createRegularEmitter()
  {
    throw new UnsupportedOperationException();
  }
}
