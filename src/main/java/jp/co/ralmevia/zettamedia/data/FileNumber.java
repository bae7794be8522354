/*
 * Links a FilePath to its BigInteger file number and to the FileNumber of its parent, forming a
 * chain up the folder tree; a node with no parent is the root. equals and hashCode cover all four
 * fields and call the same methods on the parent, so comparing or hashing a node walks its whole
 * ancestor chain. All fields are public and mutable, so changing one after the node is stored in a
 * hash-based collection makes it unreachable there.
 */
package jp.co.ralmevia.zettamedia.data;

import java.math.BigInteger;

public class FileNumber {

    /** フルパス名 */
    public FilePath path;
    public BigInteger number;
    public FileNumber parentNumber;
    public boolean isDir;

    /**
     * Leaves every field null or false, so a new instance reports itself as a root until
     * parentNumber is set.
     */
    public FileNumber() {}

    /**
     * @param filePath       {@link FilePath}
     * @param fileNumber     {@link BigInteger}
     * @param parentNumber   親ノードのファイルナンバー
     * @param isDir          is directory
     */
    public FileNumber(FilePath filePath,
            BigInteger fileNumber,
            FileNumber parentNumber,
            boolean isDir) {
        this.path = filePath;
        this.number = fileNumber;
        this.parentNumber = parentNumber;
        this.isDir = isDir;
    }

    /**
     * @return root of folder hierarchy or not
     */
    public boolean isRoot() {
        // Depends only on the parent link, not on path or number; a node whose path is
        // FilePath.ROOT but has a parent is not a root.
        return parentNumber == null;
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The constants 1231 and 1237 are the hash codes Boolean uses for true and false.
        result = prime * result + (isDir ? 1231 : 1237);
        result = prime * result + ((number == null) ? 0 : number.hashCode());
        // Hashing the parent recurses up to the root, so the cost grows with the node's depth.
        result = prime * result
                + ((parentNumber == null) ? 0 : parentNumber.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FileNumber other = (FileNumber) obj;
        if (isDir != other.isDir)
            return false;
        if (number == null) {
            if (other.number != null)
                return false;
        } else if (!number.equals(other.number))
            return false;
        // Two nodes with the same number and path are still unequal when their parent chains
        // differ at any level.
        if (parentNumber == null) {
            if (other.parentNumber != null)
                return false;
        } else if (!parentNumber.equals(other.parentNumber))
            return false;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        return true;
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "FileNumber [path=" + path + ", number=" + number
                + ", parentNumber=" + parentNumber + ", isDir=" + isDir + "]";
    }
}
