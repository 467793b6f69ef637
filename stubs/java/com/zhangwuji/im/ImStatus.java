/* Stand-in for the chat client library's com.zhangwuji.im.ImStatus: result codes of the chat server's answers. */
package com.zhangwuji.im;

public enum ImStatus {
    /** message sent */
    C10000(10000),
    /** user online */
    C10001(10001),
    /** message not sent */
    C10002(10002),
    /** user offline */
    C10003(10003),
    /** bad request */
    C10004(10004),
    /** user list fetched */
    C10005(10005),
    /** user list not fetched */
    C10006(10006),
    /** login done */
    C10007(10007),
    /** login refused */
    C10008(10008);

    private final int code;

    ImStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
