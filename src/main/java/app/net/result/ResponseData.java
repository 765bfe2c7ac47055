/*
 * Mutable result of one request, filled in by NetRequest.handleResponse and read on the main
 * thread.
 */
package app.net.result;

public class ResponseData {
    public boolean failed;
    public boolean timeout;
    public int code;
    public String message;
    public String data;
    public boolean success;
}
