package stubserver;

/**
 * A refused request: answered as {@code {code, msg}} with HTTP 200, the way the app expects a failure
 * (it shows {@code msg}). The app itself only tests "10000" (success) and "50005" (delete work).
 */
public class ApiError extends RuntimeException {

    /** Any business refusal (wrong code, wrong password, missing record...). */
    public static final String FAIL = "10001";
    /** No valid session; the message is the one the app compares with. */
    public static final String NOT_LOGGED_IN = "10002";

    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiError(String msg) {
        this(FAIL, msg);
    }

    public static ApiError notLoggedIn() {
        return new ApiError(NOT_LOGGED_IN, "用户未登录");
    }
}
