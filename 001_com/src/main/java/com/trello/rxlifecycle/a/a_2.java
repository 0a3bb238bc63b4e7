package com.trello.rxlifecycle.a;

public final class a_2 {

    /**
     * Returns the object unchanged, so the check can sit inline in an assignment. Null throws
     * NullPointerException with the given message.
     */
    public static <T> T ʻ(final T object, final String detailMessage) {
        if (object == null) {
            throw new NullPointerException(detailMessage);
        }
        return object;
    }

}
