/*
 * Pairs every code the user API answers with a text read from the app's string resources, and
 * holds four further codes for failures that bring no server reply. getResponse turns a code into
 * its constant by a scan in declaration order, and getMessage gives the text to show, prefixed
 * with the constant's own code. UserAPI.onRequestFailed receives its failure as one of these
 * constants.
 */
package com.prireto.sc3.webservices.user;

import com.prireto.sc3.MainApplication;
import com.prireto.sc3.R;

/**
 * The user API's answers.
 */
public class UserApiResponses {
/**
 * Maps server response codes to localized text. The prefixes group them: E00xx generic, E01xx
 * success, E02xx warning and E03xx error.
 */
public enum Responses{
    /**
     * Every message is resolved once, when the enum class is first loaded.
     * MainApplication.getContext() must already return a context by then. Texts keep the language
     * that was active at that moment.
     */
    GENERIC_INVALID_API_KEY("E0001", MainApplication.getContext().getString(R.string.v2response_GENERIC_INVALID_API_KEY)),
    /**
     * All texts are read during the enum's static initialization, one getString per constant. If
     * any of those calls throws, initialization of Responses fails, and every later use of the
     * class throws NoClassDefFoundError, not only the constant whose text failed.
     */
    GENERIC_INSUFFICIENT_PRIVILEGES("E0002", MainApplication.getContext().getString(R.string.v2response_GENERIC_INSUFFICIENT_PRIVILEGES)),
    GENERIC_VALIDATION_FAILED("E0003", MainApplication.getContext().getString(R.string.v2response_GENERIC_VALIDATION_FAILED)),
    /**
     * Success codes run E0100 to E0108. E0100 here and E0304 below are separate constants with
     * separate resources, and getResponse tells them apart only by the code string, never by the
     * name.
     */
    SUCCESS_DEVICE_ALREADY_REGISTERED("E0100", MainApplication.getContext().getString(R.string.v2response_SUCCESS_DEVICE_ALREADY_REGISTERED)),
    SUCCESS_REGISTER_SUCCESS("E0101", MainApplication.getContext().getString(R.string.v2response_SUCCESS_REGISTER_SUCCESS)),
    SUCCESS_REFERRAL_EMAIL_SENT("E0102", MainApplication.getContext().getString(R.string.v2response_SUCCESS_REFERRAL_EMAIL_SENT)),
    SUCCESS_SIGNUP_COMPLETE("E0103", MainApplication.getContext().getString(R.string.v2response_SUCCESS_SIGNUP_COMPLETE)),
    SUCCESS_DIRECT_SIGNUP("E0104", MainApplication.getContext().getString(R.string.v2response_SUCCESS_DIRECT_SIGNUP)),
    SUCCESS_REFERRAL_ALREADY_EXISTS("E0105", MainApplication.getContext().getString(R.string.v2response_SUCCESS_REFERRAL_ALREADY_EXISTS)),
    SUCCESS_LOGIN_SUCCESS("E0106", MainApplication.getContext().getString(R.string.v2response_SUCCESS_LOGIN_SUCCESS)),
    SUCCESS_RESEND_VERIFICTION_EMAIL_SUCCESS("E0107", MainApplication.getContext().getString(R.string.v2response_SUCCESS_RESEND_VERIFICTION_EMAIL_SUCCESS)),
    SUCCESS_RESET_PASS("E0108", MainApplication.getContext().getString(R.string.v2response_SUCCESS_RESET_PASS)),
    /**
     * Warning codes run E0200 to E0209, one constant each, with no gaps in this range.
     */
    WARNING_FTU_EXPIRED("E0200", MainApplication.getContext().getString(R.string.v2response_WARNING_FTU_EXPIRED)),
    WARNING_INCOMPLETE_SIGNUP("E0201", MainApplication.getContext().getString(R.string.v2response_WARNING_INCOMPLETE_SIGNUP)),
    WARNING_NO_VALID_REFERRALS("E0202", MainApplication.getContext().getString(R.string.v2response_WARNING_NO_VALID_REFERRALS)),
    WARNING_REFERRAL_CODE_NOT_SENT("E0203", MainApplication.getContext().getString(R.string.v2response_WARNING_REFERRAL_CODE_NOT_SENT)),
    WARNING_REGISTRATION_SUCCESS_USER_EXISTS("E0204", MainApplication.getContext().getString(R.string.v2response_WARNING_REGISTRATION_SUCCESS_USER_EXISTS)),
    WARNING_REGISTRATION_SUCCESS_VERIFY_EMAIL("E0205", MainApplication.getContext().getString(R.string.v2response_WARNING_REGISTRATION_SUCCESS_VERIFY_EMAIL)),
    WARNING_SECONDARY_DEVICE("E0206", MainApplication.getContext().getString(R.string.v2response_WARNING_SECONDARY_DEVICE)),
    WARNING_EMAIL_UNVERIFIED_WAITING_ON_USER("E0207", MainApplication.getContext().getString(R.string.v2response_WARNING_EMAIL_UNVERIFIED_WAITING_ON_USER)),
    WARNING_EMAIL_UNVERIFIED_BUSY_SENDING("E0208", MainApplication.getContext().getString(R.string.v2response_WARNING_EMAIL_UNVERIFIED_BUSY_SENDING)),
    WARNING_STACK_WITHOUT_EMAIL("E0209", MainApplication.getContext().getString(R.string.v2response_WARNING_STACK_WITHOUT_EMAIL)),
    /**
     * ERROR_UNKNOWN is a code the server itself may send, E0300, and it is not the fallback. A
     * code that matches nothing yields ERROR_UNKNOWN_RESPONSE, so the two give different texts and
     * different prefixes.
     */
    ERROR_UNKNOWN("E0300", MainApplication.getContext().getString(R.string.v2response_ERROR_UNKNOWN)),
    ERROR_REFERRAL_NOT_GENERATES("E0301", MainApplication.getContext().getString(R.string.v2response_ERROR_REFERRAL_NOT_GENERATES)),
    ERROR_INVALID_TID("E0302", MainApplication.getContext().getString(R.string.v2response_ERROR_INVALID_TID)),
    ERROR_UNABLE_TO_CREATE_USER("E0303", MainApplication.getContext().getString(R.string.v2response_ERROR_UNABLE_TO_CREATE_USER)),
    ERROR_DEVICE_ALREADY_REGISTERED("E0304", MainApplication.getContext().getString(R.string.v2response_ERROR_DEVICE_ALREADY_REGISTERED)),
    ERROR_SIGNUP_ERROR("E0305", MainApplication.getContext().getString(R.string.v2response_ERROR_SIGNUP_ERROR)),
    ERROR_SIGNUP_CANCELLED("E0306", MainApplication.getContext().getString(R.string.v2response_ERROR_SIGNUP_CANCELLED)),
    ERROR_LOGIN_CANCELLED("E0307", MainApplication.getContext().getString(R.string.v2response_ERROR_LOGIN_CANCELLED)),
    ERROR_USER_ALREADY_EXISTS("E0308", MainApplication.getContext().getString(R.string.v2response_ERROR_USER_ALREADY_EXISTS)),
    ERROR_INVALID_CONTENT("E0309", MainApplication.getContext().getString(R.string.v2response_ERROR_INVALID_CONTENT)),
    ERROR_METHOD_NO_EXIST("E0310", MainApplication.getContext().getString(R.string.v2response_ERROR_METHOD_NO_EXIST)),
    ERROR_INVALID_RESPONSE("E0311", MainApplication.getContext().getString(R.string.v2response_ERROR_INVALID_RESPONSE)),
    ERROR_INVALID_CONTENT_TYPE("E0312", MainApplication.getContext().getString(R.string.v2response_ERROR_INVALID_CONTENT_TYPE)),
    ERROR_INVALID_DETAILS("E0313", MainApplication.getContext().getString(R.string.v2response_ERROR_INVALID_DETAILS)),
    ERROR_SIGNIN_ERROR("E0314", MainApplication.getContext().getString(R.string.v2response_ERROR_SIGNIN_ERROR)),
    ERROR_INVALID_LOGIN("E0315", MainApplication.getContext().getString(R.string.v2response_ERROR_INVALID_LOGIN)),
    ERROR_TID_FORMAT("E0316", MainApplication.getContext().getString(R.string.v2response_ERROR_TID_FORMAT)),
    ERROR_DEVICE_NOT_FOUND("E0317", MainApplication.getContext().getString(R.string.v2response_ERROR_DEVICE_NOT_FOUND)),
    ERROR_ACCESS_DENIED("E0318", MainApplication.getContext().getString(R.string.v2response_ERROR_ACCESS_DENIED)),
    ERROR_UNABLE_TO_UPDATE_PROFILE("E0319", MainApplication.getContext().getString(R.string.v2response_ERROR_UNABLE_TO_UPDATE_PROFILE)),
    ERROR_UNABLE_TO_REQUEST_PASSWORD_RESET("E0320", MainApplication.getContext().getString(R.string.v2response_ERROR_UNABLE_TO_REQUEST_PASSWORD_RESET)),
    /**
     * This text is a format string filled with a second string resource. The same argument is used
     * at E0324.
     */
    ERROR_UPGRADE_ACCOUNT("E0321", MainApplication.getContext().getString(R.string.v2response_ERROR_UPGRADE_ACCOUNT, MainApplication.getContext().getString(R.string.app_name))),
    ERROR_USER_ACCOUNT_NOT_ACTIVE("E0322", MainApplication.getContext().getString(R.string.v2response_ERROR_USER_ACCOUNT_NOT_ACTIVE)),
    ERROR_INVALID_USER_ID("E0323", MainApplication.getContext().getString(R.string.v2response_ERROR_INVALID_USER_ID)),
    ERROR_USER_ACCOUNT_ALREADY_UPGRADED("E0324", MainApplication.getContext().getString(R.string.v2response_ERROR_USER_ACCOUNT_ALREADY_UPGRADED, MainApplication.getContext().getString(R.string.app_name))),
    ERROR_UNABLE_TO_SEND_VERIFICATION_EMAIL("E0325", MainApplication.getContext().getString(R.string.v2response_ERROR_UNABLE_TO_SEND_VERIFICATION_EMAIL)),
    ERROR_USER_UNVERIFIED_HARD_BOUNCE("E0326", MainApplication.getContext().getString(R.string.v2response_ERROR_USER_UNVERIFIED_HARD_BOUNCE)),
    ERROR_USER_UNVERIFIED_SOFT_BOUNCE("E0327", MainApplication.getContext().getString(R.string.v2response_ERROR_USER_UNVERIFIED_SOFT_BOUNCE)),
    ERROR_USER_UNVERIFIED("E0328", MainApplication.getContext().getString(R.string.v2response_ERROR_USER_UNVERIFIED)),
    /**
     * E0330 reuses the verify-email warning text. No constant carries E0329, so that code resolves
     * to ERROR_UNKNOWN_RESPONSE.
     */
    ERROR_USER_NOT_VERIFIED("E0330", MainApplication.getContext().getString(R.string.v2response_WARNING_REGISTRATION_SUCCESS_VERIFY_EMAIL)),
    ERROR_LICENCE_EXPIRED("E0331", MainApplication.getContext().getString(R.string.v2response_ERROR_LICENCE_EXPIRED)),
    /**
     * E0000 also serves as the fallback for any code that is not listed.
     */
    ERROR_UNKNOWN_RESPONSE("E0000", MainApplication.getContext().getString(R.string.v2response_ERROR_UNKNOWN_RESPONSE)),

