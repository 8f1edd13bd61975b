// Stand-in for RongCloud IM's RongIMClient: the error codes, blacklist states and callbacks of the in-process IM.
package io.rong.imlib;

public class RongIMClient {
    public enum ErrorCode {
        /**
         * The real ErrorCode has many more codes; this stub keeps only these two.
         */
        NOT_CONNECTED, REJECTED_BY_BLACKLIST
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST(0), NOT_IN_BLACK_LIST(1);

        private final int value;

        BlacklistStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract static class ResultCallback {
        public abstract void onSuccess(Object result);

        public abstract void onError(ErrorCode errorCode);
    }

    /** onSuccess receives the user id that the token names. */
    public abstract static class ConnectCallback extends ResultCallback {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** onSuccess receives the message id. */
    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }
}
