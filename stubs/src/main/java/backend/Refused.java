package backend;

/**
 * Backend replacement: a refused request. Answered as {success: code, message}; -2 is what the
 * app shows as a refusal, -1 tells it that the user's key is no longer valid.
 */
final class Refused extends Exception {
    final int code;

    Refused(String message) {
        this(-2, message);
    }

    Refused(int code, String message) {
        super(message);
        this.code = code;
    }
}
