/* Stand-in for the Kookong IR SDK's com.hzy.tvmao.interf.IRequestResult: the answer to one SDK request. */
package com.hzy.tvmao.interf;

public interface IRequestResult<T> {
    void onSuccess(String msg, T result);

    void onFail(Integer code, String msg);
}
