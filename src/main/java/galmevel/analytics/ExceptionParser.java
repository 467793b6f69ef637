/*
 * Turns a throwable into a one-line text. It first follows getCause to the innermost cause, then
 * writes that cause's simple class name, each of its stack frames as " at
 * Class.method(File:line)", and finally the thread name in braces when a name is given.
 */
package galmevel.analytics;

/**
 * 异常的默认解析器
 * 返回一个异常描述
 */
class ExceptionParser {

    private Throwable getCause(Throwable e) {
        Throwable cause;
        while ((cause = e.getCause()) != null) e = cause;
        return e;
    }

    private String getDescription(Throwable e, StackTraceElement[] elements, String threadName) {
        StringBuilder sb = new StringBuilder();
        sb.append(e.getClass().getSimpleName());
        for (StackTraceElement se : elements) {
            if (se == null) continue;
            String s = String.format(" at %s.%s(%s:%s)",
                    se.getClassName(), se.getMethodName(), se.getFileName(), se.getLineNumber());
            sb.append(s);
        }
        // A null thread name leaves out the braces suffix.
        if (threadName != null) sb.append(String.format(" {%s}", threadName));
        return sb.toString();
    }

    public String getDescription(String threadName, Throwable e) {
        return getDescription(getCause(e), getCause(e).getStackTrace(), threadName);
    }
}
