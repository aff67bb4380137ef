package com.velvovik.storysaver;

/**
 * One request to MessageRepeater's Task: the mode code (the spinner position), the message and
 * the count as typed.
 */
class Holder {
    private final int code;
    private final String message;
    private final String count;

    Holder(int code, String message, String count) {
        this.code = code;
        this.message = message;
        this.count = count;
    }

    int getCode() {
        return code;
    }

    String getMessage() {
        return message;
    }

    String getCount() {
        return count;
    }
}
