/*
 * Unwraps a BaseResponse into its data, turning any non-success envelope into a ServerException
 * that ExceptionHandler later maps.
 */
package com.miralix.tvgeek.common.http.transformers;

import com.miralix.tvgeek.common.http.BaseResponse;
import com.miralix.tvgeek.common.http.exception.ServerException;

import io.reactivex.functions.Function;

public class ServerResultFunc<T> implements Function<BaseResponse<T>, T> {

    @Override
    public T apply(BaseResponse<T> response) {
        // Success means code "100" with non-null data; code itself must be non-null or equals
        // throws.
        if (!response.code.equals("100") || response.data == null) {
            throw new ServerException(response.code, response.msg);
        }
        return response.data;
    }
}
