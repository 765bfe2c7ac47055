/*
 * Client-side codes for requests that got no server response; NetRequest uses NETTIMEOUT for
 * timeouts and NORMAL for other failures.
 */
package app.net.result;

public enum ErrorCode {
    NORMAL("net error", 10000),
    NETERROR("no net", 10001),
    NETTIMEOUT("out time", 10002);

    ErrorCode(String message, int code) {
        this.code = code;
        this.message = message;
    }

    public Integer code;
    public String message;
}
