/*
 * Defines the integer codes the connector returns on device login and maps them to localized text.
 * Codes sit in four ranges: 0, 1 to 15, 101 to 110, and 111 to 129. getLoginErrorMessage loads a
 * default string first and overwrites it only when the code matches a case, so every code without
 * a case, including all the CODE_n constants, gets the default. A non-null Context is needed,
 * since every path calls getString on it.
 */
package com.talneto.data;

import android.content.Context;

import com.ts.cctv.viewer.R;

/**
 * Stores the error codes returned by the connector when logging in to a device.
 */
public class LoginErrorCodes {
    /**
     * Codes 111 to 116 each have a case in getLoginErrorMessage, and 115 shares its text with 104.
     */
    public final static int REJECT_ACCESS  = 111;

    public final static int CAMERA_OFFLINE = 112;

    public final static int ACCOUNT_LOGINED= 113;

    public final static int ACCOUNT_NO_ACTIVE = 114;

    public final static int CONNECTING_RETRY = 115;

    public final static int ACCOUNT_DEBT_STOP = 116;
    /**
     * CODE_117 through CODE_129 have no case, so getLoginErrorMessage returns the default text for
     * them.
     */
    public final static int CODE_117 = 117;
    public final static int CODE_118 = 118;
    public final static int CODE_119 = 119;
    public final static int CODE_120 = 120;
    public final static int CODE_121 = 121;
    public final static int CODE_122 = 122;
    public final static int CODE_123 = 123;
    public final static int CODE_124 = 124;
    public final static int CODE_125 = 125;
    public final static int CODE_126 = 126;
    public final static int CODE_127 = 127;
    public final static int CODE_128 = 128;
    public final static int CODE_129 = 129;

    /**
     * Zero is the only success code; it gets its own message rather than the default.
     */
    public final static int LOGIN_OK = 0;

    /**
     * CODE_1 and CODE_3 sit between handled codes but have no case, so both yield the default
     * text.
     */
    public final static int CODE_1 = 1;

    public final static int CONNECT_FAIL = 2;

    public final static int CODE_3 = 3;

    public final static int ALLOC_RES_FAIL = 4;

    public final static int INNER_OP_FAIL = 5;

    public final static int EXEC_ORDER_CALL_FAIL = 6;

    public final static int EXEC_ORDER_RET_FAIL = 7;

    public final static int FILE_NONENTITY = 8;

    /**
     * CODE_9 through CODE_15 also fall to the default; in the low range only 0, 2 and 4 to 8 have
     * cases.
     */
    public final static int CODE_9 = 9;

    public final static int CODE_10 = 10;

    public final static int CODE_11 = 11;

    public final static int CODE_12 = 12;

    public final static int CODE_13 = 13;

    public final static int CODE_14 = 14;

    public final static int CODE_15 = 15;

    /**
     * Every code from 101 to 110 has a case with its own string resource.
     */
    public final static int USERID_ERROR = 101;

    public final static int USERPWD_ERROR = 102;

    public final static int USER_PWD_ERROR = 103;

    public final static int CONNECTING = 104;

    public final static int CONNECTED = 105;

    public final static int PLAY_FAIL = 106;

    public final static int NO_CONNECT_CAMERA = 107;

    public final static int PLAYING = 108;

    public final static int NO_PLAY = 109;

    public final static int NONSUP_VENDOR = 110;

    /**
     * Returns a localized message based on the error code sent by the connector.
     *
     * @param errCode Specific code
     * @param context Context used for getting localized messages; can't be null
     * @return A string containing the message
     */
    public static String getLoginErrorMessage(int errCode, Context context) {
        // Returned for any unmatched value, e.g. 3, 12, 117 or a negative code, because the switch
        // has no default branch.
        String note = context.getString(R.string.note_xrs1108login_again);

        // Cases use the constants, so changing a constant's value moves its message to the new
        // number; two case constants with the same value would not compile.
        switch (errCode) {
            case LoginErrorCodes.LOGIN_OK:
                note = context.getString(R.string.xrs1108LOGIN_OK);
                break;
            case LoginErrorCodes.CONNECT_FAIL:
                // Each lookup resolves against the context's current configuration, so the text
                // follows the device language.
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_CONNECT_FAIL);
                break;
            case LoginErrorCodes.ALLOC_RES_FAIL:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_ALLOC_RES_FAIL);
                break;
            case LoginErrorCodes.INNER_OP_FAIL:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_INNER_OP_FAIL);
                break;
            case LoginErrorCodes.EXEC_ORDER_CALL_FAIL:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
                break;
            case LoginErrorCodes.EXEC_ORDER_RET_FAIL:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_EXEC_ORDER_RET_FAIL);
                break;
            case LoginErrorCodes.FILE_NONENTITY:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_FILE_NONENTITY);

                break;
            case LoginErrorCodes.USERID_ERROR:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_USERID_ERROR);

                break;
            case LoginErrorCodes.USERPWD_ERROR:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_USERPWD_ERROR);

                break;
            case LoginErrorCodes.USER_PWD_ERROR:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);

                break;
            case LoginErrorCodes.CONNECTING:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_CONNECTING);

                break;
            case LoginErrorCodes.CONNECTED:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_CONNECTED);

                break;
            case LoginErrorCodes.PLAY_FAIL:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_PLAY_FAIL);

                break;
            case LoginErrorCodes.NO_CONNECT_CAMERA:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_NO_CONNECT_CAMERA);

                break;
            case LoginErrorCodes.PLAYING:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_PLAYING);

                break;
            case LoginErrorCodes.NO_PLAY:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_NO_PLAY);

                break;
            case LoginErrorCodes.NONSUP_VENDOR:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_NONSUP_VENDOR);

                break;
            // These cases come after the lower ones, but switch order has no effect on which case
            // matches.
            case LoginErrorCodes.REJECT_ACCESS:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_REJECT_ACCESS);

                break;
            case LoginErrorCodes.CAMERA_OFFLINE:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_CAMERA_OFFLINE);

                break;
            case LoginErrorCodes.ACCOUNT_LOGINED:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_ACCOUNT_LOGINED);

                break;
            case LoginErrorCodes.ACCOUNT_NO_ACTIVE:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_ACCOUNT_NO_ACTIVE);

                break;
            // Uses the CONNECTING resource, so 115 and 104 show identical text.
            case LoginErrorCodes.CONNECTING_RETRY:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_CONNECTING);

                break;
            case LoginErrorCodes.ACCOUNT_DEBT_STOP:
                note = context.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_ACCOUNT_DEBT_STOP);

                break;
        }
        return note;
    }
}
