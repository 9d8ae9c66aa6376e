// Stand-in for the app's backend (api.babyapp.example): a failed call, sent as {"Result":{"Status":status,"Message":message}}.
package babyapp.server;

public class ApiError extends RuntimeException {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