    /**
     * These four codes fall outside the numbered ranges above. Keep them distinct from every
     * server code, because getResponse returns the first match.
     */
    ERROR_INVALID_CERTIFICATE("E1111", MainApplication.getContext().getString(R.string.v2response_ERROR_INVALID_CERTIFICATE)),
    /**
     * Matching looks only at the string, so getResponse would also return one of these if the
     * server itself sent E1111, E2222, E3333 or E4444.
     */
    ERROR_INVALID_URL("E2222", MainApplication.getContext().getString(R.string.v2response_ERROR_INVALID_URL)),
    /**
     * This constant and ERROR_TIMEOUT below fit the two cases UserAPI.onRequestFailed describes:
     * the server was not reached, or it did not answer in time.
     */
    ERROR_CONNECTION_ERROR("E3333", MainApplication.getContext().getString(R.string.v2response_ERROR_CONNECTION_ERROR)),
    ERROR_TIMEOUT("E4444", MainApplication.getContext().getString(R.string.v2response_ERROR_TIMEOUT));

    /**
     * Both fields are set only by the constructor.
     */
    private String code;
    /**
     * message stores the resolved text rather than a resource ID, so getMessage does no lookup and
     * needs no context once the class is loaded.
     */
    private String message;
    /**
     * Enum constructors are implicitly private. The constants above are the only callers, and each
     * passes a literal code.
     */
    Responses(String code, String message){
        this.code = code;
        this.message = message;
    }

