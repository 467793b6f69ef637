/*
 * Turns a throwable into one line of text for crash reports. format follows the cause chain to the
 * deepest throwable. It writes that throwable's simple class name, each of its non-null stack
 * frames and, when given, the thread name.
 */
package com.calbedex.dopoolanalytics.tracking;

class StackTraceFormatter {
    StackTraceFormatter() {
        super();
    }

    private String formatStackTrace(Throwable exception, StackTraceElement[] elements, String threadName) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(exception.getClass().getSimpleName());
        int count = elements.length;

        for(int index = 0; index < count; ++index) {
            StackTraceElement t = elements[index];
            if(t != null) {
                buffer.append(String.format(" at %s.%s(%s:%s)", new Object[]{t.getClassName(), t.getMethodName(), t.getFileName(), Integer.valueOf(t.getLineNumber())}));
            }
        }

        if(threadName != null) {
            buffer.append(String.format(" {%s}", new Object[]{threadName}));
        }

        return buffer.toString();
    }

    private Throwable getRootCause(Throwable exception) {
        Throwable t = exception;
        for(; exception.getCause() != null; exception = exception.getCause()) {
            t = exception.getCause();
        }

        return t;
    }

    /**
     * For example, an IOException caused by an EOFException thrown in Foo.read on thread main
     * gives: EOFException at Foo.read(Foo.java:12) {main}. The outer exception's own frames are
     * not included, and exception must not be null.
     */
    public String format(String threadName, Throwable exception) {
        Throwable realThrowable = this.getRootCause(exception);
        StackTraceElement[] elements = this.getRootCause(exception).getStackTrace();
        return this.formatStackTrace(realThrowable, elements, threadName);
    }
}
