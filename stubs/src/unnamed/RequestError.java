/*
 * Stand-in for the networking library: a failed request, with its HTTP code (0 when no answer
 * came) and the body or reason.
 */
package unnamed;

/**
 * The code and body can be read only through toString here, while a real request error has getters
 * for them.
 */
public class RequestError {
    private final int code;
    private final String body;

    RequestError(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return "RequestError " + code + ": " + body;
    }
}
