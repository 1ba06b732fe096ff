package oracle.javatools.compare.algorithm.sequence;

/**
 * A block of elements in which two sequences differ: a range of the first sequence and a
 * range of the second, each as a zero-based start and a length. An empty range marks where
 * the other range's elements stand relative to this sequence.
 */
public class SequenceCompareDifference {
    /**
     * INSERT: elements only in the first sequence; DELETE: elements only in the second;
     * CHANGE: elements of the first in place of elements of the second.
     */
    public enum Kind {
        INSERT, DELETE, CHANGE
    }

    int _firstStart;
    int _firstLength;
    int _secondStart;
    int _secondLength;

    /**
     * @param contributorCount the number of sequences compared; every difference of the
     *        two-way algorithm has two
     */
    public SequenceCompareDifference(int contributorCount) {
    }

    public Kind getKind() {
        // An empty first range always gives DELETE, even when the second range is empty too. For
        // example, (4, 0) => (3, 2) is two elements found only in the second sequence, standing at
        // position 4 of the first.
        if (_firstLength == 0) {
            return Kind.DELETE;
        }
        // (2, 1) => (2, 0) is INSERT; two non-zero lengths give CHANGE.
        return _secondLength == 0 ? Kind.INSERT : Kind.CHANGE;
    }

    public int getFirstStart() {
        return _firstStart;
    }

    public void setFirstStart(int firstStart) {
        _firstStart = firstStart;
    }

    public int getFirstLength() {
        return _firstLength;
    }

    public void setFirstLength(int firstLength) {
        _firstLength = firstLength;
    }

    public int getSecondStart() {
        return _secondStart;
    }

    public void setSecondStart(int secondStart) {
        _secondStart = secondStart;
    }

    public int getSecondLength() {
        return _secondLength;
    }

    public void setSecondLength(int secondLength) {
        _secondLength = secondLength;
    }
}
