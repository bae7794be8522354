package jp.co.ralmevia.zettamedia.data.output;

/**
 * ticket & snack returned by the ticket request
 */
public class TicketRequestOutput {

    /** ticket */
    public String t;
    /** snack */
    public String s;
    /** client code */
    public String c_code;
    /** サーバー情報 */
    public String server_info;

    /**
     * The getters are final so subclasses cannot change the short server fields t, s and c_code
     * that they expose.
     */
    public final String getTicket() {
        return t;
    }

    public final String getSnack() {
        return s;
    }

    public final String getClientCode() {
        return c_code;
    }
}