    /**
     * This is a linear scan over all constants. A null or unlisted code never matches equals and
     * yields ERROR_UNKNOWN_RESPONSE instead of throwing.
     */
    public static Responses getResponse(String code){
        // values() returns a fresh copy of the constant array on each call, in declaration order.
        // Each lookup therefore allocates one array and checks codes from GENERIC_INVALID_API_KEY
        // downward until the first match.
        for(Responses response : Responses.values()){
            // The constant's code is the receiver of equals, and every constant gets a non-null
            // literal, so this comparison cannot throw. Matching is exact and case-sensitive:
            // getResponse("E0315") returns ERROR_INVALID_LOGIN, but "e0315", or "E0315 " with a
            // trailing space, returns the fallback.
            if(response.code.equals(code)){
                return response;
            }
        }
        // The result does not show which code came in. The fallback's getMessage starts with
        // E0000, not with the unlisted code, so that code is lost unless the caller keeps it.
        return ERROR_UNKNOWN_RESPONSE;
    }

    /**
     * The prefix is the constant's own code. Two constants that share one text,
     * WARNING_REGISTRATION_SUCCESS_VERIFY_EMAIL and ERROR_USER_NOT_VERIFIED, therefore still give
     * different strings: one starts with E0205, the other with E0330.
     */
    public String getMessage() {
        // The code is prefixed to the text, for example "E0315 " followed by the invalid-login
        // message.
        return code + " " + message;
    }
}
}
