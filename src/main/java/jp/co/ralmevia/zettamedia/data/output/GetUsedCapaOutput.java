package jp.co.ralmevia.zettamedia.data.output;

/**
 * usage of capacity on the server
 */
public class GetUsedCapaOutput {

    /** 使用済み容量サイズ */
    public String used_size;
    /** 割り当て容量サイズ */
    public String capa_size;

    /**
     * @return used size of ZettaMedia
     */
    public long getUsedSize() {
        // The server sends sizes as decimal strings; a null or non-numeric value throws
        // NumberFormatException.
        return Long.parseLong(used_size, 10);
    }

    /**
     *  @return capa size of ZettaMedia
     */
    public long getCapaSize() {
        return Long.parseLong(capa_size, 10);
    }

    /**
     *  @return rest size of ZettaMedia
     */
    public long getRestSize() {
        // The result is capacity minus usage, and it is negative if usage exceeds capacity.
        return this.getCapaSize() - this.getUsedSize();
    }
}
