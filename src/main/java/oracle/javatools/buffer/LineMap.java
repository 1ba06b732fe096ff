package oracle.javatools.buffer;

public interface LineMap
{
  int getLineFromOffset(int p0);

  int getLineStartOffset(int p0);

  int getLineEndOffset(int p0);
}
