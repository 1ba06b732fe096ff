/*
 * Holds the outcome of a two-way sequence comparison: the two contributors that were compared and
 * the differences found between them. The array is stored and returned as given, so a caller that
 * changes the array also changes the model.
 */
package oracle.javatools.compare.algorithm.sequence;

import oracle.javatools.compare.CompareModel;

public class SequenceCompareModel implements CompareModel {
    private final SequenceCompareContributor _first;
    private final SequenceCompareContributor _second;
    private final SequenceCompareDifference[] _differences;

    public SequenceCompareModel(SequenceCompareContributor first,
                                SequenceCompareContributor second,
                                SequenceCompareDifference[] differences) {
        _first = first;
        _second = second;
        _differences = differences;
    }

    public SequenceCompareContributor getFirstContributor() {
        return _first;
    }

    public SequenceCompareContributor getSecondContributor() {
        return _second;
    }

    public SequenceCompareDifference[] getDifferences() {
        return _differences;
    }
}
