package oracle.javatools.buffer;

public interface TextBuffer
{
  String getString(int p0, int p1);

  void remove(int p0, int p1);

  int getLength();

  char getChar(int p0);
}
