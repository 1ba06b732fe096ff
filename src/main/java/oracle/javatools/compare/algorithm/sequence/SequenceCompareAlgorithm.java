/*
 * Computes the differences between two sequences with a shortest-edit-path search over diagonals,
 * then turns the path it finds into difference blocks for a compare model. compare casts both
 * contributors and calls getDifferences. If the search returns null, compare uses one block that
 * covers both whole sequences. Each insert or delete step of the search is a LinkedDifferenceBlock
 * that links back to the step before it. coalesceDiffs reverses that chain into forward order and
 * merges runs of steps into blocks. Every element comparison goes through equal, so a subclass can
 * change what counts as a match.
 */
package oracle.javatools.compare.algorithm.sequence;

import java.util.ArrayList;

import oracle.ide.util.Assert;
import oracle.javatools.compare.CompareAlgorithm;
import oracle.javatools.compare.CompareContributor;
import oracle.javatools.compare.CompareFailedException;
import oracle.javatools.compare.CompareModel;

/**
 * A compare algorithm that works with SequenceCompareContributor instances.
 */
public class SequenceCompareAlgorithm implements CompareAlgorithm {
    @Override
    public boolean canCompare(CompareContributor cc1, CompareContributor cc2) {
        return cc1 instanceof SequenceCompareContributor &&
            cc2 instanceof SequenceCompareContributor;
    }

    @Override
    public CompareModel compare(CompareContributor cc1, CompareContributor cc2)
        throws CompareFailedException {
        // Both contributors must be SequenceCompareContributor, as canCompare tells.
        SequenceCompareContributor c1 = (SequenceCompareContributor) cc1;
        SequenceCompareContributor c2 = (SequenceCompareContributor) cc2;
        SequenceCompareDifference[] diffs = getDifferences(c1, c2);
        // Null means the search gave up. The fallback marks all of c1 and all of c2 as one changed
        // block, so a model is still built.
        if (diffs == null) {
            Assert.printStackTrace(new CompareFailedException("Too complex"));
            diffs = new SequenceCompareDifference[1];
            // Treat the whole of both sequences as one changed block
            diffs[0] =
                    new SequenceCompareDifference(2);
            diffs[0].setFirstStart(0);
            diffs[0].setFirstLength(c1.getLength());
            diffs[0].setSecondStart(0);
            diffs[0].setSecondLength(c2.getLength());
        }
        return new SequenceCompareModel(c1, c2, diffs);
    }

    @SuppressWarnings("unused")
    private void dumpBlocks(SequenceCompareDifference[] blocks) {
        for (int i = 0; i < blocks.length; i++) {
            SequenceCompareDifference thisBlock = blocks[i];
            System.err.println(i + ": " + thisBlock.getKind() + " (" +
                               thisBlock._firstStart + ", " +
                               thisBlock._firstLength + " ) => (" +
                               thisBlock._secondStart + ", " +
                               thisBlock._secondLength + " )");
        }
    }

