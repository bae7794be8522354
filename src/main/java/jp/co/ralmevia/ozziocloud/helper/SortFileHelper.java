/*
 * Sorts a list of files by one or more keys, such as name, size, date, extension, directory first
 * or original position, each ascending or descending. Callers build SortConfiguration objects,
 * often through SortConfigurationBuilder, and pass them to getSortedList. It turns each
 * configuration into a comparator and chains them in a ComposedComparator, so earlier keys take
 * priority and later ones break ties. The helper holds two copies of the input: an unchanged one
 * that defines the original positions for ORDER, and a work list that each call sorts in place and
 * returns. Name sorting can compare digit runs as whole numbers, chosen by bit flags.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.util.SparseArray;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortFileHelper<T extends SortableFile> {

    public static enum SortBy {
        ORDER, NAME, SIZE, DATE, EXT, DIR_ADVANCED
    }

    public static enum Direction {
        ASCENDANT, DESCENDANT
    }

    /**
     * Bit flags for name sorting: the low four bits pick how digits are treated and the next four
     * how characters are treated, so one value from each group can be ORed together.
     */
    public static class Name {

        /**
         * A fragment of name, which contains continuous numbers, is treated as a
         * whole number.
         */
        final static int FLAG_NUMBER_DECIMAL_CHUNK = 0x2;

        /**
         * Contrary to {@link FLAG_NUMBER_DECIMAL_CHUNK}, each number is
         * compared independently.
         */
        final static int FLAG_NUMBER_INSENSITIVE = 0x1;
        final static int MASK_NUMBER = 0xF;

        /**
         * Name is compared as is.
         */
        final static int FLAG_CHARACTER_CODE = 0x10;

        final static int FLAG_CHARACTER_CARE_HIRAKANA = 0x20;
        final static int MASK_CHARACTER = 0xF0;

        public enum CharacterCode implements Flaggable {
            ASIS, CARE_HIRAKANA;

            @Override
            public int toFlag() {
                return this == ASIS ? FLAG_CHARACTER_CODE : FLAG_CHARACTER_CARE_HIRAKANA;
            }
        }

        public enum Number implements Flaggable {
            INSENSITIVE, DECIMAL_CHUNK;

            @Override
            public int toFlag() {
                return this == INSENSITIVE ? FLAG_NUMBER_INSENSITIVE : FLAG_NUMBER_DECIMAL_CHUNK;
            }
        }

        /**
         * Only the DECIMAL_CHUNK bit is checked, so a flags value of 0, or any value without bit
         * 0x2, gives INSENSITIVE.
         */
        public static Number numberFromFlags(int flags) {
            if ((flags & FLAG_NUMBER_DECIMAL_CHUNK) == FLAG_NUMBER_DECIMAL_CHUNK) {
                return Number.DECIMAL_CHUNK;
            }
            return Number.INSENSITIVE;
        }

        /**
         * Only the CARE_HIRAKANA bit is checked; any other value gives ASIS.
         */
        public static CharacterCode characterCodeFromFlags(int flags) {
            if ((flags & FLAG_CHARACTER_CARE_HIRAKANA) == FLAG_CHARACTER_CARE_HIRAKANA) {
                return CharacterCode.CARE_HIRAKANA;
            }
            return CharacterCode.ASIS;
        }

    }

    public static class SortConfigurationBuilder {

        private SortBy mSortBy;
        private Direction mDirection;
        private int mFlags;

        public SortConfigurationBuilder setSortBy(SortBy sortBy) {
            mSortBy = sortBy;
            return this;
        }

        /**
         * Replaces any earlier flags; for example, DECIMAL_CHUNK with ASIS gives 0x2 | 0x10 =
         * 0x12.
         */
        public SortConfigurationBuilder setSortByName(Name.Number number,
                Name.CharacterCode characterCode) {
            mSortBy = SortBy.NAME;
            mFlags = number.toFlag() | characterCode.toFlag();

            return this;
        }

        public SortConfigurationBuilder setDirection(Direction direction) {
            mDirection = direction;
            return this;
        }

        /**
         * Copies the fields as they are; fields never set stay null or 0, and flags 0 makes a name
         * sort use plain string order.
         */
        public SortConfiguration build() {
            return new SortConfiguration(mSortBy, mDirection, mFlags);
        }

        /**
         * Overwrites the whole flags value, including flags set by setSortByName, so call order
         * decides which one wins.
         */
        public SortConfigurationBuilder setFlags(int flags) {
            mFlags = flags;
            return this;
        }
    }

    public static class SortConfiguration {
        SortBy sortBy;
        Direction direction;

        int flags;

        SortConfiguration() {
        }

        SortConfiguration(SortBy sortBy, Direction direction, int flags) {
            this.sortBy = sortBy;
            this.direction = direction;
            this.flags = flags;
        }

        @Override
        public String toString() {
            return "SortConfiguration [sortBy=" + sortBy + ", direction=" + direction + ", flags="
                    + flags + "]";
        }
    }

    private final List<T> mOriginalList;
    private final List<T> mWorkList;

    /**
     * Both lists are new copies, so later changes to the caller's list do not reach the helper.
     */
    public SortFileHelper(List<T> originalList) {
        mOriginalList = new ArrayList<T>(originalList);
        mWorkList = new LinkedList<T>(originalList);
    }

    /**
     * Sorts the internal work list in place and returns that same object, so each call starts from
     * the previous result. Collections.sort is stable, so items that compare equal on every key
     * keep that previous order.
     */
    public List<T> getSortedList(SortConfiguration... sortConfigurations) {
        getSortedList(mWorkList, sortConfigurations);
        return mWorkList;
    }

    private void getSortedList(List<T> workList, SortConfiguration[] sortConfigurations) {
        ComposedComparator composedComparator = new ComposedComparator();
        for (SortConfiguration sortConfiguration : sortConfigurations) {
            // Comparators are appended in argument order, which makes the first configuration the
            // primary key.
            composedComparator.appendComparator(createComparator(sortConfiguration));
        }

        Collections.sort(workList, composedComparator);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Comparator<SortableFile> createComparator(SortConfiguration sortConfiguration) {
        switch (sortConfiguration.sortBy) {
            case ORDER:
                // ORDER always ranks by the untouched copy, so it can restore the input order
                // after other sorts.
                return new OrderComparator(sortConfiguration.direction, (List) mOriginalList);
            case NAME:
                return new NameComparator(sortConfiguration.direction, sortConfiguration.flags);
            case SIZE:
                return new SizeComparator(sortConfiguration.direction);
            case DATE:
                return new DateComparator(sortConfiguration.direction);
            case EXT:
                return new ExtComparator(sortConfiguration.direction, sortConfiguration.flags);
            case DIR_ADVANCED:
                return new DirComparator(sortConfiguration.direction);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Original list is kept and it's not modified.
     */
    public List<T> getOriginalList() {
        return mOriginalList;
    }

    interface Flaggable {
        int toFlag();
    }

    /**
     * Returns the first non-zero result among its comparators; with none, every pair is equal and
     * the sort leaves the list as it is.
     */
    private static class ComposedComparator implements Comparator<SortableFile> {
        private final List<Comparator<SortableFile>> mComparators;

        public ComposedComparator() {
            mComparators = new ArrayList<Comparator<SortableFile>>();
        }

        public void appendComparator(Comparator<SortableFile> comparator) {
            mComparators.add(comparator);
        }

        @Override
        public int compare(SortableFile lhs, SortableFile rhs) {
            for (Comparator<SortableFile> comparator : mComparators) {
                int result = comparator.compare(lhs, rhs);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        }
    }

    private static class NameComparator implements Comparator<SortableFile> {
        /**
         * Matches each maximal run of ASCII digits.
         */
        private static final Pattern DECIMAL_PATTERN = Pattern.compile("[0-9]+");

        private Direction mDirection;
        private Comparator<String> mNameComparator;

        public NameComparator(Direction direction, int flags) {
            mDirection = direction;

            // Only DECIMAL_CHUNK gets the piecewise comparison; every other flags value compares
            // whole names with String.compareTo.
            Name.Number numberFlag = Name.numberFromFlags(flags);
            switch (numberFlag) {
                case DECIMAL_CHUNK:
                    mNameComparator = new Comparator<String>() {

                        @Override
                        public int compare(String lhs, String rhs) {
                            ComparableList a = splitToIntAndString(lhs);
                            ComparableList b = splitToIntAndString(rhs);

                            return a.compare(b);
                        }
                    };
                    break;
                default:
                    mNameComparator = new Comparator<String>() {

                        @Override
                        public int compare(String lhs, String rhs) {
                            return lhs.compareTo(rhs);
                        }
                    };
                    break;
            }
        }

        /**
         * Splits a name into alternating pieces that start and end with text, possibly empty, with
         * digit runs between them. For example, file10.txt gives file, 10 and .txt, and 7 gives an
         * empty piece, 7 and an empty piece. The original length is kept for tie-breaking.
         */
        private static ComparableList splitToIntAndString(final String nameAsIs) {
            ComparableList list = new ComparableList(nameAsIs.length());

            int lastMatchLast = 0;
            Matcher matcher = DECIMAL_PATTERN.matcher(nameAsIs);
            while (matcher.find()) {
                String value = nameAsIs.substring(lastMatchLast, matcher.start());
                list.add(value);

                String digit = matcher.group(0);
                list.addAsNumber(digit);

                lastMatchLast = matcher.end();
            }
            list.add(nameAsIs.substring(lastMatchLast));

            return list;
        }

        @Override
        public int compare(SortableFile lhs, SortableFile rhs) {
            // DESCENDANT swaps the two names; ASCENDANT compares them in the given order.
            switch (mDirection) {
                case DESCENDANT:
                    return mNameComparator.compare(rhs.getNameForSort(), lhs.getNameForSort());
                default:
                    return mNameComparator.compare(lhs.getNameForSort(), rhs.getNameForSort());
            }
        }

        private static class ComparableList {
            List<String> strings = new ArrayList<String>();
            /**
             * Holds the numeric value of each digit piece, keyed by its index in strings; text
             * pieces have no entry.
             */
            SparseArray<BigInteger> numbers = new SparseArray<BigInteger>();
            int length;

            public ComparableList(int length) {
                this.length = length;
            }

            public void add(String value) {
                strings.add(value);
            }

            public void addAsNumber(String digit) {
                int place = strings.size();

                strings.add(digit);
                numbers.put(place, new BigInteger(digit, 10));
            }

            /**
             * Walks the shared pieces; when two differ as text and both are numbers, their numeric
             * values decide. So file9 sorts before file10, even though "10" is smaller as text.
             * Numbers equal in value, like 01 and 1, fall through to the next piece.
             */
            public int compare(ComparableList another) {
                int sharedLength = Math.min(strings.size(), another.strings.size());
                for (int i = 0; i < sharedLength; i++) {
                    int weakResult = strings.get(i).compareTo(another.strings.get(i));
                    if (weakResult != 0) {
                        BigInteger aNumber = this.numbers.get(i);
                        if (aNumber == null) {
                            return weakResult;
                        }

                        BigInteger bNumber = another.numbers.get(i);
                        if (bNumber == null) {
                            return weakResult;
                        }

                        int result = aNumber.compareTo(bNumber);
                        if (result != 0) {
                            return result;
                        }
                    }
                }

                // After all shared pieces match, the shorter original name sorts first, then the
                // one with fewer pieces; for example, a1 comes before a01, since they differ only
                // by 3 - 2 = 1 in length.
                int result = this.length - another.length;
                if (result == 0) {
                    result = strings.size() - another.strings.size();
                }

                return result;
            }
        }

    }

    private static class ExtComparator implements Comparator<SortableFile> {
        private final int mSign;

        public ExtComparator(Direction direction, int flags) {
            // Any direction other than ASCENDANT reverses the result by multiplying by -1.
            mSign = direction == Direction.ASCENDANT ? 1 : -1;
        }

        @Override
        public int compare(SortableFile lhs, SortableFile rhs) {
            return mSign * getExt(lhs).compareTo(getExt(rhs));
        }

        /**
         * Takes the text from the last dot on, for example .gz for a.tar.gz; a name with no dot
         * gives an empty string, which sorts before any extension when ascending.
         */
        private static String getExt(SortableFile file) {
            String name = file.getNameForSort();
            int extIndex = name.lastIndexOf('.');
            if (extIndex < 0) {
                return "";
            }
            return name.substring(extIndex);
        }

    }

    private static class DateComparator implements Comparator<SortableFile> {
        private final int mSign;

        public DateComparator(Direction direction) {
            mSign = direction == Direction.ASCENDANT ? 1 : -1;
        }

        @Override
        public int compare(SortableFile lhs, SortableFile rhs) {
            // Long.signum reduces the difference to -1, 0 or 1 before the sign is applied.
            return mSign * Long.signum(lhs.getDateForSort() - rhs.getDateForSort());
        }

    }

    private static class SizeComparator implements Comparator<SortableFile> {
        private final int mSign;

        public SizeComparator(Direction direction) {
            mSign = direction == Direction.ASCENDANT ? 1 : -1;
        }

        @Override
        public int compare(SortableFile lhs, SortableFile rhs) {
            return mSign * Long.signum(lhs.getSizeForSort() - rhs.getSizeForSort());
        }

    }

    private static class DirComparator implements Comparator<SortableFile> {
        private final int mSign;

        public DirComparator(Direction direction) {
            mSign = direction == Direction.ASCENDANT ? 1 : -1;
        }

        @Override
        public int compare(SortableFile lhs, SortableFile rhs) {
            return mSign * (evaluate(lhs) - evaluate(rhs));
        }

        private static int evaluate(SortableFile file) {
            // Directories get 0 and files 1, so directories come first when ascending and last
            // when descending.
            return file.isDirForSort() ? 0 : 1;
        }
    }

    private static class OrderComparator implements Comparator<SortableFile> {
        private final Map<SortableFile, Integer> mPositionMap;
        private final int mSign;

        public OrderComparator(Direction direction, List<SortableFile> originalList) {
            // Positions are keyed by object identity, so two files that are equal by equals still
            // keep their own places.
            Map<SortableFile, Integer> positionMap = new IdentityHashMap<SortableFile, Integer>(
                    originalList.size());

            int i = 0;
            for (SortableFile sortableFile : originalList) {
                positionMap.put(sortableFile, i++);
            }

            mPositionMap = positionMap;
            mSign = (direction == Direction.ASCENDANT ? 1 : -1);
        }

        @Override
        public int compare(SortableFile lhs, SortableFile rhs) {
            return mSign * (getPosition(lhs) - getPosition(rhs));
        }

        private int getPosition(SortableFile sortableFile) {
            // Works only for objects from the original list, since the position is read from the
            // map built from it.
            return mPositionMap.get(sortableFile);
        }
    }
}
