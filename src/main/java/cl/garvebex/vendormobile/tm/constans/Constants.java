/*
 * Shared constants: a request-attempt limit, integer transaction status codes, account and
 * content-provider identifiers, and preference key names.
 */
package cl.garvebex.vendormobile.tm.constans;

public class Constants {
    /**
     * Maximum attempts at making a request.
     */
    public static final int MAX_REQUEST_ATTEMPTS = 5;

    /**
     * Transaction status values
     */
    public static final int TRANSACTION_PENDING = 0;
    /**
     * Status codes run from 0 (pending) to 3 (completed); they are plain ints, so nothing limits a
     * stored value to this range.
     */
    public static final int TRANSACTION_RETRY = 1;
    public static final int TRANSACTION_IN_PROGRESS = 2;
    public static final int TRANSACTION_COMPLETED = 3;

    public static final String ACCOUNT_TYPE = "dummy";
    public static final String PROVIDER_NAME = "cl.garvebex.vendormobile.tm.db.TMContentProvider";

    public final static String PREFS_DOWNLOAD_DATE = "prefs_download_date";
    public final static String RESTFUL_PREFS = "restful_prefs";

    private Constants() {
    }


}
