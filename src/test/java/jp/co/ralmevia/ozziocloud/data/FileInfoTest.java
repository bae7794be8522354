package jp.co.ralmevia.ozziocloud.data;

import static jp.co.ralmevia.ozziocloud.data.FileInfo.Type.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileInfoTest {

    /** The type decides thumbnails and gallery storing; thumbnails are hidden from lists by their type. */
    @Test
    public void findTypeByExt() {
        assertEquals(FILE_PICTURE, FileInfo.findTypeByExt("/Photos/a.jpg"));
        assertEquals(FILE_PICTURE, FileInfo.findTypeByExt("IMG_0001.JPG"));
        assertEquals(FILE_MOVIE, FileInfo.findTypeByExt("clip.mp4"));
        assertEquals(FILE_DOCUMENT, FileInfo.findTypeByExt("memo.txt"));
        assertEquals(FILE_UNKNOWN, FileInfo.findTypeByExt("data.xyz"));
        assertEquals(FILE_UNKNOWN, FileInfo.findTypeByExt("/my.dir/README"));
        assertEquals(FILE_THUMBNAIL, FileInfo.findTypeByExt("a.jpg.thumb.jpg"));
    }

    @Test
    public void thumbnailPath() {
        assertEquals("/Photos/a.jpg.thumb.jpg", FileInfo.getThumbnailPath("/Photos/a.jpg"));
        assertEquals("a.jpg.thumb.jpg", FileInfo.getThumbnailPath("a.jpg"));
        assertEquals(FILE_THUMBNAIL, FileInfo.findTypeByExt(FileInfo.getThumbnailPath("/Movies/clip.mp4")));
    }

    @Test
    public void formatSize() {
        assertEquals("1023 B", FileInfo.formatSize(1023));
        assertEquals("1.0 KB", FileInfo.formatSize(1024));
        assertEquals("1.5 KB", FileInfo.formatSize(1536));
        assertEquals("1.0 MB", FileInfo.formatSize(1024L * 1024));
        assertEquals("2.0 GB", FileInfo.formatSize(2L << 30));
        assertEquals("1024.0 TB", FileInfo.formatSize(1L << 50));
    }
}