    /**
     * row indexes c2, column indexes c1, and diagonal k holds the cells where column - row = k -
     * origin. last_d[k] is the furthest row reached on diagonal k, and differences[k] is the last
     * edit step on that path. Returns blocks in sequence order, an empty array when the sequences
     * match, or null when no path is found within dLength - 1 edits.
     */
    protected SequenceCompareDifference[] getDifferences(SequenceCompareContributor c1,
                                                         SequenceCompareContributor c2) {
        int c2Len = c2.getLength();
        int c1Len = c1.getLength();
        // Two unequal single elements need two edits, which equals dLength. The loop below stops
        // before two edits, so this case is answered here directly.
        if (c1Len == c2Len && c2Len == 1) {
            if (!equal(c1, 0, c2, 0)) {
                // We have one changed block
                SequenceCompareDifference[] diffs =
                    new SequenceCompareDifference[1];
                diffs[0] =
                        new SequenceCompareDifference(2);
                diffs[0].setFirstStart(0);
                diffs[0].setFirstLength(1);
                diffs[0].setSecondStart(0);
                diffs[0].setSecondLength(1);
                return diffs;
            } else
                return new SequenceCompareDifference[0];
        }
        int dLength = 2 * Math.max(c2Len, c1Len);
        int origin = dLength / 2;
        int[] last_d = new int[dLength + 1];
        LinkedDifferenceBlock differences[] = new LinkedDifferenceBlock[dLength + 1];
        int row, column;
        /* Find the initial diagonal */
        for (row = 0;
             row < c2Len && row < c1Len && equal(c2, row, c1, row); row++)
            ;
        last_d[origin] = row;
        differences[origin] = null;
        // If the common prefix used up c2, only diagonals to the right (more of c1) stay open, and
        // if it used up c1, only those to the left stay open. If both are used up, the sequences
        // are equal. Two empty sequences give lower 1 and upper -1.
        int lower = row == c2Len ? origin + 1 : origin - 1;
        int upper = row == c1Len ? origin - 1 : origin + 1;
        if (lower > upper)
            return new SequenceCompareDifference[0];
        for (int d = 1; d < dLength; d++) {
            for (int k = lower; k <= upper; k += 2) {
                LinkedDifferenceBlock difference;
                // Step from diagonal k-1 (one more c1 element, INSERT) when k is the highest
                // diagonal reachable in d steps, or when that neighbour reached fewer rows.
                // Otherwise step from k+1 (one more c2 element, DELETE), which adds one to the
                // row.
                if (k != origin - d &&
                    (k == origin + d || last_d[k + 1] < last_d[k - 1])) {
                    row = last_d[k - 1];
                    difference =
                            new LinkedDifferenceBlock(differences[k - 1], LinkedDifferenceBlock.INSERT);
                } else {
                    row = last_d[k + 1] + 1;
                    difference =
                            new LinkedDifferenceBlock(differences[k + 1], LinkedDifferenceBlock.DELETE);
                }
                column = row + k - origin;
                // Starts are stored after the step but before the run of matches, so they point
                // one past the inserted or deleted element.
                difference.setLeftStart(column);
                difference.setRightStart(row);
                differences[k] = difference;
                // Follow matching elements along the diagonal as far as they go.
                for (; row < c2Len && column < c1Len &&
                       equal(c2, row, c1, column);
                     row++, column++)
                    ;
                last_d[k] = row;
                if (row == c2Len && column == c1Len) {
                    // We have a complete editing graph
                    return coalesceDiffs(differences[k]);
                }
                // Once this diagonal's path reaches the end of c2 (or of c1), the diagonals past
                // it on that side are dropped. The outer loop then widens the range by one on each
                // side.
                if (row == c2Len)
                    lower = k + 2;
                if (column == c1Len)
                    upper = k - 2;
            }
            lower--;
            upper++;
        }
        // Too complex. Should abort
        return null;
    }

    @SuppressWarnings("unused")
    private void dumpBlocks(LinkedDifferenceBlock start) {
        do {
            System.err.print(start.getKind() == LinkedDifferenceBlock.INSERT ?
                             "INS: (" : "DEL: (");
            System.err.print(start._firstStart + ", " + start._secondStart);
            System.err.println(")");
            start = start._next;
        } while (start != null);

    }

