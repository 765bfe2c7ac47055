/*
 * Lists the two request methods that NetRequest.execute can build.
 */
package app.net;

public enum HttpMethod {
    /**
     * get
     */
    GET,
    /**
     * post
     */
    POST;
}