    /**
     * Example: c1 = [a, b], c2 = [a]. The prefix gives row 1 and lower = upper = 3. At d=1 an
     * INSERT step lands on column 2, row 1, which ends the search. Here it becomes firstStart 1,
     * secondStart 1, firstLength 1, secondLength 0: b at index 1 of c1 has no counterpart at index
     * 1 of c2.
     */
    private SequenceCompareDifference[] coalesceDiffs(LinkedDifferenceBlock start) {
        LinkedDifferenceBlock linkedBlock = reverse(start);
        ArrayList result = new ArrayList();
        SequenceCompareDifference diffBlock = null;

        while (linkedBlock != null) {
            diffBlock =
                    new SequenceCompareDifference(2);
            // INSERT steps that share a row follow each other with no match between them, so they
            // form one run of c1 elements.
            if (linkedBlock._kind == LinkedDifferenceBlock.INSERT) {
                diffBlock._secondStart = linkedBlock._secondStart + 1;
                diffBlock._firstStart = linkedBlock._firstStart;
                LinkedDifferenceBlock b = linkedBlock;
                do {
                    linkedBlock = linkedBlock.getNext();
                    diffBlock._firstLength++;
                } while (linkedBlock != null &&
                         linkedBlock._kind == LinkedDifferenceBlock.INSERT &&
                         linkedBlock._secondStart == b._secondStart);
            } else {
                // DELETE steps merge while their rows rise by one. If INSERT steps follow at the
                // row of the last delete, the block becomes a change covering both sequences.
                diffBlock._secondStart = linkedBlock._secondStart;
                diffBlock._firstStart = linkedBlock._firstStart;
                LinkedDifferenceBlock a = linkedBlock;
                do {
                    a = linkedBlock;
                    linkedBlock = linkedBlock.getNext();
                    diffBlock._secondLength++;
                } while (linkedBlock != null &&
                         linkedBlock._kind == LinkedDifferenceBlock.DELETE &&
                         linkedBlock._secondStart == (a._secondStart + 1));
                boolean isChange =
                    linkedBlock != null && linkedBlock._kind == LinkedDifferenceBlock.INSERT &&
                    linkedBlock._secondStart == a._secondStart;
                if (isChange) {
                    LinkedDifferenceBlock b = linkedBlock;
                    do {
                        linkedBlock = linkedBlock.getNext();
                        diffBlock._firstLength++;
                    } while (linkedBlock != null &&
                             linkedBlock._kind == LinkedDifferenceBlock.INSERT &&
                             linkedBlock._secondStart == b._secondStart);
                } else
                    diffBlock._firstLength = 0;
                // A DELETE step's column has not moved, so its firstStart is already the c1 index.
                // Raising it here cancels the shared decrement below.
                diffBlock._firstStart++;
            }
            // Removes the one-past offset from the search, so both starts become element indexes.
            diffBlock._secondStart--;
            diffBlock._firstStart--;
            result.add(diffBlock);
        }
        return (SequenceCompareDifference[]) result.toArray(new SequenceCompareDifference[0]);
    }

    /**
     * Relinks each node in place and returns the new head, which is the first step of the path.
     * Returns null for a null chain.
     */
    private LinkedDifferenceBlock reverse(LinkedDifferenceBlock block) {
        LinkedDifferenceBlock ahead = block;
        LinkedDifferenceBlock current = null;
        while (ahead != null) {
            LinkedDifferenceBlock behind = current;
            current = ahead;
            ahead = ahead.getNext();
            current.setNext(behind);
        }
        return current;
    }

    /**
     * getDifferences calls this with c2 first and c1 second.
     */
    protected boolean equal(SequenceCompareContributor c1, int i1,
                            SequenceCompareContributor c2, int i2) {
        return c1.equal(i1, c2, i2);
    }
    
    /**
     * One edit step on a search path, either INSERT or DELETE. _next points to the step before it
     * until reverse flips the chain.
     */
    private class LinkedDifferenceBlock {

        public static final int INSERT = 0;
        public static final int DELETE = 1;

        private LinkedDifferenceBlock _next;
        private int _kind;
        /**
         * This is the column (c1 position) and _secondStart is the row (c2 position), both taken
         * right after the step.
         */
        private int _firstStart;
        private int _secondStart;

        LinkedDifferenceBlock(LinkedDifferenceBlock next, int kind) {
            _kind = kind;
            _next = next;
        }

        LinkedDifferenceBlock() {
            super();
        }

        int getKind() {
            return _kind;
        }

        void setKind(int kind) {
            _kind = kind;
        }

        void setLeftStart(int leftStart) {
            _firstStart = leftStart;
        }


        void setRightStart(int rightStart) {
            _secondStart = rightStart;
        }

        LinkedDifferenceBlock getNext() {
            return _next;
        }

        void setNext(LinkedDifferenceBlock next) {
            _next = next;
        }

    }
}
